package app.async

import app.core.CachedAsset
import app.runtime.TaskExecutor
import app.runtime.Tracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

/** Loads an entry: its [status] is loading until it is ready (or closed). */
class Loader() {
    val status = MutableStateFlow<State>(LoadingState())

    /** The asset it was started with (by CallController.readValue). */
    var asset: CachedAsset? = null
        private set

    constructor(
        name: String, asset: CachedAsset, priority: Int, timeoutMillis: Long, executor: TaskExecutor,
        registry: SessionRegistry, listener: LoadListener, monitor: SessionMonitor, tracker: Tracker,
        observer: LoadObserver, primaryOption: Any?, secondaryOption: Any?,
    ) : this() {
        this.asset = asset
    }

    /** Makes the loader ready with its asset, in [scope]; answers the asset. */
    fun start(scope: CoroutineScope): Any? {
        status.value = ReadyState(asset)
        return asset
    }
}

/** A loader is still loading. */
class LoadingState : State()

/** A loader is done: its [value]. */
class ReadyState(val value: Any?) : State()
