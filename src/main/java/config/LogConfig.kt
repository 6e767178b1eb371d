package config

/** Whether the plugins print their failures' stack traces. */
object LogConfig {
    @JvmField
    var enabled = false
}
