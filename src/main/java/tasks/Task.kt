package tasks

/** The task OnCompleteListener is told of is app.http's Operation. */
typealias Task = app.http.Operation
