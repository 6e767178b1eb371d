package config

/** Constants of the app's media parts. */
object AppConstants {
    const val TAG = "AppConstants"

    @JvmField
    val tag: String = TAG
}
