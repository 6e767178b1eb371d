package session

/** Identifies a media session. */
class SessionToken
