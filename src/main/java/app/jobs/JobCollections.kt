package app.jobs

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job

/** Joins jobs. */
object JobCollections {
    /** Completes [target] as [source] completes: with its failure or cancellation, or with Unit. */
    @JvmStatic
    fun link(source: Job, target: CompletableDeferred<Unit>) {
        source.invokeOnCompletion { error -> if (error == null) target.complete(Unit) else target.completeExceptionally(error) }
    }
}
