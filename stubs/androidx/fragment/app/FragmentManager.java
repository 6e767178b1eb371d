// Stand-in for AndroidX's FragmentManager (outside code; androidx.fragment is not on Maven Central): the fragments
// added to an activity.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity activity;
    private final List<Fragment> added = new ArrayList<>();

    public FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    void add(Fragment fragment, String tag) {
        fragment.activity = activity;
        fragment.tag = tag;
        added.add(fragment);
        fragment.onAdded();
    }
}
