package camera

/** The effect node's invalidation task is dispatch2's DispatchTask (kind 5 makes the output again). */
typealias CameraTask = app.dispatch2.DispatchTask
