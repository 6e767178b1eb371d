package app.capture

/** How capture intents are picked for a camera. */
interface CaptureIntentPolicy
