/*
 * Builds outgoing binary packets and the session material used to encrypt them. requestSession
 * creates a cipher token and stores its encrypted data as a string in lastResponse. That string
 * later serves as the key for wrapPacket and as the fallback key for PacketReceiver.parsePacket,
 * so a session must be requested before data packets are encoded. Most builders write a 24-byte
 * header (length placeholder short, two bytes, a long, an int, a long), then their fields, then
 * fill in the length. buildDataPacket also passes its result through encodePacket for encryption.
 */
package cn.jiguang.packet;

import android.content.Context;

import cn.jiguang.bridge.RemoteConfigCache;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.deviceinfo.ByteWriter;
import cn.jiguang.internal.JConstants;
import cn.jiguang.logging.Logger2;
import cn.jiguang.net.ProtocolClient;
import cn.jiguang.util.CipherUtil;
import cn.jiguang.util.ServiceConstants;
import cn.jiguang.util.StringDecoder;

import com.quaronia.eqnqt.np.NPStringFog;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

public class PacketBuilder {
    /**
     * getSessionId sets this lazily and then keeps it; null means it has not been generated yet in
     * this process.
     */
    private static Integer sessionId = null;
    /**
     * Holds the latest session's encrypted token as a string; wrapPacket and parsePacket read it
     * as the symmetric key.
     */
    private static String lastResponse = null;
    private static final String appKey = StringDecoder.decode(new byte[]{});
    private static final String appSecret = StringDecoder.decode(new byte[]{});

    /**
     * Every call after the first returns the same value, so auth packets and default session times
     * derived from it agree.
     */
    public static int getSessionId() {
        if (null != sessionId) {
            return sessionId.intValue();
        }
        SecureRandom random = new SecureRandom();
        sessionId = Math.abs(random.nextInt());
        return sessionId.intValue();
    }

    public static class SessionInfo {
        public final byte[] sessionKey;
        public final int encryptType;
        public final String appKey;
        public final long sessionTime;
        public final String secret;
        public final int version;

        /**
         * A plain holder. requestSession fills sessionKey with the serialized type, version and IV
         * bytes, and fills appKey with the same string kept in lastResponse.
         */
        public SessionInfo(byte[] sessionKey, int encryptType, String appKey, long sessionTime, String secret, int version) {
            this.sessionKey = sessionKey;
            this.encryptType = encryptType;
            this.appKey = appKey;
            this.sessionTime = sessionTime;
            this.secret = secret;
            this.version = version;
        }
    }

    public static SessionInfo buildSession(Context context, long sessionTime, String secret) {
        return requestSession(context, sessionTime, secret, true);
    }

    /**
     * Both public callers pass includeVersion true, so the version short is always written, and
     * the remote report config replaces the built-in key pair whenever it is present.
     */
    private static SessionInfo requestSession(Context context, long sessionTime, String secret, boolean includeVersion) {
        if (null == secret) {
            secret = "";
        }
        // A non-positive time is replaced by the process session id, which is then given to the
        // token as a decimal string.
        if (sessionTime <= 0L) {
            sessionTime = getSessionId();
        }
        String key = appKey;
        String value = appSecret;
        int version = 0;
        if (includeVersion) {
            RemoteConfigCache.ConfigSet config = RemoteConfigCache.getReportConfig();
            if (null != config) {
                key = config.tertiaryKey;
                value = config.tertiaryValue;
                version = config.version;
            }
        }
        CipherUtil.CipherToken token = CipherUtil.CipherToken.create(context, "" + sessionTime, secret, key, value, ProtocolClient.getReportEnabled(context));
        byte[] data = token.getEncryptedData();
        // This must be set before any packet is wrapped, because wrapPacket reads it through
        // getLastResponse.
        lastResponse = new String(data);
        ByteWriter writer = new ByteWriter();
        int encryptType = token.getType();
        // The returned sessionKey bytes are one type byte, a two-byte version, then the IV bytes,
        // so a 16-byte IV gives a 19-byte array.
        byte[] authData = token.getIv();
        // type 3 is sent as 4 on the wire
        writer.writeByte(0x03 == encryptType ? 0x04 : encryptType);
        if (includeVersion) {
            writer.writeShort(version);
        }
        writer.writeByteArray(authData);
        // The copy keeps the returned array from sharing storage with the writer.
        byte[] packet = copyBytes(writer.toByteArray());
        String response = lastResponse;
        return new SessionInfo(packet, encryptType, response, sessionTime, secret, includeVersion ? version : 0);
    }

