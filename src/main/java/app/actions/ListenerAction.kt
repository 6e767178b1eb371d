package app.actions

/** An event handed to a player's analytics listeners, by [kind]. */
class ListenerAction(val kind: Int)
