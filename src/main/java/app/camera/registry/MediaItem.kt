/*
 * Builds one Closer per item of each channel entry whose id matches a key of the message, and sets
 * up the group state those Closers advance. It starts in STARTED with a pending count of distinct
 * kinds.
 */
package app.camera.registry

import app.camera.util.ChannelEntry
import app.camera.util.RemoteMessage2
import app.camera.util.UnsignedInt
import app.util.ResultFactory
import atomic.Clock
import atomic.Counter
import atomic.StateRef
import com.quaronia.eqnqt.np.NPStringFog
import java.util.concurrent.CopyOnWriteArrayList

internal class MediaItem(message: RemoteMessage2, val timeout: Long, val deadline: Long, set: Set<ChannelEntry>) {
    /**
     * Read from the clock shared by all instances.
     */
    val startedAt: Long = clock.now()
    val monitor: ServiceConstants = ServiceConstants(this)

    val tasks: List<Closer>
    val state: StateRef
    val pending: Counter
    val listeners: CopyOnWriteArrayList<Any?>

    init {
        val built = mutableListOf<Closer>()
        // Keys with no matching entry add no Closers.
        for (key in message.r().keys) {
            val tid = (key as UnsignedInt).value
            set.firstOrNull { it.id == tid }?.let { e ->
                val remaining = ResultFactory.createIntResult(e.items.size)
                for (i in e.items.indices) built.add(Closer(this, tid, e.items[i].id, remaining))
            }
        }
        tasks = built
        state = ResultFactory.createObjectResult(ApkFileUtils.STARTED)
        // Counts distinct kinds, not Closers. For example, kinds 4, 4 and 7 give 2.
        pending = ResultFactory.createIntResult(tasks.map { UnsignedInt(it.kind) }.distinct().size)
        listeners = CopyOnWriteArrayList()
    }

    override fun toString(): String = buildString {
        append(NPStringFog.decode(""))
        append(NPStringFog.decode("")).append(startedAt).append(')')
        append('(').append(timeout).append('@').append(deadline).append(')')
    }

    companion object {
        val clock: Clock = ResultFactory.createEmptyResult()
    }
}
