/*
 * Passes events and configs to the generated encoders with a ValueEncoder that records
 * tag-to-value pairs instead of writing bytes, so each test compares the tags a property lands
 * under. Building a ProtoWriter is checked only to fail during static initialisation.
 */
package app.codec2

import app.annotation.AnnotatedKey
import app.annotation.ValueEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.nio.charset.IllegalCharsetNameException

/** Telemetry events encoded as protobuf fields. */
class ProtoEncodingTest {
    /** Records each field an encoder writes, by its protobuf tag. */
    private class Recorder : ValueEncoder {
        val fields = linkedMapOf<Int, Any?>()
        private fun tag(key: AnnotatedKey) = (key.getAnnotation(TagAnnotation::class.java) as ProtoField).tag
        /**
         * Null values are skipped, so only the fields a test sets appear; a later write under a
         * tag replaces the earlier one.
         */
        override fun add(key: AnnotatedKey, value: Any?) = apply { if (value != null) fields[tag(key)] = value }
        /**
         * Values keep their boxed Int or Long type, so the expected maps must use 6 and 7L to
         * compare equal.
         */
        override fun addInt32(key: AnnotatedKey, value: Int) = add(key, value)
        override fun addInt64(key: AnnotatedKey, value: Long) = add(key, value)
    }

    @Test
    fun encodersWriteFieldsUnderTheTagsTheWriterReads() {
        val event = Event().apply { first = "a"; sixth = 6; seventh = 7L }
        assertEquals(mapOf(1 to "a", 33 to 6, 106 to 7L), Recorder().apply { EventEncoder2.INSTANCE.encode(event, this) }.fields)
        val config = RequestConfig().apply { field1 = 1; field14 = "last" }
        assertEquals(mapOf(1 to 1, 14 to "last"), Recorder().apply { FieldEncoder.INSTANCE.encode(config, this) }.fields)
        assertEquals(mapOf(1 to "p"), Recorder().apply { EventEncoder.INSTANCE.encode(LogEvent("p"), this) }.fields)
    }

    @Test
    fun theWriterStopsAtItsHiddenCharsetName() {
        val error = runCatching { ProtoWriter(ByteArrayOutputStream(), hashMapOf<Any, Any>(), hashMapOf<Any, Any>(), EventEncoder.INSTANCE) }
            .exceptionOrNull()
        assertTrue(error is ExceptionInInitializerError && error.cause is IllegalCharsetNameException)
    }
}
