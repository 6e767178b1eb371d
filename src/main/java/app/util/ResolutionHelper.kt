package app.util

/** The camera size helper's cache of loggers: the logger cache of kind 1 ([ValueCache]). */
typealias ResolutionHelper = ValueCache
