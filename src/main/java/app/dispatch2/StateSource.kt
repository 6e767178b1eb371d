package app.dispatch2

/** Where a module's state comes from. */
interface StateSource
