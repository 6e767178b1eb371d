package com.google.firebase.messaging

import android.util.Base64
import java.security.KeyPairGenerator
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.KeyStoreConfig
import storage.SecureStorage

/** The secure storage's AES-GCM storage cipher (B_2 kind 19) with its data key wrapped in shared preferences. */
@RunWith(RobolectricTestRunner::class)
class StorageCipherTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun newDataKeyIsWrappedIntoPreferencesThenHiddenTransformationStops() {
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val wrap = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, pair.public) }

        // The storage cipher's own transformation is a hidden (blank) string: no cipher has that name.
        val factory = SecureStorage.CipherFactory(KeyStoreConfig("secure_store"), null)
        assertThrows(NoSuchAlgorithmException::class.java) { factory.createCipher(app, wrap) }

        // Before that, a fresh 32-byte data key was wrapped by the given cipher and kept under the (blank) key name.
        val stored = app.getSharedPreferences("secure_store", 0).getString("", null)!!
        val unwrap = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, pair.private) }
        assertEquals(32, unwrap.doFinal(Base64.decode(stored, 0)).size)
    }

    @Test
    fun valueStoredThroughPreferencesReadsBackAndEachEncryptionHasItsOwnIv() {
        val key = SecretKeySpec(ByteArray(32) { it.toByte() }, "AES")
        val cipher = B_2(19, "secure_store", Cipher.getInstance("AES/GCM/NoPadding"), SecureRandom(), key)
        val preferences = app.getSharedPreferences("secure_values", 0)

        SecureStorage.writeAll(hashMapOf("token" to "s3cret"), preferences, cipher)

        val encrypted = Base64.decode(preferences.getString("token", null), 0)
        assertEquals(12 + 6 + 16, encrypted.size)
        assertEquals("s3cret", String(cipher.c(encrypted), Charsets.UTF_8))
        val again = cipher.a("s3cret".toByteArray())
        assertFalse(again.copyOf(12).contentEquals(encrypted.copyOf(12)))
        assertArrayEquals("s3cret".toByteArray(), cipher.c(again))
    }
}
