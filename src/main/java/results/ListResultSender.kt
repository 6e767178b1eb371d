package results

import io.flutter.plugin.common.MethodChannel

/** Answers a method call with a list. */
class ListResultSender(val result: MethodChannel.Result)
