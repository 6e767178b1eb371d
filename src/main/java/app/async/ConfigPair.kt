/*
 * Pairs an optional loader with an optional step, both defaulting to null.
 */
package app.async

import app.camera.util.Step

data class ConfigPair(
    val outputConfig: Loader? = null,
    val surfaceGroup: Step? = null,
)
