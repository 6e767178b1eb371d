package app.delegate

/** The key kind 0's map keeps its binding under. */
class BindingKey
