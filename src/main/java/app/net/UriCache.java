package app.net;

import android.net.Uri;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.WeakHashMap;

public abstract class UriCache {

    public static final int defaultValue;

    // The parsed values and the map are not kept; only their construction runs here.
    static {
        defaultValue = 0;
        Uri.parse(NPStringFog.decode(""));
        Uri.parse("");
        new WeakHashMap<>();
    }

}
