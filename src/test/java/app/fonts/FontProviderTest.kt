package app.fonts

import android.app.Application
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A font provider is trusted only when it belongs to the requested package and that package's signatures match the
 * request's certificates. The content scheme of the font query is hidden (blank), so the resolver hands out no
 * client and a trusted provider's font list stays empty: the job stops there.
 */
@RunWith(RobolectricTestRunner::class)
class FontProviderTest {
    private val signature = byteArrayOf(1, 2)
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun installProvider() {
        shadowOf(app.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            authority = "fonts.test"; packageName = app.packageName; name = "Fonts"
        })
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature(signature))
    }

    private fun fonts(pkg: String, certificate: ByteArray) =
        FontProvider.getFonts(app, listOf(FontRequest("fonts.test", pkg, "name=Test", listOf(listOf(certificate)), null, "id")))

    @Test
    fun trustedProviderIsQueried() {
        assertEquals(0, (fonts(app.packageName, signature).fonts!!.single() as Array<*>).size)
    }

    @Test
    fun untrustedProvidersAreRefused() {
        assertNull(fonts(app.packageName, byteArrayOf(9)).fonts)
        val otherPackage = runCatching { fonts("other.package", signature) }.exceptionOrNull()
        assertEquals(PackageManager.NameNotFoundException::class.java, otherPackage!!.javaClass)
    }
}
