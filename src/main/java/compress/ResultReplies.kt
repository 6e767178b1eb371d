package compress

/** Error answers of the image-compression plugin. */
object ResultReplies {
    @JvmStatic
    fun replyError(handler: CompressHandler, code: String, message: String?) {
        handler.replyError(code, message)
    }
}
