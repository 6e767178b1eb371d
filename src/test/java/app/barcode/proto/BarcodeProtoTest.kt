package app.barcode.proto

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.Q0_2
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.x0
import com.google.crypto.tink.shaded.protobuf.O_2
import com.google.crypto.tink.shaded.protobuf.k_2
import com.google.crypto.tink.shaded.protobuf.u_2
import keyvalue.Worker
import mivemex.FloatPoints
import mivemex.PointGroupList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The barcode and key protos: built field by field, then stopped where their hidden (blank) schemas are read. */
class BarcodeProtoTest {
    @Test
    fun messagesAreBuiltUntilTheirSchemaIsRead() {
        val builder = ImageSize.newBuilder()
        val size = builder.instance as ImageSize
        ImageSize.setWidth(size, 640)
        ImageSize.setHeight(size, 480)
        assertEquals(640 to 480, size.width to size.height)
        // Building makes the message immutable through its schema, read from its blank message info.
        assertThrows(IndexOutOfBoundsException::class.java) { builder.build() }

        val points = FloatPoints.newBuilder().instance as FloatPoints
        repeat(12) { FloatPoints.addXValue(points, it / 10f) } // grows past the first copy's room
        val groups = PointGroupList.newBuilder().instance as PointGroupList
        PointGroupList.addGroup(groups, points)
        assertThrows(IndexOutOfBoundsException::class.java) { PointGroupList.newBuilder().build() }

        val key = Worker.newBuilder().instance as Worker
        Worker.setKeyValue(key, k_2(byteArrayOf(1, 2, 3)))
        assertEquals(listOf<Byte>(1, 2, 3), key.keyValue.toByteArray().toList())
    }

    @Test
    fun parsingStopsAtTheHiddenSchema() {
        assertThrows(Q0_2::class.java) { ScanRequest.parseFrom(byteArrayOf(8, 1), x0()) }
        assertThrows(O_2::class.java) { Worker.parseFrom(k_2(byteArrayOf(8, 1)), u_2()) }
    }
}
