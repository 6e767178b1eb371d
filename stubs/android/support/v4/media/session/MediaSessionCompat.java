// Stand-in for support media-compat's MediaSessionCompat (outside code): its parcelled queue item, result receiver
// wrapper and session token only.
package android.support.v4.media.session;

import android.os.Parcel;
import android.os.ResultReceiver;
import android.support.v4.media.MediaDescriptionCompat;

public final class MediaSessionCompat {
    /** An item of the play queue: its description and queue id. */
    public static final class QueueItem {
        public final MediaDescriptionCompat description;
        public final long id;

        public QueueItem(Parcel source) {
            this.description = (MediaDescriptionCompat) MediaDescriptionCompat.CREATOR.createFromParcel(source);
            this.id = source.readLong();
        }
    }

    /** A result receiver handed across processes (a). */
    public static final class ResultReceiverWrapper {
        public ResultReceiver a;
    }

    /** The session's token: the platform session token it wraps. */
    public static final class Token {
        public final Object inner;

        public Token(Object inner) {
            this.inner = inner;
        }
    }
}
