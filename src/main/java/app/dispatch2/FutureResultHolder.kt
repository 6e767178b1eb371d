package app.dispatch2

import java.util.concurrent.CompletableFuture

/** A result that will be given later. */
class FutureResultHolder(val future: CompletableFuture<Any?> = CompletableFuture())
