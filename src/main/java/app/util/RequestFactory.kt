/*
 * Builds a StreamKey from a channel name, an optional user name and stream options.
 * createRequestFromPair reads these from the ids of two RequestSources and from the channel's
 * config.
 */
package app.util

import app.dispatch2.RequestSource
import app.dispatch2.SourceConfig
import app.dispatch2.StreamOptions
import stream.StreamKey

object RequestFactory {

    fun createRequest(
        channelName: String,
        userName: String?,
        streamKey: StreamOptions
    ): StreamKey {
        // The channel name comes first and the user name is added only when present, so ("news",
        // null) gives [news] and ("news", "ann") gives [news, ann].
        val items: MutableList<Any?> = mutableListOf(channelName)
        if (userName != null) items.add(userName)
        return StreamKey(items, streamKey)
    }

    fun createRequestFromPair(
        channel: RequestSource,
        user: RequestSource?
    ): StreamKey {
        val userName = user?.id?.key()
        // Throws ClassCastException when the channel's config is not a SourceConfig.
        val options = (channel.config as SourceConfig).streamOptions
        val channelName = channel.id.key()
        return createRequest(channelName, userName, options)
    }
}
