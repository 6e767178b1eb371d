/*
 * Three separate checks: converting a Keyset to its proto fails in static initialisation,
 * AdServiceConnection.create builds a key's output prefix from its parameters and id, and
 * ProviderRegistry returns the registered provider whose predicate accepts a URI or throws
 * GeneralSecurityException when none does.
 */
package app.keyset

import app.crypto.AdServiceConnection
import app.crypto.EncoderHelper
import app.crypto.KeyParameters
import keyvalue.InitialState
import keyvalue.Keyset
import keyvalue.KeysetEntry
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import java.nio.charset.IllegalCharsetNameException
import java.security.GeneralSecurityException

/** Keysets, their keys' output prefixes, and the providers that serve key URIs. */
class KeysetTest {
    @Test
    fun keysetConversionStopsAtItsHiddenCharsetName() {
        val keyset = Keyset(7, listOf(KeysetEntry("type", 7, InitialState.ENABLED, 1)))
        val error = runCatching { KeysetConverter.toProto(keyset) }.exceptionOrNull()
        assertTrue(error is ExceptionInInitializerError && error.cause is IllegalCharsetNameException)
    }

    @Test
    fun keyPrefixIsTheMarkerAndTheIdOrNothing() {
        // With the id prefix, marker byte 1 is followed by id 0x01020304 in big-endian order: 1,
        // 1, 2, 3, 4.
        val prefixed = AdServiceConnection.create(KeyParameters(EncoderHelper.WITH_ID_PREFIX), 0x01020304)
        assertArrayEquals(byteArrayOf(1, 1, 2, 3, 4), prefixed.keyData.toByteArray())
        assertArrayEquals(byteArrayOf(), AdServiceConnection.create(KeyParameters(EncoderHelper.NO_PREFIX), null).keyData.toByteArray())
        // The id's presence must match the prefix kind: an id without a prefix, or a prefix
        // without an id, throws GeneralSecurityException.
        assertTrue(runCatching { AdServiceConnection.create(KeyParameters(EncoderHelper.NO_PREFIX), 5) }.exceptionOrNull() is GeneralSecurityException)
        assertTrue(runCatching { AdServiceConnection.create(KeyParameters(EncoderHelper.WITH_ID_PREFIX), null) }.exceptionOrNull() is GeneralSecurityException)
    }

    @Test
    fun registryHandsOutTheProviderThatSupportsTheUri() {
        val aws = KeyProvider { it.startsWith("aws-kms://") }
        val gcp = KeyProvider { it.startsWith("gcp-kms://") }
        // providers is shared static state, so the finally block clears it for other tests.
        ProviderRegistry.providers.addAll(listOf(aws, gcp))
        try {
            assertSame(gcp, ProviderRegistry.findProvider("gcp-kms://key"))
            assertTrue(runCatching { ProviderRegistry.findProvider("other://key") }.exceptionOrNull() is GeneralSecurityException)
        } finally {
            ProviderRegistry.providers.clear()
        }
    }
}
