/*
 * Implements IRemoteService over a raw IBinder with hand-built transactions: isRemoteEnabled sends
 * code 1 and reads an int, and getRemoteString sends code 3 and reads a string. Each call writes
 * the interface token first and recycles both parcels in finally. On any error it logs a warning
 * and returns false or null.
 */
package cn.jiguang.commons.report;

import android.os.IBinder;
import android.os.Parcel;

import com.quaronia.eqnqt.np.NPStringFog;

public final class RemoteServiceProxy2 implements IRemoteService {

	private IBinder remote;

	public RemoteServiceProxy2(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final boolean isRemoteEnabled() {
		boolean _result = false;
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.DESCRIPTOR_KEY));
			// Flag 0 makes a synchronous call; the thread blocks until the remote side replies.
			this.remote.transact(1, _data, _reply, 0);
			_reply.readException();
			// Any nonzero int counts as true.
			if (_reply.readInt() != 0) {
				_result = true;
			}
		} catch (Throwable e) {
			Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final String getRemoteString() {
		// Stays null if the transaction fails, so callers must handle null.
		String _result = null;
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken(CipherUtil.decryptString(NPStringFog.decode(""), CipherKeys.DESCRIPTOR_KEY));
			this.remote.transact(3, _data, _reply, 0);
			_reply.readException();
			_result = _reply.readString();
		} catch (Throwable e) {
			Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
