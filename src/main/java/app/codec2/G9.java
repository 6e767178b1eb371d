package app.codec2;

import android.os.Parcel;

/** The scanner options sent to the services: the formats looked for and whether auto-zoom is on. */
public final class G9 {
    public final int formats;
    public final boolean autoZoom;

    public G9(int formats, boolean autoZoom) {
        this.formats = formats;
        this.autoZoom = autoZoom;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(formats);
        parcel.writeInt(autoZoom ? 1 : 0);
    }
}
