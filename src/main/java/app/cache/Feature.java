/*
 * Parcels a feature as a name in field 1 and a long version in field 2, inside a safe-parcelable
 * object. CREATOR reads those ids back and skips any others. Equality, hash and toString all use
 * the name and version together, so the same name at two versions counts as two distinct features.
 */
package app.cache;

import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;
import app.util.AbstractSafeParcelable;
import app.util.ParcelWriter;

import java.util.Objects;

/** A named, versioned capability that a client needs from the service and the service offers. */
public final class Feature extends AbstractSafeParcelable {
    public static final Parcelable.Creator<Feature> CREATOR = new Parcelable.Creator<Feature>() {
        @Override
        public Feature createFromParcel(Parcel parcel) {
            int end = ParcelReader.validateObjectHeader(parcel);
            String name = null;
            // A version that never arrives reads as -1 rather than 0. A missing name stays null.
            long version = -1L;
            while (parcel.dataPosition() < end) {
                int header = ParcelReader.readHeader(parcel);
                switch (ParcelReader.fieldId(header)) {
                    case 1:
                        name = ParcelReader.readString(parcel, header);
                        break;
                    case 2:
                        version = ParcelReader.readLong(parcel, header);
                        break;
                    default:
                        ParcelReader.skipField(parcel, header);
                }
            }
            ParcelReader.ensureAtEnd(parcel, end);
            return new Feature(name, version);
        }

        @Override
        public Feature[] newArray(int size) {
            return new Feature[size];
        }
    };

    public final String name;
    public final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Feature)) {
            return false;
        }
        Feature other = (Feature) obj;
        // The name is compared null-safely. For example, ("x", 1) and ("x", 2) are not equal.
        return Objects.equals(name, other.name) && version == other.version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, version);
    }

    @Override
    public String toString() {
        // This prints, for example, "x v3". A null name prints as "null v3".
        return name + " v" + version;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        // The string is written without a separate writeHeader call, unlike the long below it,
        // which gets an explicit header of size 8.
        ParcelWriter.writeString(parcel, 1, name);
        ParcelWriter.writeHeader(parcel, 2, 8);
        parcel.writeLong(version);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
