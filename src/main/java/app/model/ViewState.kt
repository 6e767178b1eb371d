package app.model

/** The camera view's zoom [scale]. */
open class ViewState(val scale: Float)
