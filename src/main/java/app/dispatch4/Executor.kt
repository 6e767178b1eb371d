package app.dispatch4

/** The executor a camera's work runs on. */
interface Executor : java.util.concurrent.Executor
