/*
 * Parses the fixed packet header from big-endian bytes, the ByteBuffer default, into public
 * fields. Without a session id the header takes 20 bytes: a length short, three single bytes, a
 * skipped byte, a skipped int, a serial short and a send-time long. With a session id, an int
 * comes before the time, making 24 bytes. Parse errors are swallowed, leaving later fields at
 * their defaults.
 */
package cn.jiguang.packet;

import com.quaronia.eqnqt.np.NPStringFog;

import java.nio.ByteBuffer;

public class PacketHeader {
    public int bodyLength;
    public int version;
    public int command;
    public long serial;
    public byte encryptType;
    public int sessionId;
    public long sendTime;
    private boolean withSessionId;

    public PacketHeader(boolean needSessionId, byte[] data) {
        try {
            withSessionId = needSessionId;
            ByteBuffer buffer = ByteBuffer.wrap(data);

            short rawLength = buffer.getShort();
            // The top bit is the encoded-frame flag set by PacketBuilder.wrapPacket; masking keeps
            // the 15-bit length, so 0x812C gives 300.
            this.bodyLength = rawLength & 32767;

            this.version = buffer.get();

            this.command = buffer.get();

            this.encryptType = buffer.get();

            // skip one byte and one int
            buffer.get();

            buffer.getInt();

            this.serial = buffer.getShort();

            if (needSessionId) {
                this.sessionId = buffer.getInt();
            }
            this.sendTime = buffer.getLong();
        } catch (Throwable t) {
        }
    }

    @Override
    public String toString() {
        return NPStringFog.decode("")
                + bodyLength + NPStringFog.decode("")
                + version + NPStringFog.decode("")
                + command + NPStringFog.decode("")
                + serial + (withSessionId ? NPStringFog.decode("") + sessionId : "") + NPStringFog.decode("")
                + sendTime;
    }
}
