/*
 * Hosts a prepared Dialog in a support-library DialogFragment. The caller sets dialog, and
 * optionally cancelListener, before the fragment creates its dialog. The fragment then registers
 * itself as the dialog's cancel listener, so a cancel reaches cancelListener.
 */
package app.cache;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** Shows an error dialog in a support fragment; cancelling it is passed on. */
public final class NetUtils extends DialogFragment implements DialogInterface.OnCancelListener {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // dialog must already be set when this runs, or the call on it throws a
        // NullPointerException.
        dialog.setOnCancelListener(this);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Without a listener, a cancel is simply dropped.
        if (cancelListener != null) {
            cancelListener.onCancel(dialogInterface);
        }
    }
}
