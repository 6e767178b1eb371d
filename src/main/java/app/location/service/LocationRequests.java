package app.location.service;

import app.cache.Feature;
import mlkit.common.ImagePipeline;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** The features of the modules a request asks for, each once, and whether the request is urgent. */
public final class LocationRequests {
    public final List<Feature> requests;
    public final boolean urgent;

    public LocationRequests(List<Feature> requests, boolean urgent) {
        this.requests = requests;
        this.urgent = urgent;
    }

    public static LocationRequests create(List modules, boolean urgent) {
        LinkedHashSet<Feature> features = new LinkedHashSet<>();
        for (Object module : modules) {
            for (Feature feature : ((ImagePipeline) module).features) {
                features.add(feature);
            }
        }
        return new LocationRequests(new ArrayList<>(features), urgent);
    }
}
