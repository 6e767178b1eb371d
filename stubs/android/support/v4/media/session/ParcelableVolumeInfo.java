// Stand-in for support media-compat's ParcelableVolumeInfo (outside code, shrunk field names): volume type (a),
// audio stream (c), control type (d), max volume (e), current volume (b).
package android.support.v4.media.session;

public final class ParcelableVolumeInfo {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
}
