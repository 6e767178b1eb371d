package loader

/** What a loader does after a load error: retry it or not. */
class LoadErrorAction(val retry: Boolean)
