// Stand-in for AndroidX's IconCompat (outside code; androidx.core is not on Maven Central): an icon from a resource.
package androidx.core.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Icon;

public final class IconCompat {
    public final String packageName;
    public final int resId;

    private IconCompat(String packageName, int resId) {
        this.packageName = packageName;
        this.resId = resId;
    }

    public static IconCompat createWithResource(Resources resources, String packageName, int resId) {
        return new IconCompat(packageName, resId);
    }

    public Icon toIcon() {
        return Icon.createWithResource(packageName, resId);
    }
}
