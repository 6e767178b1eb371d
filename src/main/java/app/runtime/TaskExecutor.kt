package app.runtime

/** Runs a loader's work. */
interface TaskExecutor
