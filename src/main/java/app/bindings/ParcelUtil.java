/*
 * Writes the service request's numbered-field form and reads it back, so the field ids in write
 * and createFromParcel must stay in step. write emits fields 1 to 8 and 10 to 15 in order between
 * an object header and its finish. Id 9 is neither written nor read. createFromParcel accepts the
 * fields in any order and leaves each missing one at 0, false or null.
 */
package app.bindings;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.binder.ParcelReader;
import app.cache.Feature;
import app.util.ParcelWriter;

import com.google.android.gms.common.api.Scope;

/** Writes a {@link GetServiceRequest} as numbered fields and reads it back. */
public final class ParcelUtil implements Parcelable.Creator<GetServiceRequest> {
    public static void write(GetServiceRequest request, Parcel parcel, int flags) {
        // Each int or boolean field gets a header declaring 4 bytes, followed by the raw int.
        // Strings, binders, arrays, bundles and parcelables get their headers from the
        // ParcelWriter helper they are written with.
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(request.versionCode);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(request.requestType);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(request.contextId);
        ParcelWriter.writeString(parcel, 4, request.callingPackage);
        // Field 5 carries a binder reference, read back with readIBinder.
        ParcelWriter.writeIBinder(parcel, 5, request.serviceBinder);
        ParcelWriter.writeTypedArray(parcel, 6, request.scopes, flags);
        ParcelWriter.writeBundle(parcel, 7, request.extras);
        ParcelWriter.writeParcelable(parcel, 8, request.account, flags);
        ParcelWriter.writeTypedArray(parcel, 10, request.apiFeatures, flags);
        ParcelWriter.writeTypedArray(parcel, 11, request.optionalFeatures, flags);
        ParcelWriter.writeHeader(parcel, 12, 4);
        // Booleans go as ints, 1 for true and 0 for false, and are read back with readBoolean for
        // ids 12 and 14.
        parcel.writeInt(request.allowAnonymous ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 13, 4);
        parcel.writeInt(request.sessionId);
        ParcelWriter.writeHeader(parcel, 14, 4);
        parcel.writeInt(request.needsReconnect ? 1 : 0);
        ParcelWriter.writeString(parcel, 15, request.connectionLabel);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override
    public GetServiceRequest createFromParcel(Parcel parcel) {
        // end bounds the loop. The nested scopes, features, account and bundle are all read within
        // it.
        int end = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        int requestType = 0;
        int contextId = 0;
        String callingPackage = null;
        IBinder serviceBinder = null;
        Scope[] scopes = null;
        Bundle extras = null;
        Account account = null;
        Feature[] apiFeatures = null;
        Feature[] optionalFeatures = null;
        boolean allowAnonymous = false;
        int sessionId = 0;
        boolean needsReconnect = false;
        String connectionLabel = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.fieldId(header)) {
                case 1: versionCode = ParcelReader.readInt(parcel, header); break;
                case 2: requestType = ParcelReader.readInt(parcel, header); break;
                case 3: contextId = ParcelReader.readInt(parcel, header); break;
                case 4: callingPackage = ParcelReader.readString(parcel, header); break;
                case 5: serviceBinder = ParcelReader.readIBinder(parcel, header); break;
                case 6: scopes = ParcelReader.readTypedArray(parcel, header, Scope.CREATOR); break;
                case 7: extras = ParcelReader.readBundle(parcel, header); break;
                case 8: account = ParcelReader.readParcelable(parcel, header, Account.CREATOR); break;
                // Ids 10 and 11 both use Feature.CREATOR and differ only by id, so mixing them up
                // would swap the two arrays with no error.
                case 10: apiFeatures = ParcelReader.readTypedArray(parcel, header, Feature.CREATOR); break;
                case 11: optionalFeatures = ParcelReader.readTypedArray(parcel, header, Feature.CREATOR); break;
                case 12: allowAnonymous = ParcelReader.readBoolean(parcel, header); break;
                case 13: sessionId = ParcelReader.readInt(parcel, header); break;
                case 14: needsReconnect = ParcelReader.readBoolean(parcel, header); break;
                case 15: connectionLabel = ParcelReader.readString(parcel, header); break;
                // Ids not listed here, including 9, are skipped using their header.
                default: ParcelReader.skipField(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The arguments must follow the constructor's parameter order. Neighbouring ints such as
        // versionCode, requestType and contextId would still compile if swapped.
        return new GetServiceRequest(versionCode, requestType, contextId, callingPackage, serviceBinder, scopes, extras,
                account, apiFeatures, optionalFeatures, allowAnonymous, sessionId, needsReconnect, connectionLabel);
    }

    @Override
    public GetServiceRequest[] newArray(int size) {
        return new GetServiceRequest[size];
    }
}
