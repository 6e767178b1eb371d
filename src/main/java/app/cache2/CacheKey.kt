/*
 * Groups items, a retention policy and options into a key compared by all three values.
 */
package app.cache2

import app.camera.util.RetentionPolicy
import app.dispatch2.AppUtils

data class CacheKey(
    val items: List<Any?>,
    val flags: RetentionPolicy,
    val options: AppUtils,
)
