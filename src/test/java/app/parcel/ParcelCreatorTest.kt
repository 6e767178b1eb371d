package app.parcel

import android.content.Intent
import android.os.Binder
import android.os.Parcel
import androidx.fragment.app.b_2
import androidx.fragment.app.k0_2
import binder.BinderHolder
import binder.BinderProxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.IntentHolder

/** The parcel creators: each kind reads its object back from a parcel, nested creators included. */
@RunWith(RobolectricTestRunner::class)
class ParcelCreatorTest {
    private fun parcel(write: Parcel.() -> Unit): Parcel = Parcel.obtain().apply { write(); setDataPosition(0) }

    @Test
    fun creatorsReadTheirObjects() {
        val result = IntentHolder.CREATOR.createFromParcel(parcel { writeInt(7); writeInt(1); Intent("done").writeToParcel(this, 0) }) as IntentHolder
        assertEquals(7, result.resultCode)
        assertEquals("done", result.data!!.action)
        assertTrue(IntentHolder.CREATOR.newArray(2) is Array<*> && IntentHolder.CREATOR.newArray(2).javaClass.componentType == IntentHolder::class.java)

        // A binder without a local interface is reached through a proxy.
        val binder = Binder()
        val holder = BinderHolder.CREATOR.createFromParcel(parcel { writeStrongBinder(binder) }) as BinderHolder
        assertSame(binder, (holder.binderInterface as BinderProxy).remote)

        // The fragment manager's state reads its back stack through the back-stack record's creator.
        val state = ParcelCreatorFactory(14).createFromParcel(parcel {
            writeStringList(listOf("a")); writeStringList(listOf()); writeInt(1); writeInt(1); writeIntArray(intArrayOf(3)); writeString("tx")
            writeInt(0); writeString(null); writeStringList(listOf()); writeInt(0); writeInt(0)
        }) as k0_2
        assertEquals(listOf("a"), state.a)
        assertEquals("tx", (state.c[0] as b_2).name)
    }
}
