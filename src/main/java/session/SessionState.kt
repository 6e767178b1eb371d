package session

/** The states of a logging session. */
enum class SessionState { IDLE, STARTED, STOPPED }
