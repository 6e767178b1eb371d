package future

/** A future that a surface output completes when it is closed. */
interface FrameProvider : O4.d_2
