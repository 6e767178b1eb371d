/*
 * Receives a result code and a Bundle from an asynchronous call and copies one value into the
 * owning session's result. Mode 0 reads a string into adId, and any other mode reads a boolean
 * into limited. Whatever the code or outcome, every call counts the owner's latch down exactly
 * once, so a session waiting on both of its callbacks is released after each has reported.
 */
package app.auth;

import android.os.Bundle;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

public final class BundleCallback extends BundleCallbackBase {

    /**
     * Chooses which value is read: 0 for the string, anything else for the boolean.
     * ConnectionSession creates one callback with each mode.
     */
    public final int mode;
    public final ConnectionSession owner;

    public BundleCallback(ConnectionSession owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onResult(int code, Bundle extras) {
        switch (mode) {
            case 0:
                String logtag = NPStringFog.decode("");
                String logger = NPStringFog.decode("") + code + NPStringFog.decode("") + extras;
                Log.i(logtag, logger);
                // Only code 0 reads the Bundle. Any other code goes straight to the latch release,
                // so a waiter is not held up by a failed call.
                if (code == 0) {
                    try {
                        // A null result leaves nowhere to store the value, yet the finally block
                        // still releases the latch.
                        if (owner.result != null) {
                            String key_aid = NPStringFog.decode("");
                            // Any exception here, such as a null extras, is logged and swallowed
                            // rather than thrown back to the caller.
                            owner.result.adId = extras.getString(key_aid);
                            logger = NPStringFog.decode("");
                            Log.i(logtag, logger);
                        }
                    } catch (Exception e) {
                        logger = NPStringFog.decode("") + e.getMessage();
                        Log.i(logtag, logger);
                    } finally {
                        ConnectionSession.releaseLatch(this.owner);
                    }
                } else {
                    ConnectionSession.releaseLatch(this.owner);
                }
                break;
            default:
                String logtag2 = NPStringFog.decode("");
                String logger2 = NPStringFog.decode("") + code + NPStringFog.decode("") + extras;
                Log.i(logtag2, logger2);
                if (code == 0) {
                    try {
                        if (owner.result != null) {
                            String key_lad = NPStringFog.decode("");
                            // getBoolean yields false when the key is absent, so a missing key
                            // records limited as false.
                            boolean limited = extras.getBoolean(key_lad);
                            owner.result.limited = limited;
                            logger2 = NPStringFog.decode("") + limited;
                            Log.i(logtag2, logger2);
                        }
                    } catch (Exception e) {
                        logger2 = NPStringFog.decode("") + e.getMessage();
                        Log.i(logtag2, logger2);
                    } finally {
                        ConnectionSession.releaseLatch(this.owner);
                    }
                } else {
                    ConnectionSession.releaseLatch(this.owner);
                }
                break;
        }
    }
}
