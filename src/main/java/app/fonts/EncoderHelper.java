/*
 * Describes a font in one of two ways: by a provider file (uri, collection index, weight, italic,
 * result code) or by a system family name. Each constructor sets the fields the other form uses to
 * null or fixed values.
 */
package app.fonts;

import android.net.Uri;

/** One font that the provider or the system offers: its file, index in the collection, weight, style and result. */
public final class EncoderHelper {
    public final Uri uri;
    public final int ttcIndex;
    public final int weight;
    public final boolean italic;
    public final String identifier;
    public final int resultCode;
    public final String systemFamily;

    public EncoderHelper(Uri uri, int ttcIndex, int weight, boolean italic, String identifier, int resultCode) {
        this.uri = uri;
        this.ttcIndex = ttcIndex;
        this.weight = weight;
        this.italic = italic;
        this.identifier = identifier;
        this.resultCode = resultCode;
        // Provider fonts have no system family, so null here marks the file form.
        this.systemFamily = null;
    }

    public EncoderHelper(String systemFamily, String identifier) {
        this.uri = null;
        this.ttcIndex = 0;
        // System fonts get weight 400, upright style, collection index 0 and result code 0.
        this.weight = 400;
        this.italic = false;
        this.identifier = identifier;
        this.resultCode = 0;
        this.systemFamily = systemFamily;
    }
}
