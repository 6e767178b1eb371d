package futures

/** A result that runs listeners once it is done: the callback-to-future adapter's future. */
typealias ListenableResult = O4.d_2
