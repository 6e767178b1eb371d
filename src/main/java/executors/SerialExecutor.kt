package executors

/** The serial executor dispatch2's kinds name is threading's. */
typealias SerialExecutor = threading.SerialExecutor
