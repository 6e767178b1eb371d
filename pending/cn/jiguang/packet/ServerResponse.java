/*
 * Decodes a server reply body whose leading short code selects the layout. Code 0 carries a long
 * user id, two strings and an optional int; 1007 carries an error string; 1012 carries a config
 * string handed to ServerConfig. The constructor parses at once when given a buffer, and any read
 * failure sets code to 10000 instead of throwing. toString shows only whether sessionToken and
 * appKey are set, never their values.
 */
package cn.jiguang.packet;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.config.ServerConfig;
import cn.jiguang.logging.Logger2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.nio.ByteBuffer;

public class ServerResponse {
    public int code;
    public long userId;
    public String sessionToken;
    public String deviceId;
    public String appKey;
    public int extra;
    private String alertMessage;
    private final PacketHeader header;
    private ByteBuffer buffer;
    private String errorMessage;

    /**
     * Treats null and an empty string alike, for the presence flags in toString.
     */
    private boolean isEmpty(String value) {
        return null == value || 0 == value.length();
    }

    public ServerResponse(PacketHeader header, ByteBuffer buffer) {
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
            // A missing short gives 10000, which matches no case and leaves the other fields at
            // their defaults.
            this.code = buffer.getShort();
        } catch (Throwable t) {
            this.code = 10000;
        } finally {
            if (0 < this.code) {
                Logger2.error(NPStringFog.decode(""), NPStringFog.decode("") + this.code);
            }
        }
        ByteBuffer data = this.buffer;
        switch (this.code) {
            case 0:
                try {
                    this.userId = data.getLong();
                    this.sessionToken = PacketBuilder.readString(data);
                    this.deviceId = PacketBuilder.readString(data);
                    // The trailing int is optional; with fewer than 4 bytes left, extra keeps its
                    // default of 0.
                    if (4 <= data.remaining()) {
                        this.extra = data.getInt();
                    }
                } catch (Throwable t) {
                    this.code = 10000;
                }
                break;
            case 1007:
                try {
                    this.errorMessage = PacketBuilder.readString(data);
                } catch (Throwable t2) {
                    this.code = 10000;
                }
                break;
            case 1012:
                try {
                    this.alertMessage = PacketBuilder.readString(data);
                } catch (Throwable t3) {
                    this.code = 10000;
                } finally {
                    // This runs even when the read failed, so a null message may be applied.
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
                + userId + NPStringFog.decode("")
                + !isEmpty(sessionToken) + NPStringFog.decode("")
                + deviceId + NPStringFog.decode("")
                + !isEmpty(appKey) + NPStringFog.decode("")
                + extra + NPStringFog.decode("")
                + alertMessage;
    }
}
