// Stand-in for AndroidX fragment's transition impl under its shrunk name (outside code, not served as a jar): g, the
// bounds of a view on screen, put in a rectangle.
package androidx.fragment.app;

import android.graphics.Rect;
import android.view.View;

public final class B0 {
    public static void g(View view, Rect rect) {
        if (view == null || !view.isAttachedToWindow()) {
            return;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
