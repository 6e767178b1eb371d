/*
 * Rebuilds parcelled objects through one Parcelable.Creator, where the integer kind chosen at
 * construction picks the type to read and the element type of the arrays newArray makes. Kinds 0
 * to 19 each map to one type, and any other value falls through to IntArrayHolder. Each branch
 * reads its values in a fixed order, which must match the order in which the writing side wrote
 * them. Kind 3 is the most involved: it reads a platform MediaDescription and copies it into the
 * compat form, moving a uri out of its extras when one is present.
 */
package app.parcel

import holder.ParcelableHolder

import android.content.Intent
import android.content.IntentSender
import android.media.MediaDescription
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat.MediaItem
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaSessionCompat.QueueItem
import android.support.v4.media.session.MediaSessionCompat.ResultReceiverWrapper
import android.support.v4.media.session.MediaSessionCompat.Token
import android.support.v4.media.session.ParcelableVolumeInfo
import android.support.v4.media.session.PlaybackStateCompat

import androidx.fragment.app.b_2
import androidx.fragment.app.c_2
import androidx.fragment.app.e0_2
import androidx.fragment.app.k0_2
import androidx.fragment.app.n0_2
import androidx.versionedparcelable.ParcelImpl

import binder.BinderConstants
import binder.BinderHolder
import binder.BinderInterface
import binder.BinderProxy

import com.quaronia.eqnqt.np.NPStringFog

import result.IntentHolder
import result.IntentSenderHolder

import flag.ByteFlagHolder

import arrays.IntArrayHolder

/**
 * The same kind drives both createFromParcel and newArray, so a given instance only ever builds
 * objects and arrays of one type.
 */
