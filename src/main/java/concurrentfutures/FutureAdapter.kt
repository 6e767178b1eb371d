package concurrentfutures

/** One with concurrent.FutureAdapter. */
typealias FutureAdapter = concurrent.FutureAdapter
