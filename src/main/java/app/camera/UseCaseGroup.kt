/*
 * Derives session-wide surface data from a collection of use cases, reading each one's p or q
 * stream info depending on usePrimary. Lazy properties build per-surface maps, a combined g1_2
 * builder, and its checked output and target list, each computed once on first access.
 * attachSurface finds the use case that owns a given surface and launches a SessionConfigNotifier
 * for it on the main dispatcher.
 */
package app.camera

import A4.P2_2
import H0.g_2
import J.o1_2
import P.A1_2
import P.g1_2
import P.h1_2
import P.o0_2
import P.y1_2
import android.media.MediaCodec
import android.util.Log
import com.quaronia.eqnqt.np.NPStringFog
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UseCaseGroup(
    val useCases: Collection<o1_2>,
    val usePrimary: Boolean
) {

    // Maps the first surface of each session config to the value of the option, if any config sets it.
    val metadataMap by lazy {
        val streamInfos = mutableListOf<h1_2>()
        val configs = mutableListOf<y1_2>()
        for (useCase in useCases) {
            if (usePrimary) {
                streamInfos.add(useCase.p)
            } else {
                streamInfos.add(useCase.q)
            }
            configs.add(useCase.i)
        }
        val tag = NPStringFog.decode("")
        // Any stream info whose g.c equals 5 disables the whole map, which is then returned empty.
        if (streamInfos.any { it.g.c == 5 }) {
            if (P2_2.e(6, tag)) {
                Log.e(tag, NPStringFog.decode(""))
            }
            return@lazy emptyMap<o0_2, Any>()
        }
        val map = mutableMapOf<o0_2, Any>()
        val option = A.i_2.a
        val useCaseConfigs = ArrayList(configs)
        for (info in streamInfos) {
            // An info that sets the option must have exactly one surface; otherwise the map, still
            // empty at this point, is returned.
            if (info.g.b.N.containsKey(option) && info.b().size != 1) {
                if (P2_2.e(6, tag)) {
                    Log.e(tag, NPStringFog.decode("") + info.b().size + NPStringFog.decode(""))
                }
                return@lazy map
            }
            if (!info.g.b.N.containsKey(option)) {
                continue
            }
            // streamInfos and useCaseConfigs were filled in the same useCases order, so position
            // picks the config of the same use case as inner.
            var position = 0
            for (inner in streamInfos) {
                // Metering-repeating use cases get 1L whatever the option holds; other infos
                // without the option get no entry.
                if (useCaseConfigs[position].m() == A1_2.METERING_REPEATING) {
                    g_2.g(NPStringFog.decode(""), inner.b().isNotEmpty())
                    map[inner.b()[0]] = 1L
                } else if (inner.g.b.N.containsKey(option)) {
                    if (inner.b().isNotEmpty()) {
                        map[inner.b()[0]] = inner.g.b.f(option)!!
                    }
                }
                position++
            }
            // Only the first info that sets the option triggers the fill. With three use cases
            // where only the second sets it, the first is skipped, the second fills entries for
            // all three, and the loop then stops.
            break
        }
        if (P2_2.e(3, tag)) {
            Log.d(tag, NPStringFog.decode("") + map)
        }
        map
    }

    val configMap by lazy {
        val streamInfos = mutableListOf<h1_2>()
        for (useCase in useCases) {
            if (usePrimary) {
                streamInfos.add(useCase.p)
            } else {
                streamInfos.add(useCase.q)
            }
        }
        val configs = mutableMapOf<o0_2, Any>()
        // Every surface of every selected info gets an entry, and a surface listed twice keeps the
        // last value written. Without T, a surface whose j is MediaCodec maps to 1L and any other
        // surface maps to 0L.
        for (info in streamInfos) {
            for (surface in info.b()) {
                if (info.g.b.N.containsKey(z.b_2.T) &&
                    info.g.b.f(z.b_2.T) != null
                ) {
                    configs[surface] = info.g.b.f(z.b_2.T)!!
                } else {
                    configs[surface] = if (surface.j == MediaCodec::class.java) 1L else 0L
                }
            }
        }
        configs
    }

    val surfaceList by lazy {
        g1_2().apply {
            useCases.forEach {
                if (usePrimary) {
                    // Infos are added in useCases iteration order.
                    a(it.p)
                } else {
                    a(it.q)
                }
            }
        }
    }

    val outputLazy by lazy {
        // Throws IllegalStateException when surfaceList.c() is false; a failed lazy initializer
        // runs again on the next access.
        check(surfaceList.c()) { NPStringFog.decode("") }
        surfaceList.b()
    }
    val targetsLazy by lazy {
        check(surfaceList.c()) { NPStringFog.decode("") }
        val output = outputLazy
        val group = output.b
        // With a non-null b, the result is the output's surfaces followed by group.f(), wrapped as
        // unmodifiable; otherwise output.b() is returned as is.
        if (group != null) {
            val combineList = mutableListOf<o0_2>()
            combineList.addAll(output.b())
            combineList.add(group.f())
            Collections.unmodifiableList(combineList)
        } else {
            output.b()
        }
    }

    fun attachSurface(imageSaver: o0_2){
        val tag = NPStringFog.decode("")
        if (P2_2.e(3, tag)) {
            Log.d(tag,NPStringFog.decode("") + imageSaver +NPStringFog.decode(""))
        }
        // Takes the first use case whose selected info lists the surface; with no match, useCase
        // is null and so is streamInfo.
        val useCase = useCases.firstOrNull { useCase ->
            val streamInfo = if (usePrimary) {
                useCase.p
            } else {
                useCase.q
            }
            streamInfo.b().contains(imageSaver)
        }
        val streamInfo = useCase?.p
        // The launch uses a new main-dispatcher scope that is not tied to this object.
        CoroutineScope(Dispatchers.Main).launch(block = SessionConfigNotifier(streamInfo, null))
    }

}
