/*
 * Wraps one untyped object. The size, format and frame-duration methods treat it as a
 * StreamConfigurationMap, while accept treats it as location request data and sends it through a
 * binder proxy. A null object gives null arrays or a zero duration.
 */
package app.camera2

import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Size

import app.binder.ParcelHelper
import app.location.LocationRequestData
import app.http.TaskCompletionSource
import app.signin.BiAcceptor
import app.util.Logger2

import com.quaronia.eqnqt.np.NPStringFog

class StreamConfigWrapper(val config: Any?) : BiAcceptor {

    fun getHighResolutionSizes(i: Int): Array<Size>? {
        return (this.config as StreamConfigurationMap?)?.getHighResolutionOutputSizes(i)
    }

    override fun accept(o: Any?, o2: Any?) {
        // o2 is the completion source handed to the binder session, and o is the client whose
        // proxy carries the call.
        val taskCompletionSource = o2 as TaskCompletionSource?
        val client = o as ResponseClient
        val request = this.config as LocationRequestData?
        val proxy = client.q() as ServiceProxy
        val session = BindSession(taskCompletionSource)
        val parcel = proxy.obtainParcel()
        // The request, the session binder and a null string are written in that order, then
        // transaction 63 is sent.
        ParcelHelper.write(parcel, request)
        parcel.writeStrongBinder(session)
        parcel.writeString(null)
        proxy.transact(parcel, 63)
    }

    fun getOutputFormats(): Array<Int>? {
        val message = NPStringFog.decode("")
        val tag = NPStringFog.decode("")
        return try {
            (this.config as StreamConfigurationMap?)?.outputFormats?.toTypedArray()
        } catch (e: NullPointerException) {
            Logger2.warn(tag, message, e)
            null
        } catch (e: IllegalArgumentException) {
            Logger2.warn(tag, message, e)
            null
        }
    }

    fun getMinFrameDuration(i: Int, size: Size): Long {
        return (this.config as StreamConfigurationMap?)?.getOutputMinFrameDuration(i, size) ?: 0L
    }

    fun getOutputSizes(i: Int): Array<Size>? {
        return (this.config as StreamConfigurationMap?)?.getOutputSizes(i)
    }
}
