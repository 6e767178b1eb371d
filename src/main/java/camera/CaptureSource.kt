package camera

/** Where captured state comes from. */
interface CaptureSource
