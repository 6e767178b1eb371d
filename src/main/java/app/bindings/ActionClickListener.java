/*
 * Turns a dialog button click into a call to performAction. An ActivityNotFoundException from that
 * call is logged rather than rethrown, and the dialog is dismissed after the action returns or
 * throws.
 */
package app.bindings;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

// The listener for handling actions
public abstract class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Subclasses put the click's work here. It runs once per click, and the dialog closes
     * afterwards even when this throws.
     */
    public abstract void performAction();

    @Override
    public final void onClick(
        DialogInterface dialog,
        int which
    ) {
        try {
            performAction();
        } catch (ActivityNotFoundException e) {
            String str = NPStringFog.decode("");
            String str2 = NPStringFog.decode("");
            String message = Build.FINGERPRINT.contains(NPStringFog.decode("")) ? str2 : str;
            Log.e(NPStringFog.decode(""), message, e);
        } finally {
            //close the dialog
            dialog.dismiss();
        }

    }
}
