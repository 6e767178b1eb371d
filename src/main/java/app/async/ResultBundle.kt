/*
 * Groups outputs, stream and extras maps, and an optional location callback.
 */
package app.async

import java.util.ArrayList
import java.util.LinkedHashMap

data class ResultBundle(
    val outputs: ArrayList<Any>,
    val streams: LinkedHashMap<Any, Any>,
    val cameraInfo: LocationCallback?,
    val extras: LinkedHashMap<Any, Any>,
)
