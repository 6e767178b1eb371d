package tasks

/** An action to perform. */
interface Action {
    fun perform()
}
