package app.fps

/** What the camera supports, read from its properties. */
interface FrameRateSupport
