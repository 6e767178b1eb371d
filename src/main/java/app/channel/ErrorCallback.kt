package app.channel

import io.flutter.plugin.common.MethodChannel

/** Answers a Flutter call's [result]. */
class ErrorCallback(val result: MethodChannel.Result)
