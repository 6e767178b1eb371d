// Stand-in for AndroidX fragment's saved fragment state (outside code, shrunk name): its class and who.
package androidx.fragment.app;

import android.os.Parcel;

public final class n0_2 {
    public final String className;
    public final String who;

    public n0_2(Parcel source) {
        this.className = source.readString();
        this.who = source.readString();
    }
}
