/*
 * Receives binder callbacks and decodes them by transaction code. Code 1 reads a Status and a
 * LocationResponse for onLocationSettingsResult; code 2 reads a Status and a
 * LocationAvailabilityResponse for onLocationAvailabilityResult. Subclasses supply those two
 * methods. Codes 3 and 4 are read and then throw UnsupportedOperationException, and unknown codes
 * return false.
 */
package app.location.service;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.quaronia.eqnqt.np.NPStringFog;

import app.binder.BinderStub;
import app.binder.ParcelHelper;
import app.location.result.DeviceSettings;
import app.location.result.LocationAvailabilityResponse;
import app.location.result.LocationResponse;

public abstract class StatusCallbackStub extends BinderStub implements CipherKeys {
	public StatusCallbackStub() {
		super(NPStringFog.decode(""),
				0);
	}

	@Override
	public final boolean dispatchTransact(int i, Parcel parcel, Parcel parcel1) {
		Status status;
		switch (i) {
			case 1:
				status = (Status) ParcelHelper.readParcelable(parcel, Status.CREATOR);//读取任务结果
				LocationResponse locationresponse = (LocationResponse) ParcelHelper.readParcelable(parcel, LocationResponse.CREATOR);
				// Values are read in the order the sender wrote them, Status first. The trailing
				// check runs before the callback is called.
				ParcelHelper.enforceNoTrailing(parcel);
				onLocationSettingsResult(status, locationresponse);
				return true;
			case 2:
				status = (Status) ParcelHelper.readParcelable(parcel, Status.CREATOR);//读取任务结果
				LocationAvailabilityResponse locationavailabilityresponse = (LocationAvailabilityResponse) ParcelHelper.readParcelable(parcel, LocationAvailabilityResponse.CREATOR);
				ParcelHelper.enforceNoTrailing(parcel);
				onLocationAvailabilityResult(status, locationavailabilityresponse);
				return true;
			case 3:
				status = (Status) ParcelHelper.readParcelable(parcel, Status.CREATOR);//读取任务结果
				DeviceSettings devicesettings = (DeviceSettings) ParcelHelper.readParcelable(parcel, DeviceSettings.CREATOR);
				ParcelHelper.enforceNoTrailing(parcel);
				throw new UnsupportedOperationException();
			case 4:
				status = (Status) ParcelHelper.readParcelable(parcel, Status.CREATOR);
				break;
			default:
				// False marks the code as not handled; every handled code either returns true or
				// throws.
				return false;
		}
		ParcelHelper.enforceNoTrailing(parcel);
		throw new UnsupportedOperationException();
	}

}
