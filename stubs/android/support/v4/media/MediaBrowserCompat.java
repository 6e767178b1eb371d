// Stand-in for support media-compat's MediaBrowserCompat (outside code): its parcelled MediaItem only.
package android.support.v4.media;

import android.os.Parcel;

public final class MediaBrowserCompat {
    /** A browsable or playable item: its flags and description. */
    public static final class MediaItem {
        public final int flags;
        public final MediaDescriptionCompat description;

        public MediaItem(Parcel source) {
            this.flags = source.readInt();
            this.description = (MediaDescriptionCompat) MediaDescriptionCompat.CREATOR.createFromParcel(source);
        }
    }
}
