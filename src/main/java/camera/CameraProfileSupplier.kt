/*
 * Returns one value chosen by the integer kind fixed at construction, so each instance acts as a
 * small factory that `invoke` can be called on repeatedly. Each numbered branch builds or fetches
 * its own result: holder and plugin API objects, a bounded random int, a map of profile tables,
 * string lists, lists of stream candidate combinations, brand and product checks, or a set of bit
 * indices read from a property string. Apart from kind, no state is kept between calls, so a
 * branch's result depends only on what it reads at the time of the call.
 */
package camera

import android.os.Build
import androidx.camera.core.internal.compat.quirk.BackportedFixQuirk
import app.async.LambdaDispatcher
import app.cache2.EmptyHolder
import app.camera.ResolutionTable
import app.dispatch2.CandidateBuilder
import app.dispatch2.ImageFormat
import app.dispatch2.QualityLevel
import app.dispatch2.Resolution
import app.settings.Registrar
import app.settings.ServiceHolder
import app.util2.MapBuilder
import app.util2.ProfileTable
import app.util2.SdkGatedStrings
import com.quaronia.eqnqt.np.NPStringFog
import io.flutter.plugins.imagepicker.ImagePickerApi
import io.flutter.plugins.sharedpreferences.SharedPreferencesApi
import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi
import io.flutter.plugins.urllauncher.UrlLauncherApi
import io.flutter.plugins.videoplayer.AndroidVideoPlayerApi
import io.flutter.plugins.videoplayer.VideoPlayerInstanceApi
import keys.ProfileKey
import reader.ResponseReader
import unnamed.CameraInfo
import java.util.BitSet
import kotlin.random.Random

class CameraProfileSupplier(val kind: Int) : Function0<Any?> {
    /**
     * The registrar is not read; this constructor always selects kind 18, the bit-index branch.
     */
    constructor(registrar: Registrar) : this(18)

