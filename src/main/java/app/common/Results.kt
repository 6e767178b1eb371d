package app.common

/** One with results.Results (consume is its check). */
typealias Results = results.Results
