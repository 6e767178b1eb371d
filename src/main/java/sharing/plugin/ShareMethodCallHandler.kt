/*
 * Dispatches share requests arriving over a Flutter method channel to the sharer, either for text
 * or for files. Whether the caller waits for the share outcome is read from the suffix of the
 * method name. When it waits, the Flutter result is handed to the result listener and answered
 * later from the activity result. Otherwise it is answered with null right after the share starts.
 * Unknown methods get notImplemented.
 */
package sharing.plugin

import app.async.ProviderFactory
import com.quaronia.eqnqt.np.NPStringFog
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException

class ShareMethodCallHandler(
    val sharer: ProviderFactory, val resultListener: ShareResultListener
) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val isResultNeeded = call.method.endsWith(NPStringFog.decode(""))
        when (call.method) {
            NPStringFog.decode(""), NPStringFog.decode("") -> {
                // The arguments must be a map; anything else throws instead of replying with an
                // error.
                if (call.arguments !is Map<*, *>) {
                    throw IllegalArgumentException(
                        NPStringFog.decode("")
                    )
                }

                // A failed claim means another share is still pending, and claim has already
                // answered this result with an error.
                if (isResultNeeded && !resultListener.claim(result)) {
                    return
                }
                // The first argument is cast to a non-null String, so a missing value throws.
                sharer.share(
                    call.argument<String>(NPStringFog.decode("")) as String,
                    call.argument<String>(NPStringFog.decode("")),
                    isResultNeeded,
                )

                // A claimed result is left open here for the listener to complete.
                if (!isResultNeeded) {
                    result.success(if (isResultNeeded) NPStringFog.decode("") else null)
                }
            }

            NPStringFog.decode(""), NPStringFog.decode("") -> {
                if (call.arguments !is Map<*, *>) {
                    throw IllegalArgumentException(
                        NPStringFog.decode("")
                    )
                }
                if (isResultNeeded && !resultListener.claim(result)) {
                    return
                }
                try {
                    // The first list is required through !!, while the other arguments may be
                    // null.
                    sharer.shareFiles(
                        call.argument<List<*>>(NPStringFog.decode(""))!!,
                        call.argument<List<*>>(NPStringFog.decode("")), call.argument<String>(
                            NPStringFog.decode("")
                        ), call.argument<String>(NPStringFog.decode("")), isResultNeeded
                    )
                    if (!isResultNeeded) {
                        result.success(if (isResultNeeded) NPStringFog.decode("") else null)
                    }
                } catch (e: IOException) {
                    // An IOException from shareFiles is reported to Flutter as an error reply
                    // carrying its message.
                    result.error(NPStringFog.decode(""), e.message, null)
                }
            }

            NPStringFog.decode("") -> {
                if (call.arguments !is Map<*, *>) {
                    throw IllegalArgumentException(
                        NPStringFog.decode("")
                    )
                }

                // This branch never claims the result and always asks the sharer not to wait for
                // an outcome.
                sharer.share(
                    call.argument<String>(NPStringFog.decode("")) as String,
                    null,
                    false
                )
                if (!isResultNeeded) {
                    result.success(null)
                }
            }

            else -> result.notImplemented()
        }
    }
}
