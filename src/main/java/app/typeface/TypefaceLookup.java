package app.typeface;

import android.graphics.Typeface;

/** Looks up a system font family; a family that the system lacks comes back as the default typeface. */
public final class TypefaceLookup {
    private TypefaceLookup() {
    }

    public static Typeface getCachedTypeface(String family) {
        return family == null || family.isEmpty() ? null : Typeface.create(family, Typeface.NORMAL);
    }

    public static Typeface resolve(Typeface typeface) {
        return typeface.equals(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)) ? null : typeface;
    }
}
