package app.auth

import java.security.KeyStoreException
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The secure storage's RSA key wrapper (SecureKeyManager kind 27) stops at its hidden key-store type. */
@RunWith(RobolectricTestRunner::class)
class SecureKeyManagerTest {
    @Test
    fun keyWrapperStopsAtTheHiddenKeyStoreType() {
        assertThrows(KeyStoreException::class.java) {
            SecureKeyManager(RuntimeEnvironment.getApplication()) { "_key" }
        }
    }
}
