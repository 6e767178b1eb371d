package scanner

import io.flutter.plugin.common.MethodChannel

/** The scanner's method-call side: the call that waits for the next scan's barcodes. */
class BarcodeHandler {
    var pendingResult: MethodChannel.Result? = null
}
