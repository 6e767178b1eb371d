package app.dispatch2

/** Hands a result list, or the error that ended it, on to [callback]. */
class ResultRelay(val callback: ResultCallback)
