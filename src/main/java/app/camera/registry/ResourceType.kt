package app.camera.registry

/** The kinds of resources released with the camera. */
enum class ResourceType { THREAD }
