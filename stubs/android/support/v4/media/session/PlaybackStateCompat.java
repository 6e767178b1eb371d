// Stand-in for support media-compat's PlaybackStateCompat (outside code): the playback state's leading values.
package android.support.v4.media.session;

import android.os.Parcel;

public final class PlaybackStateCompat {
    public final int state;
    public final long position;
    public final float speed;
    public final long updateTime;

    public PlaybackStateCompat(Parcel source) {
        this.state = source.readInt();
        this.position = source.readLong();
        this.speed = source.readFloat();
        this.updateTime = source.readLong();
    }
}
