package stream

import app.dispatch2.StreamOptions

/** Names a stream: its channel (and user) names and its options. */
data class StreamKey(val items: List<Any?>, val options: StreamOptions)
