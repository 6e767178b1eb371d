package app.cache2

import calls.CallContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The deferred actions of DispatchRunnable that the player and call glue post. */
class DispatchRunnableTest {
    @Test
    fun guardedTasksSeeTheirFlagAndTextGoesToTheCall() {
        val guard = ThreadGuard()
        var seen = false
        DispatchRunnable(2, guard, Runnable { seen = guard.isGuarded() }).run()
        assertTrue(seen)
        assertFalse(guard.isGuarded())

        val sent = mutableListOf<Pair<String, Map<String, Any?>>>()
        DispatchRunnable(6, CallContext { method, arguments -> sent += method to arguments }, "hello").run()
        // Method and key are hidden (blank).
        assertEquals(listOf("" to mapOf("" to "hello")), sent)
    }
}
