package app.async

/** A state machine that takes its events, in order, from its [queue]. */
class StateMachine {
    val queue = EventQueue()

    class EventQueue {
        val messages = ArrayDeque<StateEventMessage>()

        fun enqueue(message: StateEventMessage) {
            synchronized(messages) { messages.addLast(message) }
        }
    }
}
