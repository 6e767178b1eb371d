/*
 * Holds a fixed table of Feature values built once when the class loads. Two entries of that table
 * are also exposed under their own names.
 */
package app.location;

import app.cache.Feature;

import com.quaronia.eqnqt.np.NPStringFog;

public abstract class FeatureConstants {

    /**
     * Same object as allFeatures[5], the sixth entry in the array literal.
     */
    public static final Feature firstFeature;
    /**
     * Same object as allFeatures[9], the tenth entry in the array literal.
     */
    public static final Feature secondFeature;

    public static final Feature[] allFeatures;

    // firstFeature and secondFeature are created in place, so they are also part of allFeatures.
    static {
        // Fifteen entries are built in order. Index 4 is the only one built with 2L; every other
        // entry uses 1L.
        allFeatures = new Feature[]{new Feature(NPStringFog.decode(""), 1L), new Feature(NPStringFog.decode(""), 1L), new Feature(NPStringFog.decode(""), 1L), new Feature(NPStringFog.decode(""), 1L), new Feature(NPStringFog.decode(""), 2L), firstFeature = new Feature(NPStringFog.decode(""), 1L), new Feature(NPStringFog.decode(""), 1L), new Feature(NPStringFog.decode(""), 1L), new Feature(NPStringFog.decode(""), 1L), secondFeature = new Feature(NPStringFog.decode(""), 1L), new Feature(NPStringFog.decode(""), 1L), new Feature(NPStringFog.decode(""), 1L), new Feature(NPStringFog.decode(""), 1L), new Feature(NPStringFog.decode(""), 1L), new Feature(NPStringFog.decode(""), 1L)};
    }

}
