package recording

/** The states of an encoder session, in order. */
enum class SessionState { NOT_INITIALIZED, INITIALIZING, PENDING_RELEASE, READY, RELEASED }
