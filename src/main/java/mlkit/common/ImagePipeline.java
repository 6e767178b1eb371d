/*
 * Holds the feature array an optional-module API needs, plus an integer kind, and reports the
 * features on request.
 */
package mlkit.common;

import app.cache.Feature;
import app.client.ResponseInfo;

/** An optional-module API, by the features it needs. */
public final class ImagePipeline implements ResponseInfo {
    public final Feature[] features;
    public final int kind;

    public ImagePipeline(Feature[] features, int kind) {
        this.features = features;
        this.kind = kind;
    }

    @Override
    public Feature[] getOptionalFeatures() {
        // Returns the stored array itself, so a caller's changes to it show through.
        return features;
    }
}
