/*
 * Value type pairing surface and output lists with size and rotation; outputs may be null.
 */
package app.camera

data class StreamConfig(
    val surfaces: List<Any>,
    val outputs: List<Any>?,
    val width: Int,
    val height: Int,
    val rotation: Int
){}
