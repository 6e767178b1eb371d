package app.session

/** The camera a session is opened on. */
class SessionContext(val cameraId: String)
