package futures

import java.util.concurrent.CompletableFuture

/** A result that a [encoder.MediaEncoder] still owes. */
class PendingFuture : CompletableFuture<Any?>()
