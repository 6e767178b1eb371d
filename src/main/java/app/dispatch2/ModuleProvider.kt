package app.dispatch2

/** Provides a module's settings and its state source. */
interface ModuleProvider {
    fun settings(): Settings

    fun stateSource(): StateSource
}
