package app.dispatch6

/** dispatch4.TaskRunnable kind 5's capture is the recording task that dispatch2 kind 11 sets up. */
typealias PendingCapture = recording.RecordingTask
