package app.codec2;

import android.os.Parcel;

/** A frame's metadata sent with it: format, width (row stride), height, time and quarter turns. */
public final class X9 {
    public final int format;
    public final int width;
    public final int height;
    public final long timeMillis;
    public final int rotation;

    public X9(int format, int width, int height, long timeMillis, int rotation) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.timeMillis = timeMillis;
        this.rotation = rotation;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(format);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeLong(timeMillis);
        parcel.writeInt(rotation);
    }
}
