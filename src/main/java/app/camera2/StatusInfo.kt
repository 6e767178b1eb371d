/*
 * Holds a status code, name, optional message and tag, a list of entries and at most one level of
 * parent status, and writes them to a Parcel as numbered fields. The constructor fills a missing
 * tag or entry list from the parent and copies the entries into an immutable list that may not
 * hold nulls.
 */
package app.camera2

import android.os.Parcel
import android.os.Process

import app.util.ParcelWriter

import com.quaronia.eqnqt.np.NPStringFog

import java.util.Arrays

import kotlin.jvm.JvmField

import app.util.AbstractSafeParcelable

import android.os.Parcelable

class StatusInfo(
    @JvmField val code: Int,
    @JvmField val name: String,
    @JvmField val message: String?,
    tag: String?,
    entries: ArrayList<*>?,
    @JvmField val parent: StatusInfo?) : AbstractSafeParcelable() {

    @JvmField val tag: String?
    @JvmField val entries: FrozenList

    init {
        // A parent that has its own parent is rejected, so chains are at most two deep.
        if (parent != null && parent.parent != null) {
            throw IllegalArgumentException(NPStringFog.decode(""))
        }
        // A null tag or list is replaced by the parent's, and with no parent the entries default
        // to the shared empty list.
        this.tag = tag ?: parent?.tag
        val source: Collection<*> = entries ?: parent?.entries ?: ArrayFrozenList.EMPTY
        // Copy into an immutable list, rejecting null elements
        val items = source.toTypedArray()
        val length = items.size
        for (index in 0 until length) {
            if (items[index] == null) {
                // Thrown at the first null element, with that element's index in the message.
                throw NullPointerException(
                    StringBuilder(index.toString().length + 9)
                        .append(NPStringFog.decode(""))
                        .append(index)
                        .toString())
            }
        }
        this.entries = if (length == 0) ArrayFrozenList.EMPTY else ArrayFrozenList(items, length)
    }

    override fun equals(other: Any?): Boolean {
        if (other !is StatusInfo) {
            return false
        }
        return other.code == code
                && other.name == name
                && other.message == message
                && other.tag == tag
                && other.parent == parent
                && other.entries == entries
    }

    override fun hashCode(): Int {
        // entries is left out, which still gives equal objects equal hashes.
        return Arrays.hashCode(arrayOf(code, name, message, tag, parent))
    }

    override fun toString(): String {
        val sb = StringBuilder(name.length + 18 + (message?.length ?: 0))
        sb.append(code)
        val separator = NPStringFog.decode("")
        sb.append(separator)
        sb.append(name)
        if (message != null) {
            sb.append(NPStringFog.decode(""))
            // A message that repeats the name at its start is printed without it, so name "E" with
            // message "E: bad" appends ": bad".
            if (message.startsWith(name)) sb.append(message, name.length, message.length)
            else sb.append(message)
            sb.append(NPStringFog.decode(""))
        }
        if (tag != null) {
            sb.append(separator)
            // Only a hex hash of the tag is printed, not the tag itself.
            sb.append(Integer.toHexString(tag.hashCode()))
        }
        return sb.toString()
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        // Fields are written under ids 1, 3, 4, 6, 7 and 8 inside one header, and
        // finishObjectHeader needs the start position returned here.
        val headerStart = ParcelWriter.beginObjectHeader(parcel, 20293)
        ParcelWriter.writeHeader(parcel, 1, 4)
        parcel.writeInt(code)
        ParcelWriter.writeString(parcel, 3, name)
        ParcelWriter.writeString(parcel, 4, message)
        ParcelWriter.writeString(parcel, 6, tag)
        ParcelWriter.writeParcelable(parcel, 7, parent, i)
        ParcelWriter.writeList(parcel, 8, entries)
        ParcelWriter.finishObjectHeader(parcel, headerStart)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<StatusInfo> = StatusInfoCreator()

        init {
            Process.myUid()
            Process.myPid()
        }
    }
}
