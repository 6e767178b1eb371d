package cameratarget

/** The option keys of a use case's target. */
object TargetConfig {
    const val OPTION_TARGET_CLASS = "camerax.core.target.class"
    const val OPTION_TARGET_NAME = "camerax.core.target.name"
}