    override fun invoke(): Any? {
        val brandName = NPStringFog.decode("")
        when (kind) {
            0 -> {
                val quirkLazy = BackportedFixQuirk.a
                return ServiceHolder()
            }
            1 -> return CameraInfo()
            // `nextInt(2147418112)` yields 0 to 2147418111, so adding 65536 gives a value from
            // 65536 up to exactly Int.MAX_VALUE, with no overflow.
            2 -> return Random.Default.nextInt(2147418112) + 65536
            3 -> return ImagePickerApi.g()
            4 -> return SharedPreferencesApi.e()
            5 -> return SharedPreferencesAsyncApi.k()
            6 -> return UrlLauncherApi.c()
            7 -> return AndroidVideoPlayerApi.g()
            8 -> return VideoPlayerInstanceApi.h()
            9 -> {
                val defaultValue = SdkGatedStrings.defaultValue
                // `mutableMapOf` keeps insertion order, so the key order here is the iteration
                // order, with sixth before fifth. Each table holds positions 0 or 0 and 1, each
                // mapped to a LambdaDispatcher of a distinct kind, except sixth and fifth, which
                // share kind 22.
                return mutableMapOf(
                    ProfileKey.first to ProfileTable(
                        MapBuilder().apply {
                            put(0, LambdaDispatcher(25))
                            put(1, LambdaDispatcher(26))
                        }.entries
                    ),
                    ProfileKey.second to ProfileTable(
                        MapBuilder().apply {
                            put(0, LambdaDispatcher(24))
                        }.entries
                    ),
                    ProfileKey.third to ProfileTable(
                        MapBuilder().apply {
                            put(0, LambdaDispatcher(27))
                            put(1, LambdaDispatcher(28))
                        }.entries
                    ),
                    ProfileKey.fourth to ProfileTable(
                        MapBuilder().apply {
                            put(0, LambdaDispatcher(23))
                        }.entries
                    ),
                    ProfileKey.sixth to ProfileTable(
                        MapBuilder().apply {
                            put(0, LambdaDispatcher(22))
                        }.entries
                    ),
                    ProfileKey.fifth to ProfileTable(
                        MapBuilder().apply {
                            put(0, LambdaDispatcher(22))
                        }.entries
                    )
                )
            }
            10 -> return listOfNotNull(
                NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")
            )
            // `listOfNotNull` drops a null optionalValue, so the list then holds only the first
            // string.
            11 -> return listOfNotNull(
                NPStringFog.decode(""), SdkGatedStrings.optionalValue
            )
            12 -> {
                val tableLazy = ResolutionTable.lazyTable
                // The list order is the order of insertion: the two single PRIV streams at 1080p
                // and at 720p come first, then the combinations for each of the nine resolution
                // pairs in the order written.
                val candidates = ArrayList<CandidateBuilder>()
                val range = QualityLevel.defaultRange
                val priv = ImageFormat.PRIV
                val full = CandidateBuilder()
                full.add(ResponseReader.build(priv, Resolution.S1080P_16_9, range))
                candidates.add(full)
                val hd = CandidateBuilder()
                hd.add(ResponseReader.build(priv, Resolution.S720P_16_9, range))
                candidates.add(hd)
                candidates.addAll(
                    ResolutionTable.pairCombinations(
                        Resolution.S1080P_16_9,
                        Resolution.MAXIMUM_16_9
                    )
                )
                candidates.addAll(
                    ResolutionTable.pairCombinations(
                        Resolution.S1080P_16_9,
                        Resolution.UHD
                    )
                )
                candidates.addAll(
                    ResolutionTable.pairCombinations(
                        Resolution.S1080P_16_9,
                        Resolution.S1440P_16_9
                    )
                )
                candidates.addAll(
                    ResolutionTable.pairCombinations(
                        Resolution.S1080P_16_9,
                        Resolution.S1080P_16_9
                    )
                )
                candidates.addAll(
                    ResolutionTable.pairCombinations(
                        Resolution.S720P_16_9,
                        Resolution.MAXIMUM_16_9
                    )
                )
                candidates.addAll(
                    ResolutionTable.pairCombinations(
                        Resolution.S720P_16_9,
                        Resolution.UHD
                    )
                )
                candidates.addAll(
                    ResolutionTable.pairCombinations(
                        Resolution.S720P_16_9,
                        Resolution.S1080P_16_9
                    )
                )
                candidates.addAll(
                    ResolutionTable.pairCombinations(
                        Resolution.X_VGA,
                        Resolution.MAXIMUM_4_3
                    )
                )
                candidates.addAll(
                    ResolutionTable.pairCombinations(
                        Resolution.S1080P_4_3,
                        Resolution.MAXIMUM_4_3
                    )
                )
                return candidates
            }
            13 -> {
                // Builds exactly four candidates: two PRIV streams at 1080p, 1080p with 1440p,
                // 1080p with UHD, and a three-stream PRIV, YUV, PRIV set all at 1080p.
                val candidates = ArrayList<CandidateBuilder>()
                val first = CandidateBuilder()
                val range = QualityLevel.defaultRange
                val priv = ImageFormat.PRIV
                val full = Resolution.S1080P_16_9
                first.add(ResponseReader.build(priv, full, range)); first.add(ResponseReader.build(priv, full, range))
                candidates.add(first); val second = CandidateBuilder()
                second.add(ResponseReader.build(priv, full, range))
                second.add(ResponseReader.build(priv, Resolution.S1440P_16_9, range))
                candidates.add(second)
                val third = CandidateBuilder()
                third.add(ResponseReader.build(priv, full, range))
                third.add(ResponseReader.build(priv, Resolution.UHD, range))
                candidates.add(third)
                val fourth = CandidateBuilder()
                fourth.add(ResponseReader.build(priv, full, range))
                fourth.add(ResponseReader.build(ImageFormat.YUV, full, range)); fourth.add(ResponseReader.build(priv, full, range))
                candidates.add(fourth)
                return candidates
            }
            // Returns true unconditionally, with no device check.
            14 -> return true
            // `equals` on the brand is case-sensitive, so a brand that differs only in letter case
            // gives false.
            15 -> return Build.BRAND.equals(NPStringFog.decode(""))
            16 -> return Build.BRAND.equals(brandName)
            17 -> {
                Build.BRAND.equals(brandName)
                return setOf(
                    NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")
                ).contains(Build.PRODUCT)
            }
            18 -> {
                // Reads a comma-separated list of longs through a reflective static call
                // and collects the indices of the bits set in them.
                var property = ""
                // Any failure in the reflective lookup or call is swallowed, which leaves property
                // empty.
                try {
                    val clazz = Class.forName(NPStringFog.decode(""))
                    property =
                        (clazz.getMethod(
                            NPStringFog.decode(""),
                            String::class.java,
                            String::class.java
                        ).invoke(clazz, NPStringFog.decode(""), "") as String)
                } catch (e: Exception) {
                }
                val words = java.util.ArrayList<Long>()
                // Parsing stops at the first part that is not a long and keeps those before it, so
                // "5,x,7" gives [5]. An empty property splits to one empty part, which fails at
                // once and leaves words empty.
                for (part in property.split(',')) {
                    try {
                        words.add(java.lang.Long.valueOf(java.lang.Long.parseLong(part)))
                    } catch (_: NumberFormatException) {
                        break
                    }
                }
                // Word k supplies bits 64k to 64k+63, lowest bit first, so "5" (binary 101) sets
                // indices 0 and 2, and "0,1" sets only index 64.
                val bits = BitSet.valueOf(words.toLongArray())
                val size = bits.size()
                // `valueOf` drops trailing zero words, so an empty list or "0" gives size 0 and an
                // empty set.
                if (size == 0) {
                    return emptySet<Int>()
                }
                // Bit 0 is checked directly, because `nextSetBit(i + 1)` only looks past i. The
                // walk ends when `nextSetBit` returns -1, and the Int.MAX_VALUE guard keeps i + 1
                // from overflowing. Trace for "5": 0 is added, the next set bit is 2 and is added,
                // then -1 ends the loop, giving {0, 2}.
                return buildSet(size) {
                    var i = 0
                    while (i >= 0) {
                        if (bits.get(i)) {
                            add(i)
                        }
                        i = if (i == Int.MAX_VALUE) -1 else bits.nextSetBit(i + 1)
                    }
                }
            }
            // Returns a constant with only bit 25 set.
            19 -> return 33554432
            else -> return EmptyHolder()
        }
    }
}
