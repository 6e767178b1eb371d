package listener

/** Listens to camera sessions. */
interface SessionListener
