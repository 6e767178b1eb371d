/*
 * One adapter type serves three roles through the shared value field, and the constructor used
 * decides which. Value can be a task that accept writes into a service call, a LocationResult that
 * onComplete delivers, or a boolean array that markIndex uses to reject duplicate indexes. Calling
 * a method that does not match what value holds fails with ClassCastException.
 */
package app.location.service;

import app.http.TaskCompletionSource;

import android.os.Parcel;

import com.google.android.gms.location.LocationResult;
import com.quaronia.eqnqt.np.NPStringFog;

import app.signin.BiAcceptor;
import app.signin.ResultCallback;
import app.binder.ParcelHelper;
import app.location.LocationListener;
import app.util.StringFormatter;

/**
 * 位置回调的适配器
 */
public final class LocationCallbackAdapter implements BiAcceptor, ResultCallback {
	public Object value;

	public LocationCallbackAdapter(Object taskObj) {
		this.value = taskObj;
	}
	//通过 markIndex 判重
	public LocationCallbackAdapter(org.apache.poi.poifs.filesystem.a_2 listener, long size) {
		if (size < 0L) {
			throw new IllegalArgumentException(
					StringFormatter.concat(size, NPStringFog.decode("")));
		} 
		long l = listener.c();
		// Rounds up: size 10 with l of 4 gives 2, plus 1 for the remainder, so 3 slots; an l of 0
		// throws ArithmeticException.
		int len = (int) (size / l);
		if (size % l != 0L) {
			len++;
		}
		value = new boolean[len];
	}
	//标记索引已使用，重复标记时抛出异常
	public void markIndex(int index) {
		boolean[] bits = (boolean[]) value;
		// Indexes past the end are ignored; negative ones throw ArrayIndexOutOfBoundsException.
		if (index >= bits.length) {
			return;
		}
		if (bits[index]) {
			throw new IllegalStateException(kotlin.collections.unsigned.a_2.m(index,
					NPStringFog.decode(""),
					NPStringFog.decode("")));
		} else {
			bits[index] = true;
		}
	}

	@Override
	public void accept(Object obj1, Object obj2) {
		com.google.android.gms.common.internal.a_2 dv = (LocationServiceClient) obj1;
		TaskCompletionSource ts = (TaskCompletionSource) obj2;
		EncoderHelper h = new EncoderHelper(0, ts);
		
		LocationService ls = (LocationService) dv.q();
		BaseTask taskObj = (BaseTask)value;
		
		// The interface token goes first, then the callback that completes ts, then the task. The
		// parcel is sent with transaction code 1.
		Parcel parcel = Parcel.obtain();
		parcel.writeInterfaceToken(ls.descriptor);
		ParcelHelper.writeCallback(parcel, h);
		ParcelHelper.writeParcelable(parcel, taskObj);
		
		ls.transact(parcel, 1);
	}

	@Override
	public void onComplete(Object obj) {
		((LocationListener) obj)
				.onLocationResult((LocationResult) value);
	}

	public LocationCallbackAdapter() {}

}