class ParcelCreatorFactory(val kind:Int) : Parcelable.Creator<Any> {
    override fun createFromParcel(source: Parcel): Any?  = when(kind) {
        0 -> ParcelImpl(source)
        // The holder's constructor reads from source first, and only then is one more int read
        // into value, so swapping these steps would shift every later read.
        1 -> ParcelableHolder(source).apply { value = source.readInt() }
        2 -> MediaItem(source)
        3 -> {
            val description = MediaDescription.CREATOR.createFromParcel(source)
            if (description != null) {
                // The builder's fields a to h are filled from the platform description and then
                // passed by position to the constructor below, so their order must match that
                // constructor's parameters.
                val builder = MediaDescriptionCompat.a_2()
                builder.a = description.mediaId
                builder.b = description.title
                builder.c = description.subtitle
                builder.d = description.description
                builder.e = description.iconBitmap
                builder.f = description.iconUri
                val extras = description.extras
                val uriKey = NPStringFog.decode("")
                val uri: Uri? = if (extras != null) {
                    // The extras Bundle unparcels its contents lazily, so its class loader is set
                    // before getParcelable so that the stored value can be rebuilt.
                    extras.classLoader = android.support.v4.media.session.a_2::class.java.classLoader
                    extras.getParcelable<Parcelable>(uriKey) as Uri?
                } else {
                    null
                }
                var bundle: Bundle? = null
                // If a uri came from the extras, its two keys are stripped before the extras are
                // kept. Extras holding exactly uriKey and secondKey (size 2) leave bundle null,
                // while {uriKey, other} keeps a bundle of {other}.
                if (uri != null) {
                    val secondKey = NPStringFog.decode("")
                    // A uri implies the extras were present
                    if (!extras!!.containsKey(secondKey) || extras.size() != 2) {
                        extras.remove(uriKey)
                        extras.remove(secondKey)
                        bundle = extras
                    }
                } else {
                    bundle = extras
                }
                builder.g = bundle
                // A uri taken from the extras wins over the description's own mediaUri.
                builder.h = uri ?: description.mediaUri
                val compat = MediaDescriptionCompat(builder.a, builder.b, builder.c, builder.d, builder.e, builder.f, builder.g, builder.h)
                // Keeps the platform description on the compat object next to the copied values.
                compat.i = description
                compat
            } else {
                null
            }
        }
        4 -> MediaMetadataCompat(source)
        // The rating is read as an int followed by a float.
        5 -> RatingCompat(source.readInt(), source.readFloat())
        6 -> QueueItem(source)
        7 -> ResultReceiverWrapper().apply { a = ResultReceiver.CREATOR.createFromParcel(source) }
        // Passing null to readParcelable uses the default class loader.
        8 -> Token(source.readParcelable(null))
        // The fields are read in the order a, c, d, e, b rather than in letter order, and this
        // order must match the writer's order.
        9 -> ParcelableVolumeInfo().apply { a = source.readInt(); c = source.readInt(); d = source.readInt(); e = source.readInt(); b = source.readInt() }
        10 -> PlaybackStateCompat(source)
        11 -> b_2(source)
        12 -> c_2(source)
        13 -> e0_2().apply { a = source.readString(); b = source.readInt() }
        14 -> {
            val state = k0_2(0)
            // e, f and g start with defaults and are overwritten by the reads below, in the same
            // order the writer used.
            state.e = null; state.f = ArrayList(); state.g = ArrayList()
            state.a = source.createStringArrayList()
            state.b = source.createStringArrayList()
            state.c = source.createTypedArray(b_2.CREATOR)
            state.d = source.readInt()
            state.e = source.readString()
            state.f = source.createStringArrayList()
            state.g = source.createTypedArrayList(c_2.CREATOR)
            state.h = source.createTypedArrayList(e0_2.CREATOR)
            state }
        15 -> n0_2(source)
        16 -> {
            val holder = BinderHolder()
            val binder = source.readStrongBinder()
            // A null binder leaves binderInterface null. When the binder belongs to this process,
            // queryLocalInterface returns its local object directly; otherwise the remote binder
            // is wrapped in a proxy.
            val code = BinderConstants.code
            var binderInterface: BinderInterface? = null
            if (binder != null) {
                val local = binder.queryLocalInterface(BinderInterface.DESCRIPTOR)
                if (local != null && local is BinderInterface) {
                    binderInterface = local
                } else {
                    val proxy = BinderProxy()
                    binderInterface = proxy
                    proxy.remote = binder
                }
            }
            holder.binderInterface = binderInterface
            holder
        }
        17 -> {
            val resultCode = source.readInt()
            // An int flag comes before the intent, and any nonzero value means that an Intent
            // follows.
            val data = if (source.readInt() != 0) Intent.CREATOR.createFromParcel(source) else null
            IntentHolder(resultCode, data)
        }
        // A missing IntentSender makes the !! operator throw NullPointerException, while the
        // Intent may be null. The two ints are read after both parcelables.
        18 -> IntentSenderHolder(source.readParcelable(IntentSender::class.java.classLoader)!!, source.readParcelable(Intent::class.java.classLoader), source.readInt(), source.readInt())
        // The flag byte is read after the holder's constructor has consumed its own fields, and
        // any nonzero byte means true.
        19 -> ByteFlagHolder(source).apply { flag = source.readByte() != 0.toByte() }
        else -> IntArrayHolder().apply {
            first = source.readInt()
            second = source.readInt()
            // Only exactly 1 gives true, so 2 or -1 read as false.
            enabled = source.readInt() == 1
            // A length of zero or less leaves values unset. Otherwise readIntArray reads the
            // parcel's own length prefix and then fills the array it is given.
            val l = source.readInt()
            if(l > 0) {
                values = IntArray(l)
                source.readIntArray(values)
            }
        }
    }

    // Typed arrays, so callers casting to the element type do not fail
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> = when(kind) {
        // This mapping mirrors createFromParcel one to one. Arrays are covariant on the JVM, so
        // the final cast to Array<Any?> succeeds at runtime.
        0 -> arrayOfNulls<ParcelImpl>(size)
        1 -> arrayOfNulls<ParcelableHolder>(size)
        2 -> arrayOfNulls<MediaItem>(size)
        3 -> arrayOfNulls<MediaDescriptionCompat>(size)
        4 -> arrayOfNulls<MediaMetadataCompat>(size)
        5 -> arrayOfNulls<RatingCompat>(size)
        6 -> arrayOfNulls<QueueItem>(size)
        7 -> arrayOfNulls<ResultReceiverWrapper>(size)
        8 -> arrayOfNulls<Token>(size)
        9 -> arrayOfNulls<ParcelableVolumeInfo>(size)
        10 -> arrayOfNulls<PlaybackStateCompat>(size)
        11 -> arrayOfNulls<b_2>(size)
        12 -> arrayOfNulls<c_2>(size)
        13 -> arrayOfNulls<e0_2>(size)
        14 -> arrayOfNulls<k0_2>(size)
        15 -> arrayOfNulls<n0_2>(size)
        16 -> arrayOfNulls<BinderHolder>(size)
        17 -> arrayOfNulls<IntentHolder>(size)
        18 -> arrayOfNulls<IntentSenderHolder>(size)
        19 -> arrayOfNulls<ByteFlagHolder>(size)
        else -> arrayOfNulls<IntArrayHolder>(size)
    } as Array<Any?>
}
