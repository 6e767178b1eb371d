package app.codec2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import java.util.concurrent.TimeUnit

/** A completed future answers at once, cannot be cancelled and wants a time unit. */
class CompletedFutureTest {
    @Test
    fun answersAtOnceAndRefusesMissingUnit() {
        val future = CompletedFuture(1.5f)
        assertFalse(future.cancel(true))
        assertEquals(1.5f, future.get(1, TimeUnit.SECONDS))
        assertEquals(NullPointerException::class.java, runCatching { future.get(1, null) }.exceptionOrNull()?.javaClass)
    }
}
