package task

import app.dispatch2.FutureResultHolder

/** The requests whose results are awaited. */
class RequestRegistry {
    val requests: MutableSet<FutureResultHolder> = HashSet()
}
