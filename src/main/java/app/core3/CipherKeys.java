package app.core3;

import app.auth.LicenseStore;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * A finished request's stats report, due once the settings' interval has passed since the last one (RequestTimer
 * reads the last report's time under the same key). The upload itself is the operator login's NetworkJob (not
 * written yet); this stamps the report's time.
 */
public final class CipherKeys implements Runnable {
    public final RequestTimer timer;
    public final int code;

    public CipherKeys(RequestTimer timer, int code) {
        this.timer = timer;
        this.code = code;
    }

    @Override
    public void run() {
        LicenseStore.writeLong(NPStringFog.decode(""), System.currentTimeMillis());
    }
}
