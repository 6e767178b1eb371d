package app.dispatch2

/** A request source's configuration: the options of its stream. */
class SourceConfig(val streamOptions: StreamOptions)