    public static String getLastResponse(Context context) {
        return lastResponse;
    }

    /**
     * Reads a short length prefix, then that many bytes, and decodes them with a fixed charset. A
     * decoding failure returns null. A negative length or a short buffer throws instead, and the
     * response parsers catch that and turn it into code 10000.
     */
    public static String readString(ByteBuffer buffer) {
        short length = buffer.getShort();
        byte[] data = new byte[length];
        buffer.get(data);
        try {
            return new String(data, NPStringFog.decode(""));
        } catch (Throwable t) {
            return null;
        }
    }

    public static byte[] buildStatusPacket(long value1, int value2, long value3, short value4, int value5, int value6, int value7) {
        ByteWriter writer = new ByteWriter(20480);
        // This placeholder holds the total length; the final putShort overwrites it with the
        // writer position once every field is written.
        writer.writeShort(0);
        writer.writeByte(8);
        writer.writeByte(2);
        writer.writeLong(value1);
        writer.writeInt(value2);
        writer.writeLong(value3);
        writer.writeInt(value4);
        writer.writeByte(value5);
        writer.writeShort(value6);
        writer.writeByte(value7);
        writer.putShort(writer.getPosition(), 0);
        return writer.toByteArray();
    }

    public static byte[] buildRegisterPacket(long value1, long value2, String value3, String value4, String value5, long value6, byte value7, int value8, String value9, String value10, String value11, String value12, int value13, int value14, String value15) {
        ByteWriter writer = new ByteWriter(20480);
        // The header has the same 24-byte shape as the other builders, with a zero int in the slot
        // where the auth packet puts the session id.
        writer.writeShort(0);
        writer.writeByte(30);
        writer.writeByte(1);
        writer.writeLong(value1);
        writer.writeInt(0L);
        writer.writeLong(value2);
        writer.writeByte(97);
        writer.writeByte(0);
        writer.writeShort(0);
        // The strings are written in the order value3, value5, value4, not in parameter order.
        writer.writeString(value3);
        writer.writeString(value5);
        writer.writeString(value4);
        writer.writeByte(0);
        writer.writeInt(value6);
        writer.writeByte(value7);
        writer.writeByte(value8);
        writer.writeString(value9);
        writer.writeString(value10);
        writer.writeString(value11);
        writer.writeString(value12);
        writer.writeByte(value13);
        writer.writeByte(value14);
        writer.writeString(value15);
        writer.putShort(writer.getPosition(), 0);
        return writer.toByteArray();
    }

    public static byte[] buildAuthPacket(long value1, String value2, String value3, String value4, String value5, long value6, String value7) {
        // The header int slot takes the process-wide session id, so every auth packet from one
        // process carries the same value.
        int sessionId = getSessionId();
        ByteWriter writer = new ByteWriter(20480);
        writer.writeShort(0);
        writer.writeByte(38);
        writer.writeByte(0);
        writer.writeLong(value1);
        writer.writeInt(sessionId);
        writer.writeLong(0L);
        writer.writeString(value2);
        writer.writeString(value3);
        writer.writeString(value4);
        writer.writeByte(0);
        writer.writeString(value5);
        writer.writeInt(value6);
        writer.writeString(value7);
        writer.putShort(writer.getPosition(), 0);
        return writer.toByteArray();
    }

