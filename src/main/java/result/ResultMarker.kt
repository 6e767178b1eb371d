package result

/** Marks a value made by [app.util.ResultFactory]. */
object ResultMarker
