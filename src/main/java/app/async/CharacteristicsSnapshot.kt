package app.async

/** A camera's characteristics as the camera properties keep them. */
typealias CharacteristicsSnapshot = CameraCharacteristicsReader
