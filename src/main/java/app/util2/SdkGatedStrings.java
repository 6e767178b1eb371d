/*
 * Holds string constants that keep their value only when the running device's API level reaches
 * each constant's threshold and are null below it. These are fixed once, when the class
 * initializes. Three camera profiles are also wrapped lazily, so each is built only when first
 * read. The static blocks run in textual order, so the gated strings are set before the aliases
 * that copy them.
 */
package app.util2;

import android.os.Build;

import camera.CameraProfileSupplier;

import com.quaronia.eqnqt.np.NPStringFog;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class SdkGatedStrings {

    public static final String sdkValue24First;

    public static final String sdkValue24Second;

    public static final String sdkValue29;

    public static final String sdkValue33;

    public static final String sdkValue34;

    public static final String sdkValue36;

    /** The first and second API-24 values, under the names the camera profile supplier reads them by. */
    public static final String defaultValue;

    public static final String optionalValue;

    public static final Lazy cameraProfileNine;

    public static final Lazy cameraProfileTen;

    public static final Lazy cameraProfileEleven;

    /** Returns the value only when the device runs at least the given API level, otherwise null. */
    public static String gateByApiLevel(int minimumSdkInt, String sdkValue) {
        // On a device at API 30, a threshold of 29 returns the value and a threshold of 33 returns
        // null.
        if (Build.VERSION.SDK_INT >= minimumSdkInt) {
            return sdkValue;
        }
        return null;
    }

    static {
        int minimumSdkInt = 24;
        sdkValue24First = gateByApiLevel(minimumSdkInt, NPStringFog.decode(""));
        sdkValue24Second = gateByApiLevel(minimumSdkInt, NPStringFog.decode(""));
        sdkValue29 = gateByApiLevel(29, NPStringFog.decode(""));
        sdkValue33 = gateByApiLevel(33, NPStringFog.decode(""));
        sdkValue34 = gateByApiLevel(34, NPStringFog.decode(""));
        sdkValue36 = gateByApiLevel(36, NPStringFog.decode(""));
        // Copies the already gated result, so both aliases are null below API 24.
        defaultValue = sdkValue24First;
        optionalValue = sdkValue24Second;
    }

    static {
        // Each supplier runs at most once, on the first getValue() call, and later reads reuse the
        // same result.
        cameraProfileNine = LazyKt.lazy(new CameraProfileSupplier(9));
        cameraProfileTen = LazyKt.lazy(new CameraProfileSupplier(10));
        cameraProfileEleven = LazyKt.lazy(new CameraProfileSupplier(11));
    }
}
