package config

/** Constants of the app's media parts. */
object AppConstants {
    const val TAG = "AppConstants"

    val tag: String get() = TAG
}
