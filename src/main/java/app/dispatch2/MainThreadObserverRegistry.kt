package app.dispatch2

/** Observers added and removed on the main thread only. */
class MainThreadObserverRegistry(owner: Owner) : ObserverRegistry(owner)
