package app.signin;

import app.cache.Feature;

import java.util.Objects;

/** A wait, on one connection, for the service to offer a feature that a queued call needs. */
public final class AdIdService {
    public final ClientKey key;
    public final Feature feature;

    public AdIdService(ClientKey key, Feature feature) {
        this.key = key;
        this.feature = feature;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdIdService)) {
            return false;
        }
        AdIdService other = (AdIdService) obj;
        return key.equals(other.key) && feature.equals(other.feature);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, feature);
    }
}
