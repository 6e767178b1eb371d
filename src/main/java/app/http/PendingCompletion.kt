package app.http

/** The completion that dispatch4.TaskRunnable kind 10 hands to the Firebase plugin registry. */
typealias PendingCompletion = TaskCompletionSource
