// Stand-in for AndroidX's fragment transaction (BackStackRecord) under its shrunk name (outside code): o allows
// reordering, c adds a fragment with a tag, f commits.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public final class a_2 {
    private final FragmentManager manager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> tags = new ArrayList<>();
    public boolean o;

    public a_2(FragmentManager manager) {
        this.manager = manager;
    }

    public void c(int containerViewId, Fragment fragment, String tag) {
        fragments.add(fragment);
        tags.add(tag);
    }

    /** Commits the transaction: adds its fragments, in order. */
    public void f(boolean allowStateLoss, boolean now) {
        for (int i = 0; i < fragments.size(); i++) {
            manager.add(fragments.get(i), tags.get(i));
        }
    }
}
