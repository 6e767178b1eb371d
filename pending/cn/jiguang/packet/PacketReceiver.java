/*
 * Turns a received frame into a header and a decrypted body buffer, then dispatches it.
 * parsePacket reads a 20-byte header without a session id and uses the declared total length to
 * find the body. It decrypts the body with the given key, or with the one kept by PacketBuilder.
 * handlePacket calls it, records traffic for the connection and passes the pair to ServiceInvoker.
 * Failures are reported with numeric error codes and end in null or false.
 */
package cn.jiguang.packet;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.jiguang.action.ServiceInvoker;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.connection.BaseConnection;
import cn.jiguang.logging.Logger2;
import cn.jiguang.net.ProtocolClient;
import cn.jiguang.report.TrafficStats;
import cn.jiguang.util.CipherUtil;
import cn.jiguang.util.ServiceConstants;

import com.quaronia.eqnqt.np.NPStringFog;

import java.nio.ByteBuffer;

public class PacketReceiver {
    private static final String TAG = NPStringFog.decode("");

    public static Pair<PacketHeader, ByteBuffer> parsePacket(Context context, byte[] data, String sessionKey) {
        if (data.length < 20) {
            Logger2.warnAll(TAG, NPStringFog.decode(""));
            ProtocolClient.ErrorReporter.reportError(context, 1300, NPStringFog.decode(""));
            return null;
        }
        byte[] headerBytes = new byte[20];
        System.arraycopy(data, 0, headerBytes, 0, 20);
        PacketHeader header = new PacketHeader(false, headerBytes);
        Logger2.debug(TAG, new StringBuilder(NPStringFog.decode("")).append(header.toString()).toString());
        // bodyLength counts the whole frame including the header, so a declared 120 leaves 100
        // body bytes; any value below 20 is rejected.
        int remaining = header.bodyLength - 20;
        if (remaining < 0) {
            Logger2.warnAll(TAG, NPStringFog.decode(""));
            ProtocolClient.ErrorReporter.reportError(context, 1301, NPStringFog.decode(""));
            return null;
        }
        Logger2.verbose(TAG, new StringBuilder(NPStringFog.decode("")).append(remaining).toString());
        if (TextUtils.isEmpty(sessionKey)) {
            sessionKey = PacketBuilder.getLastResponse(context);
        }
        // If the declared length is larger than data, the copy throws. parsePacket does not catch
        // this, but handlePacket's catch turns it into false.
        byte[] bodyBytes = new byte[remaining];
        System.arraycopy(data, 20, bodyBytes, 0, remaining);
        ByteBuffer buffer;

        if (!TextUtils.isEmpty(sessionKey)) {
            try {
                // Type 2 uses ServiceConstants, 0x7f means the body is plain, and every other
                // value is AES with the first 16 key characters as IV, mirroring wrapPacket.
                if (0x02 != header.encryptType) {
                    if (0x7f == header.encryptType) {
                        buffer = ByteBuffer.wrap(bodyBytes);
                    } else {
                        byte[] decrypted = CipherUtil.aesCrypt(bodyBytes, sessionKey, sessionKey.substring(0, 16), false);
                        buffer = ByteBuffer.wrap(decrypted);
                    }
                } else {
                    ServiceConstants cipher = new ServiceConstants();
                    byte[] decrypted = cipher.decrypt(bodyBytes, sessionKey);
                    buffer = ByteBuffer.wrap(decrypted);
                }
            } catch (Exception e) {
                Logger2.debug(TAG, NPStringFog.decode("") + e.getMessage());
                String msg = NPStringFog.decode("") + e.getMessage();
                ProtocolClient.ErrorReporter.reportError(context, 1302, msg);
                return null;
            }
        } else {
            // With no key available at all, the body is returned exactly as received.
            System.arraycopy(data, 20, bodyBytes, 0, remaining);
            buffer = ByteBuffer.wrap(bodyBytes);
        }
        return new Pair<>(header, buffer);
    }

    public static boolean handlePacket(BaseConnection connection, Context context, byte[] data) {
        try {
            // Passing an empty key forces the key stored by PacketBuilder, so a session must
            // already have been requested before frames can be decrypted.
            Pair<PacketHeader, ByteBuffer> pair = parsePacket(context, data, "");
            String separator = NPStringFog.decode("");
            if (pair != null) {
                TrafficStats.getInstance().recordUpload(connection.host + separator + connection.port, NPStringFog.decode(""), data.length);
                SdkCore.getInstallTime(context);
                Logger2.debug(TAG, new StringBuilder(NPStringFog.decode("")).append(pair.first).toString());
                ServiceInvoker.getInstance().dispatch(context, pair.first, pair.second);
                return true;
            }
            ProtocolClient.ErrorReporter.reportError(context, 1201, NPStringFog.decode(""));
            TrafficStats.getInstance().recordUpload(connection.host + separator + connection.port, NPStringFog.decode(""), data.length);
            return false;
        } catch (Throwable t) {
            Logger2.warnAll(TAG, NPStringFog.decode("") + t.getMessage());
            return false;
        }
    }
}
