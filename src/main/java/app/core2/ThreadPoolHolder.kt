package app.core2

import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The camera's request executor, made on first use. */
class ThreadPoolHolder {
    val executor: Lazy<Executor> = lazy { Executors.newSingleThreadExecutor() }
}
