package channels

import io.flutter.plugin.common.MethodChannel

/** The result of a method call, answered later. */
class ResultHolder(val result: MethodChannel.Result)
