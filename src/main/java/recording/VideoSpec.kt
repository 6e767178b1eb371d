package recording

/** The video settings a recording asks for. */
class VideoSpec(val settings: Any?)
