package futureadapter

/** One with futures.Completer. */
typealias Completer = futures.Completer
