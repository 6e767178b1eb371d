// Stand-in for AndroidX's FragmentActivity (outside code; androidx.fragment is not on Maven Central): an activity
// with a support fragment manager.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private final FragmentManager fragments = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }
}
