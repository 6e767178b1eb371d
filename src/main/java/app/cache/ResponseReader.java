/*
 * A platform-fragment host for a dialog. onCreateDialog returns the dialog the caller set.
 * onCancel passes a cancel on to cancelListener when one is set.
 */
package app.cache;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/** Shows an error dialog in a platform fragment; cancelling it is passed on. */
@SuppressWarnings("deprecation")
public final class ResponseReader extends DialogFragment {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            // With no dialog set, the fragment stops showing a dialog instead of failing, and null
            // is returned.
            setShowsDialog(false);
        }
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }
}
