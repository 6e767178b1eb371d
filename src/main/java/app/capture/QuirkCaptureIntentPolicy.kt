package app.capture

import app.wiring.Quirks

/** The capture intents of a camera whose [quirks] change them. */
class QuirkCaptureIntentPolicy(val quirks: Quirks) : CaptureIntentPolicy
