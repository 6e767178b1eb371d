// Stand-in for AndroidX's Fragment (outside code; androidx.fragment is not on Maven Central): a part of an activity,
// added by tag through its FragmentManager.
package androidx.fragment.app;

public class Fragment {
    FragmentActivity activity;
    String tag;

    public final FragmentActivity getActivity() {
        return activity;
    }

    /** Called once the fragment is added to its activity. */
    void onAdded() {
    }
}
