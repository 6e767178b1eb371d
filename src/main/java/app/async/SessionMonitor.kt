package app.async

/** Watches the loads of a session. */
interface SessionMonitor
