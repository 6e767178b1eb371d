/*
 * Holds store, entries and tags together with a mutable policy that copyWith carries into each new
 * state.
 */
package app.cache2

import app.camera.util.RetentionPolicy

data class CacheState(
    val store: BaseTask = BaseTask(),
    val entries: Map<Any?, Any?> = LinkedHashMap(),
    val tags: Set<Any?> = LinkedHashSet(),
    var policy: RetentionPolicy? = null,
) {
    /**
     * The copy gets the policy value read at the moment of this call; a later assignment to either
     * state's policy does not reach the other.
     */
    fun copyWith(
        store: BaseTask,
        entries: Map<Any?, Any?>,
        tags: Set<Any?>,
    ): CacheState = CacheState(
        store = store,
        entries = entries,
        tags = tags,
        policy = policy,
    )
}
