package app.async

/** The running part of a session; closing it stops what it still does. */
class ActiveSession {
    val lock = Any()

    @Volatile
    var closed = false
}
