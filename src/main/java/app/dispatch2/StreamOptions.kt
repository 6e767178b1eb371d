package app.dispatch2

/** The options of a requested stream. */
class StreamOptions
