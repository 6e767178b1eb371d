/*
 * Serializes the broker's connect answer as three numbered fields: a bundle (1), the telemetry
 * wrapper (2) and a Feature array (3). writeToParcel and CREATOR must keep the same id for each
 * field. The reader accepts the fields in any order, skips ids it does not know, and leaves any
 * missing field null.
 */
package app.bindings;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;
import app.cache.Feature;
import app.util.AbstractSafeParcelable;
import app.util.ParcelWriter;

/** The broker's answer to a connecting client: extras for the client, its telemetry settings, the features offered. */
public final class ConnectResponse extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectResponse> CREATOR = new Parcelable.Creator<ConnectResponse>() {
        @Override
        public ConnectResponse createFromParcel(Parcel parcel) {
            // end bounds this object. The nested wrapper and the features are read by their own
            // creators while the loop stays inside it.
            int end = ParcelReader.validateObjectHeader(parcel);
            Bundle extras = null;
            ResultWrapper wrapper = null;
            Feature[] features = null;
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readHeader(parcel);
                switch (ParcelReader.fieldId(header)) {
                    case 1:
                        extras = ParcelReader.readBundle(parcel, header);
                        break;
                    case 2:
                        // ResultWrapper.CREATOR builds the wrapper, and with it its nested
                        // ConnectionVersion.
                        wrapper = ParcelReader.readParcelable(parcel, header, ResultWrapper.CREATOR);
                        break;
                    case 3:
                        // Each array element is built with Feature.CREATOR.
                        features = ParcelReader.readTypedArray(parcel, header, Feature.CREATOR);
                        break;
                    default:
                        ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            // Any of the three values can be null here when its field was absent, so users of the
            // response must allow for that.
            return new ConnectResponse(extras, wrapper, features);
        }

        @Override
        public ConnectResponse[] newArray(int size) {
            return new ConnectResponse[size];
        }
    };

    public final Bundle extras;
    public final ResultWrapper resultWrapper;
    public final Feature[] features;

    public ConnectResponse(Bundle extras, ResultWrapper resultWrapper, Feature[] features) {
        this.extras = extras;
        this.resultWrapper = resultWrapper;
        this.features = features;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeBundle(parcel, 1, extras);
        ParcelWriter.writeParcelable(parcel, 2, resultWrapper, flags);
        // The same flags are passed down to the wrapper and to each feature.
        ParcelWriter.writeTypedArray(parcel, 3, features, flags);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
