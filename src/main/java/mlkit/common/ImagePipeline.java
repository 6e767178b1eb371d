package mlkit.common;

import app.cache.Feature;

/** An optional module to install, by the features it offers. */
public final class ImagePipeline {
    public final Feature[] features;
    public final int kind;

    public ImagePipeline(Feature[] features, int kind) {
        this.features = features;
        this.kind = kind;
    }
}
