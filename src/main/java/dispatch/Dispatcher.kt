package dispatch

/** Runs a pipeline. */
class Dispatcher
