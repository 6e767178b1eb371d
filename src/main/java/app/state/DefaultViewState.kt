package app.state

import app.model.ViewState

/** The view's state when nothing was asked: its [scale] over the full [width] x [height]. */
class DefaultViewState(scale: Float, val width: Float, val height: Float) : ViewState(scale)
