package app.dispatch4

/** While its [state] is enabled, a becoming-noisy event pauses the [host]'s player (command 3). */
class ResponseReader(val state: State, val host: Host) {
    class State(@Volatile var enabled: Boolean)

    class Host(val player: Player)

    fun interface Player {
        fun dispatchCommand(command: Int, flag: Boolean)
    }
}
