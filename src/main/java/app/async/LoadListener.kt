package app.async

/** Told of a loader's loads. */
interface LoadListener
