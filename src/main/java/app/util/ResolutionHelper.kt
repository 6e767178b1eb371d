package app.util

/** Helps choose stream sizes; the camera size helper holds one once it is set up. */
class ResolutionHelper
