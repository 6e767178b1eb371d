// Stand-in for support media-compat's MediaMetadataCompat (outside code): the metadata bundle.
package android.support.v4.media;

import android.os.Bundle;
import android.os.Parcel;

public final class MediaMetadataCompat {
    public final Bundle bundle;

    public MediaMetadataCompat(Parcel source) {
        this.bundle = source.readBundle(MediaMetadataCompat.class.getClassLoader());
    }
}
