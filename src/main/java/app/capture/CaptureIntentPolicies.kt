package app.capture

/** The capture-intent policies. */
object CaptureIntentPolicies {
    /** The intents as asked, for a camera without quirks. */
    @JvmField
    val DEFAULT: CaptureIntentPolicy = object : CaptureIntentPolicy {}
}
