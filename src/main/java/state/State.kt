package state

/** The three states that [app.util.ActivityResolver] describes. */
sealed class State

class StateA : State()

class StateB : State()

class StateC : State()
