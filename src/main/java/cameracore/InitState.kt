package cameracore

/** Where CameraX is in its life. */
enum class InitState { UNINITIALIZED, INITIALIZING, INITIALIZING_ERROR, INITIALIZED, SHUTDOWN }
