package metadata

/** Processes images on devices with a quirk. */
class QuirkProcessor
