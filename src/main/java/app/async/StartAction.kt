/*
 * Suspends while the owning worker runs its loop, returning when it ends.
 */
package app.async

class StartAction(private val owner: Worker) {
  suspend operator fun invoke() {
    owner.runLoop()
  }
}
