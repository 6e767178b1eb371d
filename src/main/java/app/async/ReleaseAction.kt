/*
 * Suspends the caller until the owner's awaiter reports being idle.
 */
package app.async

class ReleaseAction(private val owner: AppUtils) {
  suspend operator fun invoke() {
    owner.awaiter.awaitIdle()
  }
}
