package app.async

/** Watches a loader. */
interface LoadObserver
