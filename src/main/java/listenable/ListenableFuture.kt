package listenable

/** Guava's listenable future as CameraX ships it. */
typealias ListenableFuture = O4.d_2
