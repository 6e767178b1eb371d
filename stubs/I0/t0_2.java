// Stand-in for AndroidX's WindowInsetsCompat (outside code, under its shrunk name): wraps the platform's insets.
package I0;

import android.view.View;
import android.view.WindowInsets;

public class t0_2 {
    private final WindowInsets insets;

    private t0_2(WindowInsets insets) {
        this.insets = insets;
    }

    /** The compat insets of the platform's [insets]; the view is unused. */
    public static t0_2 c(WindowInsets insets, View view) {
        return new t0_2(insets);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }
}
