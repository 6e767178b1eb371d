package app.cache2

/** The camera host's session behind a [LazySession]. */
interface CacheSession : RenderFrame
