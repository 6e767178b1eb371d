/*
 * Keys a shared connection by API and options. The API is compared by identity and the options by
 * equals. hashCode mixes the API's identity hash with the options so it agrees with equals, and
 * two null options match.
 */
package app.signin;

import app.recording.FrameRecorder;

import java.util.Objects;

/** Identifies the connection that the clients of one API with equal options share. */
public final class ClientKey {
    public final FrameRecorder api;
    public final Object options;

    public ClientKey(FrameRecorder api, Object options) {
        this.api = api;
        this.options = options;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ClientKey)) {
            return false;
        }
        ClientKey other = (ClientKey) obj;
        return api == other.api && Objects.equals(options, other.options);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(api), options);
    }
}
