package app.session

/** The settings a session was made with. */
class SessionConfig
