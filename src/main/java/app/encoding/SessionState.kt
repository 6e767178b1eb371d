package app.encoding

/** The states of an encoding session, in order. */
enum class SessionState { UNCONFIGURED, CONFIGURING, CONFIGURED, STARTED, RELEASED }
