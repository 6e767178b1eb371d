package camera

/** Controls a capture; [pendingResult] is the result it still waits for. */
class CaptureController {
    @Volatile
    var pendingResult: Any? = null
}
