package app.cache2

import java.util.ArrayDeque
import java.util.Queue
import kotlinx.coroutines.sync.Mutex

/** The camera requests waiting for a session, in order, under [mutex]. */
class RenderPipeline {
    val mutex = Mutex()
    val queue: Queue<RenderTask> = ArrayDeque()
}
