/*
 * Decodes the body of a command reply from a ByteBuffer positioned just past the packet header.
 * The constructor keeps the header and, when a buffer is given, runs parseBody at once. parseBody
 * reads a leading short status code, then a field layout chosen by that code. Any read failure
 * replaces the code with 10000 rather than throwing, so callers must check code before trusting
 * the other fields.
 */
package cn.jiguang.packet;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.config.ServerConfig;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.nio.ByteBuffer;

public class CommandResponse {
    public int code;
    public int requestId;
    private int serviceType;
    private String message;
    public int flags;
    public int status;
    private String alertMessage;
    private final PacketHeader header;
    private ByteBuffer buffer;

    public CommandResponse(PacketHeader header, ByteBuffer buffer) {
        this.header = header;
        if (null != buffer) {
            this.buffer = buffer;
            parseBody();
            return;
        }
        Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
    }

    private void parseBody() {
        try {
            // The code is a signed 16-bit value widened to int; an exhausted buffer lands in the
            // catch and yields 10000, which no case below matches.
            this.code = buffer.getShort();
        } catch (Throwable t) {
            this.code = 10000;
        } finally {
            if (0 < this.code) {
                Logger2.error(NPStringFog.decode(""), NPStringFog.decode("") + this.code);
            }
        }
        ByteBuffer data = this.buffer;
        // -1 means no trailing status byte was read; it stays that way for any code other than 0,
        // or when that byte is missing.
        this.status = -1;
        switch (this.code) {
            case 0:
                try {
                    this.requestId = data.getInt();
                    this.serviceType = data.getShort();
                    this.message = PacketBuilder.readString(data);
                    this.flags = data.getInt();
                } catch (Throwable t) {
                    this.code = 10000;
                } finally {
                    try {
                        // This runs in finally, so the trailing byte is attempted even when an
                        // earlier field failed, reading from wherever the buffer stopped.
                        this.status = data.get();
                        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + this.status);
                    } catch (Throwable t) {
                        ErrorLogger.logError(NPStringFog.decode(""), NPStringFog.decode(""), t);
                    }
                }
                break;
            case 1012:
                try {
                    this.alertMessage = PacketBuilder.readString(data);
                } catch (Throwable t2) {
                    this.code = 10000;
                } finally {
                    // This is applied whether or not the string read succeeded, so alertMessage
                    // may still be null here.
                    ServerConfig.applyServerConfig(JCoreManager.getAppContext((String) null), this.alertMessage);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return NPStringFog.decode("")
                + code + NPStringFog.decode("")
                + requestId + NPStringFog.decode("")
                + serviceType + NPStringFog.decode("")
                + message + NPStringFog.decode("")
                + flags + NPStringFog.decode("")
                + status + NPStringFog.decode("")
                + alertMessage;
    }
}
