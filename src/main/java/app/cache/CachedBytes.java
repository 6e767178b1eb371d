/*
 * Supplies a byte array chosen by the kind code and holds it only weakly, so the collector may
 * reclaim it between calls. On a miss, getBytes decodes the bytes for the kind and caches them
 * again.
 */
package app.cache;

import com.quaronia.eqnqt.np.NPStringFog;

import java.lang.ref.WeakReference;

public final class CachedBytes extends ByteBlob {

    /**
     * A shared reference to null, so each new instance starts with a cache miss.
     */
    public static final WeakReference EMPTY_REF = new WeakReference(null);
    public final int kind;
    // Weakly held decoded bytes, rebuilt when collected
    public WeakReference cache = EMPTY_REF;

    public CachedBytes(byte[] data, int kind) {
        super(data);
        this.kind = kind;
    }

    @Override
    public final byte[] getBytes() {
        // The lock keeps two threads from rebuilding and replacing cache at the same time.
        synchronized (this) {
            byte[] bytes = (byte[]) cache.get();
            if (bytes == null) {
                switch (kind) {
                    case 0:
                        bytes = toBytes(NPStringFog.decode(""));
                        break;
                    case 1:
                        bytes = toBytes(NPStringFog.decode(""));
                        break;
                    case 2:
                        bytes = toBytes(NPStringFog.decode(""));
                        break;
                    // Any kind other than 0, 1 or 2 lands here.
                    default:
                        bytes = toBytes(NPStringFog.decode(""));
                        break;
                }
                cache = new WeakReference(bytes);
            }
            // Returns the local array, because the weak referent could already have been cleared.
            return bytes;
        }
    }
}