    public static byte[] buildDataPacket(Context context, int value1, int value2, long value3, byte[] value4, long value5) {
        ByteWriter writer = new ByteWriter(20480);
        writer.writeShort(0);
        writer.writeByte(value2);
        writer.writeByte(value1);
        writer.writeLong(value3);
        writer.writeInt(JConstants.tcpSessionId);
        // Zero means no time was supplied, and the install time is used in its place.
        if (0 == value5) {
            value5 = SdkCore.getInstallTime(context);
        }
        writer.writeLong(value5);
        writer.writeBytes(value4);
        writer.putShort(writer.getPosition(), 0);
        // The 24-byte header built above is exactly the part that wrapPacket leaves unencrypted.
        return encodePacket(context, writer.toByteArray());
    }

    public static byte[] encodePacket(Context context, byte[] src) {
        return wrapPacket(context, src, new byte[0]);
    }

    /**
     * Keeps the first 24 bytes in clear, encrypts the rest with the lastResponse key and places
     * extra8 between the two. It then rewrites header bytes 0 and 1 with the new total length and
     * byte 4 with the algorithm. Returns null when encryption fails, and returns src unchanged
     * when it is null or empty.
     */
    public static byte[] wrapPacket(Context context, byte[] src, byte[] extra8) {
        if (null == src || 0 == src.length) {
            return src;
        }

        byte[] header = new byte[24];
        int remaining = src.length - 24;
        byte[] body = new byte[remaining];

        System.arraycopy(src, 0, header, 0, 24);
        System.arraycopy(src, 24, body, 0, remaining);
        String sessionKey = getLastResponse(context);
        try {
            byte tcpAlgorithm = JConstants.tcpAlgorithm;
            byte[] encrypted;
            if (2 == tcpAlgorithm) {
                ServiceConstants cipher = new ServiceConstants();
                encrypted = cipher.encrypt(body, sessionKey);
            } else {
                // Any algorithm other than 2 uses AES, with the first 16 characters of the key as
                // the IV, so the key must have at least 16 characters.
                encrypted = CipherUtil.aesCrypt(body, sessionKey, sessionKey.substring(0, 16), true);
            }
            int extraLength = null != extra8 ? extra8.length : 0;
            int totalLength = 24 + extraLength + encrypted.length;
            byte[] packet = new byte[totalLength];

            System.arraycopy(header, 0, packet, 0, 24);
            if (extraLength > 0) {
                System.arraycopy(extra8, 0, packet, 24, extraLength);
            }
            System.arraycopy(encrypted, 0, packet, 24 + extraLength, encrypted.length);

            // The length sits in the low 15 bits, and 0x80 sets the top flag bit. For a 300-byte
            // packet (0x012C) the two bytes become 0x81 and 0x2C, and PacketHeader masks the flag
            // off on receipt.
            byte b6 = (byte) ((totalLength >>> 8) & 0xFF | 0x80);
            byte b7 = (byte) (totalLength & 0xFF);
            packet[0] = b6;
            packet[1] = b7;
            // Offset 4 is where PacketHeader reads encryptType, which tells the receiver which
            // cipher to apply.
            packet[4] = tcpAlgorithm;
            return packet;
        } catch (Exception e) {
            String tag = NPStringFog.decode("");
            Logger2.warn(tag, NPStringFog.decode("") + e);
            Logger2.warnAll(tag, NPStringFog.decode(""));
            return null;
        }
    }

    /**
     * Unlike the other builders, this writes no length header, only two bytes and a string.
     */
    public static byte[] buildBasicPacket(short value1, short value2, String value3) {
        ByteWriter writer = new ByteWriter(20480);
        writer.writeByte(value1);
        writer.writeByte(value2);
        writer.writeString(value3);
        return writer.toByteArray();
    }

    private static byte[] copyBytes(byte[] data) {
        if (null == data) {
            return null;
        }
        byte[] copy = new byte[data.length];
        System.arraycopy(data, 0, copy, 0, data.length);
        return copy;
    }

    /**
     * Passes time 0 and a null secret, so the session time falls back to getSessionId and the
     * secret becomes empty.
     */
    public static SessionInfo requestDefaultSession(Context context) {
        return requestSession(context, 0L, null, true);
    }
}
