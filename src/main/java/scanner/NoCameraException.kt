package scanner

/** The scanner could not start: see the name. */
class NoCameraException : Exception()
