package device

/** A device that a camera session runs on. */
interface Device
