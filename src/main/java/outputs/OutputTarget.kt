package outputs

/** Where processed images go. */
interface OutputTarget
