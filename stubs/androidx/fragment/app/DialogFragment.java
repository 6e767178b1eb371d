// Stand-in for AndroidX's DialogFragment (outside code; androidx.fragment is not on Maven Central): a fragment that
// shows the dialog it creates once it is added. n: dismissed, o: shown by its owner (fields under shrunk names).
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends Fragment {
    public boolean n;
    public boolean o;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    @Override
    void onAdded() {
        Dialog dialog = onCreateDialog(null);
        dialog.setOwnerActivity(getActivity());
        dialog.show();
    }
}
