/*
 * Gathers the optional features of a set of APIs into one sorted list without duplicates, together
 * with an urgent flag. Both are sent across a binder as a typed list followed by an int.
 */
package app.location.service;

import android.os.Parcel;
import android.os.Parcelable;

import app.cache.Feature;
import app.client.ResponseInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/** The optional features that some APIs need, each once, in name order; and whether the service should urge it. */
public final class BaseTask implements Parcelable {
    public static final Parcelable.Creator<BaseTask> CREATOR = new Parcelable.Creator<BaseTask>() {
        @Override
        public BaseTask createFromParcel(Parcel parcel) {
            ArrayList<Feature> items = parcel.createTypedArrayList(Feature.CREATOR);
            // The list must be read before the flag, matching the order writeToParcel writes them.
            return new BaseTask(items, parcel.readInt() != 0);
        }

        @Override
        public BaseTask[] newArray(int size) {
            return new BaseTask[size];
        }
    };

    public final List<Feature> items;
    public final boolean urgent;

    public BaseTask(List<Feature> items, boolean urgent) {
        this.items = items;
        this.urgent = urgent;
    }

    public static BaseTask of(Collection<? extends ResponseInfo> apis, boolean urgent) {
        // Features are ordered by name, then version, and the TreeSet treats features equal under
        // this order as one. For example, (b,1), (a,2), (a,2), (a,1) become [(a,1), (a,2), (b,1)].
        TreeSet<Feature> features = new TreeSet<>(
                Comparator.comparing((Feature feature) -> feature.name).thenComparingLong(feature -> feature.version));
        // An empty collection of APIs yields an empty list.
        for (ResponseInfo api : apis) {
            for (Feature feature : api.getOptionalFeatures()) {
                features.add(feature);
            }
        }
        return new BaseTask(new ArrayList<>(features), urgent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(items);
        parcel.writeInt(urgent ? 1 : 0);
    }
}
