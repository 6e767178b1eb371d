/*
 * Runs one small deferred job per instance, chosen by an integer id. Most ids cast the target and
 * payload to fixed types and pass the payload on to a callback, result, sink or collection, so any
 * of these jobs can be queued on an executor as a plain Runnable. Id 20 handles one received RTSP
 * message given as a list of lines: a status line marks a response, which is matched to a pending
 * request and acted on by status code; any other message is parsed as a request and answered with
 * status 405. Some jobs chain: id 8 queues id 9 on the encoder's callback executor, and id 15 runs
 * another TaskRunnable while holding a guard lock. Each branch relies on the id matching the
 * runtime types of target and payload; a mismatch throws ClassCastException.
 */
package tasks

import actions.IndexedAction
import camera.CaptureCallbackBase
import camera.ValueObserver
import capture.CaptureCallbackAdapter
import channels.ResultHolder
import speech.SpeechListener
import codec.ImageCompressionCodec
import collect.ArrayFrozenList
import collect.FrozenList
import collect.FrozenListBuilder
import collect.FrozenMaps
import compress.CompressHandler
import compress.ResultReplies
import config.LogConfig
import consumers.ItemConsumer
import core.TaskContext
import encoder.EncodedData
import encoder.EncoderCallback
import encoder.EncoderCodecCallback
import encoder.InputBuffer
import encoder.MediaEncoder
import encoder.ObserverRegistry
import engine.LockGuard
import engine.ProcessingUnit
import engine.Worker
import exif.ExifReader
import fonts.FontCallback
import futures.PendingFuture
import handler.MessageHandler
import http.HttpResult
import info.CameraInfo
import input.InputItem
import orientation.OrientationCodec
import parse.ParseError
import playlist.ChunkSource
import playlist.PlaylistChunk
import playlist.PlaylistHost
import app.registry.TypeRegistry
import results.ListResultSender
import rtsp.DescriptionParser
import rtsp.Headers
import rtsp.HeadersBuilder
import rtsp.KeepAliveMonitor
import rtsp.MessageUtil
import rtsp.Request
import rtsp.RtspClient
import rtsp.SessionTiming
import rtsp.TrackTiming
import rtsp.UnsupportedTransportException
import runnables.IndexedRunnable
import scanner.AlreadyStartedException
import scanner.BarcodeHandler
import scanner.CameraErrorException
import app.scanner.MapEventStreamHandler
import scanner.NoCameraException
import app.scanner.OrientationHandler
import state.StateSnapshot
import text.TextJoiner
import time.TimeUtil
import tracking.PlaylistBundle
import app.util.Assertions
import app.util.DebugLog
import app.util.Logger2
import values.Item

import android.content.Context
import android.graphics.Typeface
import android.hardware.camera2.CameraCaptureSession
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.os.IBinder
import android.util.Log

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.t0_2
import com.quaronia.eqnqt.np.NPStringFog

import io.flutter.embedding.engine.systemchannels.PlatformChannel
import io.flutter.plugin.common.MethodChannel

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

import org.json.JSONObject

/**
 * Runnable whose work is selected by [taskId]; [target] and [payload] are the arguments of that work.
 */
class TaskRunnable(val taskId: Int, val target: Any?, val payload: Any?) : Runnable {
    /**
     * Builds a job with no payload; the arguments come in the opposite order to the primary
     * constructor.
     */
    constructor(target: Any?, taskId: Int) : this(taskId, target, null)

    /**
     * Handles one received message: a response to a pending request, or an incoming request,
     * which is answered with status 405.
     */
    private fun handleMessage() {
        // The MessageHandler target carries the RtspClient in its second slot, and all session
        // state read and written below lives on that client.
        val handler = target as MessageHandler
        @Suppress("UNCHECKED_CAST")
        val response = payload as FrozenList<String>
        val cmd = handler.second as RtspClient
        val sender = cmd.messageSender
        val pendingRequests = cmd.pendingRequests
        val statusPattern = MessageUtil.STATUS_LINE_PATTERN
        // The first line decides the branch: if it matches the status-line pattern, the message is
        // treated as a response; otherwise it must be a request line.
        val matches = statusPattern.matcher(response[0]).matches()
        val joinText = NPStringFog.decode("")
        val requestIdHeader = NPStringFog.decode("")
        if (matches) {
            val matcher = statusPattern.matcher(response[0])
            Assertions.checkArgument(matcher.matches())
            // Group 1 of the status line is the numeric code, for example 200 or 401, and it
            // drives the when below.
            val code = Integer.parseInt(matcher.group(1)!!)
            // The first blank line separates headers from body, so it must come after at least one
            // line; index 0 is the status line itself.
            var bodySeparatorIndex = response.indexOf("")
            Assertions.checkArgument(bodySeparatorIndex > 0)
            val headerLines = response.subList(1, bodySeparatorIndex)
            val headersBuilder = HeadersBuilder()
            headersBuilder.addAllLines(headerLines)
            val headers = Headers(headersBuilder)
            val joiner = TextJoiner(MessageUtil.LINE_SEPARATOR, 0)
            // The body starts just past the blank line. For example, with lines [status, h1, h2,
            // blank, b1], the headers are indices 1 to 2 and the body is index 4 onward.
            bodySeparatorIndex++
            val body = joiner.join(response.subList(bodySeparatorIndex, response.size))
            // The request-id header must be present and numeric, or parseInt throws.
            val requestId = Integer.parseInt(headers.value(requestIdHeader)!!)
            val sessionListener = cmd.sessionListener
            // A response is matched to its request by id. If no request is pending under that id,
            // nothing else happens, so a late or duplicate response is ignored.
            val request = pendingRequests.get(requestId) as Request?
            if (request != null) {
                // The request is removed before it is handled, so a second response with the same
                // id finds no pending entry.
                pendingRequests.remove(requestId)
                val method = request.method
                val requestHeaderValue = NPStringFog.decode("")
                val requestHeaderName = NPStringFog.decode("")
                val transportHeader = NPStringFog.decode("")
                try {
                    when (code) {
                        200 -> {
                            when (method) {
                                // A success response to these method codes needs no further
                                // action.
                                1, 3, 7, 8, 9, 11, 12 -> return
                                2 -> {
                                    // For method 2, the body is parsed into a description and
                                    // handed back to the handler together with the response
                                    // headers.
                                    handler.onDescribeResponse(
                                        MessageHandler(21, headers, DescriptionParser.parse(body)))
                                    return
                                }

                                4 -> {
                                    // Reads the list of method codes the server advertises in one
                                    // of its headers.
                                    val supportedMethods: FrozenList<Int> = FrozenList.copyOf(
                                        MessageUtil.parsePublicHeader(headers.value(NPStringFog.decode(""))))
                                    // Once a keep-alive monitor exists, a method 4 reply only
                                    // serves to keep the session alive, so nothing more is sent.
                                    if (cmd.keepAliveMonitor != null) {
                                        return
                                    }
                                    // An empty list counts as support for method 2; only a
                                    // non-empty list that lacks code 2 fails the session.
                                    if (!supportedMethods.isEmpty() && !supportedMethods.contains(2)) {
                                        sessionListener.onFailure(NPStringFog.decode(""), null)
                                        return
                                    }
                                    val uri = cmd.uri
                                    val sessionId = cmd.sessionId
                                    // Follows up by sending a method 2 request with the current
                                    // URI, session id and a single extra header.
                                    sender.send(sender.createRequest(2, sessionId,
                                        FrozenMaps.create(1, arrayOf<Any?>(requestHeaderName, requestHeaderValue), null),
                                        uri))
                                    return
                                }

                                5 -> {
                                    handler.onPauseResponse()
                                    return
                                }

                                6 -> {
                                    val timingValue = headers.value(NPStringFog.decode(""))
                                    // Falls back to SessionTiming.DEFAULT when the timing header
                                    // is absent.
                                    val timing = if (timingValue == null) SessionTiming.DEFAULT
                                    else SessionTiming.parse(timingValue)
                                    // Track timing is optional: if the header is missing or fails
                                    // to parse, an empty list is used, so playback still starts.
                                    val trackTimings: FrozenList<*> = try {
                                        val trackTimingValue = headers.value(NPStringFog.decode(""))
                                        if (trackTimingValue == null) {
                                            ArrayFrozenList.EMPTY
                                        } else {
                                            TrackTiming.parseList(cmd.uri, trackTimingValue)
                                        }
                                    } catch (error: ParseError) {
                                        ArrayFrozenList.EMPTY
                                    }
                                    val timings = FrozenList.copyOf(trackTimings)
                                    val state = cmd.state
                                    // This response is only accepted in state 1 or 2; it then
                                    // moves the session to state 2.
                                    Assertions.checkState(state == 1 || state == 2)
                                    cmd.state = 2
                                    if (cmd.keepAliveMonitor == null) {
                                        // The keep-alive period is half the session timeout. For
                                        // example, a 60000 ms timeout gives a post every 30000 ms.
                                        val intervalMs = cmd.sessionTimeoutMs / 2L
                                        val monitor = KeepAliveMonitor(cmd, intervalMs)
                                        cmd.keepAliveMonitor = monitor
                                        // The started flag ensures the monitor posts itself only
                                        // once, even if this branch runs again.
                                        if (!monitor.started) {
                                            monitor.started = true
                                            monitor.handler.postDelayed(monitor, intervalMs)
                                        }
                                    }
                                    cmd.pendingSeekPositionUs = -9223372036854775807L
                                    // The start time is reported through TimeUtil.msToUs together
                                    // with the track timings, which may be empty.
                                    cmd.playbackListener.onPlaybackStarted(
                                        TimeUtil.msToUs(timing.startTimeMs), timings)
                                    return
                                }

                                10 -> {
                                    val sessionValue = headers.value(NPStringFog.decode(""))
                                    val transportValue = headers.value(transportHeader)
                                    // The setup reply must carry both the session and transport
                                    // headers. The ParseError thrown here is caught below and sent
                                    // to dispatchError.
                                    if (sessionValue == null || transportValue == null) {
                                        throw ParseError.malformed(NPStringFog.decode(""), null)
                                    }
                                    val sessionHeader = MessageUtil.parseSessionHeader(sessionValue)
                                    // A session in state -1 may not be set up; otherwise it moves
                                    // to state 1, and the session id and timeout are stored before
                                    // continueSetup is called.
                                    Assertions.checkState(cmd.state != -1)
                                    cmd.state = 1
                                    cmd.sessionId = sessionHeader.id as String
                                    cmd.sessionTimeoutMs = sessionHeader.timeoutMs
                                    cmd.continueSetup()
                                    return
                                }

                                else -> throw IllegalStateException()
                            }
                        }

                        401 -> {
                            // Authentication is retried only once. After hasUpdatedAuth is set, a
                            // second 401 falls through to dispatchError.
                            if (cmd.credentials != null && !cmd.hasUpdatedAuth) {
                                val authHeader = NPStringFog.decode("")
                                // Collects every value of the authentication header. An empty set
                                // is treated as a malformed response.
                                val values = headers.multimap.get(Headers.canonicalName(authHeader))
                                if (values.isEmpty()) {
                                    throw ParseError.malformed(NPStringFog.decode(""), null)
                                }
                                // Takes the first challenge with scheme 2, or else the last one.
                                var i = 0
                                while (i < values.size) {
                                    val authInfo = MessageUtil.parseAuthInfo(values[i] as String)
                                    cmd.authInfo = authInfo
                                    if (authInfo.scheme == 2) {
                                        break
                                    }
                                    i++
                                }
                                // The retry is sent after the loop, so cmd.authInfo holds the
                                // chosen challenge by the time the request goes out again.
                                sender.retry()
                                cmd.hasUpdatedAuth = true
                                return
                            }
                            // This branch is also reached with no credentials. The error text is
                            // the method name, a separator and the code, for example a method name
                            // followed by 401.
                            RtspClient.dispatchError(cmd,
                                t0_2(MessageUtil.methodName(method) + joinText + code))
                            return
                        }

                        461 -> {
                            val message = MessageUtil.methodName(method) + joinText + code
                            // The original request must carry a transport header, because the !!
                            // throws otherwise.
                            val transportValue = request.headers.value(transportHeader)!!
                            // Only a method 10 request whose transport value lacks a certain token
                            // is reported as UnsupportedTransportException. Every other 461 gets
                            // the general error.
                            RtspClient.dispatchError(cmd,
                                if (method == 10 && !transportValue.contains(NPStringFog.decode(""))) {
                                    UnsupportedTransportException(message)
                                } else {
                                    t0_2(message)
                                })
                            return
                        }

                        301, 302 -> {
                            // A redirect resets the session to state 0 unless it is already -1.
                            if (cmd.state != -1) {
                                cmd.state = 0
                            }
                            val redirectValue = headers.value(NPStringFog.decode(""))
                            // A redirect without a location header fails the session instead of
                            // retrying.
                            if (redirectValue == null) {
                                sessionListener.onFailure(NPStringFog.decode(""), null)
                                return
                            }
                            cmd.uri = Uri.parse(redirectValue)
                            // Credentials found in the new URI replace the stored ones. If none
                            // are found, the old credentials are kept.
                            val credentials = MessageUtil.parseCredentials(cmd.uri)
                            if (credentials != null) {
                                cmd.credentials = credentials
                            }
                            val uri = cmd.uri
                            val sessionId = cmd.sessionId
                            // After a redirect, the method 2 request is sent again to the new URI.
                            sender.send(sender.createRequest(2, sessionId,
                                FrozenMaps.create(1, arrayOf<Any?>(requestHeaderName, requestHeaderValue), null),
                                uri))
                            return
                        }

                        else -> {
                            // Any status code not handled above is reported as an error built from
                            // the method name and the code.
                            RtspClient.dispatchError(cmd,
                                t0_2(MessageUtil.methodName(method) + joinText + code))
                            return
                        }
                    }
                } catch (auth: ParseError) {
                    // Parse failures and failed argument checks raised while handling a response
                    // are both turned into a dispatched error instead of escaping from run.
                    RtspClient.dispatchError(cmd, t0_2(auth))
                } catch (cleaned: IllegalArgumentException) {
                    RtspClient.dispatchError(cmd, t0_2(cleaned))
                }
            }
        } else {
            // An incoming request must match the request-line pattern, or checkArgument fails.
            val matcher = MessageUtil.REQUEST_LINE_PATTERN.matcher(response[0])
            Assertions.checkArgument(matcher.matches())
            // The method and URI are parsed, but their results are not used.
            MessageUtil.parseMethod(matcher.group(1)!!)
            Uri.parse(matcher.group(2)!!)
            val bodySeparatorIndex = response.indexOf("")
            Assertions.checkArgument(bodySeparatorIndex > 0)
            val headerLines = response.subList(1, bodySeparatorIndex)
            val headersBuilder = HeadersBuilder()
            headersBuilder.addAllLines(headerLines)
            val headers = Headers(headersBuilder)
            TextJoiner(MessageUtil.LINE_SEPARATOR, 0).join(response.subList(bodySeparatorIndex + 1, response.size))
            // The request id is echoed in the reply. It is also used below to advance the sender's
            // counter.
            var requestId = Integer.parseInt(headers.value(requestIdHeader)!!)
            val owner = sender.content as RtspClient
            val responseHeadersBuilder = HeadersBuilder(owner.userAgent, owner.sessionId, requestId)
            // Every incoming request gets status 405 with an empty body.
            val reply = HttpResult(405, Headers(responseHeadersBuilder), "")
            val replyHeaders = reply.headers as Headers
            val replyCode = reply.number
            Assertions.checkArgument(replyHeaders.value(requestIdHeader) != null)
            val linesBuilder = FrozenListBuilder()
            // Maps the reply code to its reason text. Only the listed codes are accepted; any
            // other code throws IllegalArgumentException.
            val reason = when (replyCode) {
                200 -> NPStringFog.decode("")
                461 -> NPStringFog.decode("")
                500 -> NPStringFog.decode("")
                505 -> NPStringFog.decode("")
                301 -> NPStringFog.decode("")
                302 -> NPStringFog.decode("")
                400 -> NPStringFog.decode("")
                401 -> NPStringFog.decode("")
                404 -> NPStringFog.decode("")
                405 -> NPStringFog.decode("")
                454 -> NPStringFog.decode("")
                455 -> NPStringFog.decode("")
                456 -> NPStringFog.decode("")
                457 -> NPStringFog.decode("")
                else -> throw IllegalArgumentException()
            }
            // The status line joins a prefix, the code, the separator and the reason phrase.
            linesBuilder.add(NPStringFog.decode("") + replyCode + joinText + reason)
            val multimap = replyHeaders.multimap
            // Writes one line per header value, so a header with several values produces several
            // lines. Formatting uses Locale.US so the output does not depend on the device locale.
            val iterator = multimap.map.keys.frozenIterator()
            while (iterator.hasNext()) {
                val name = iterator.next() as String
                val values = multimap.get(name)
                for (i in 0 until values.size) {
                    linesBuilder.add(String.format(Locale.US, NPStringFog.decode(""), name, values[i]))
                }
            }
            // A blank line ends the headers, and the body follows as the last element.
            linesBuilder.add("")
            linesBuilder.add(reply.content as String)
            val replyLines = linesBuilder.build()
            // The reply lines go out through the client's message channel.
            owner.messageChannel.send(replyLines)
            val nextNumber = sender.number
            // Keeps the sender's next number above any id the peer has used. For example, if the
            // incoming id is 7 and sender.number is 5, it becomes 8; if sender.number is 10, it
            // stays 10.
            requestId++
            sender.number = Math.max(nextNumber, requestId)
        }
    }

    override fun run() {
        // Selects the job by taskId. Any id not listed, including negative ones, falls through to
        // the capture-abort branch at the end.
        when (taskId) {
            0 -> {
                val tc = target as ReportConnection
                val msg = payload as IBinder
                val prefix = NPStringFog.decode("")
                val tag = NPStringFog.decode("")
                try {
                    // Logs the current time, then queues the binder. Any Throwable from either
                    // step is logged and not rethrown.
                    Log.d(tag, prefix + System.currentTimeMillis())
                    tc.queue.offer(msg)
                } catch (ex: Throwable) {
                    Log.e(tag, NPStringFog.decode("") + ex.message)
                }
            }

            1 -> {
                val tc = target as MediaEncoder
                val accumulator = payload as InputBuffer
                // Drops a finished input buffer from the encoder's active set.
                tc.activeInputBuffers.remove(accumulator)
            }

            2 -> {
                val tc = target as Executor
                val task = payload as EncoderCodecCallback
                // Hands the codec callback to the executor, wrapped as IndexedRunnable with index
                // 23.
                tc.execute(IndexedRunnable(task, 23))
            }

            3 -> {
                val tc = target as MediaEncoder
                val callback = payload as PendingFuture
                tc.pendingFutures.remove(callback)
            }

            4 -> {
                val tc = target as Map.Entry<*, *>
                val builder = payload as StateSnapshot
                (tc.key as ValueObserver).onValue(builder)
            }

            5 -> {
                val tc = target as ObserverRegistry
                val key = payload as ValueObserver
                // Unregisters the observer, so it receives no more values.
                tc.observers.remove(key)
            }

            6 -> (target as ValueObserver).onValue(payload as StateSnapshot)

            7 -> {
                val tc = target as EncoderCodecCallback
                val error: Throwable = payload as MediaCodec.CodecException
                val encoder = tc.encoder
                // Codec errors are ignored in state ordinals 0, 7 and 8, passed to
                // handleEncodeError with code 1 in ordinals 1 to 6, and any other ordinal throws.
                when (encoder.state.ordinal) {
                    0, 7, 8 -> {}
                    1, 2, 3, 4, 5, 6 -> encoder.handleEncodeError(1, error.message, error)
                    else -> throw IllegalStateException(NPStringFog.decode("") + encoder.state)
                }
            }

            8 -> {
                val tc = target as EncoderCodecCallback
                val format = payload as MediaFormat
                // A stopped callback only logs a warning; the new format is not forwarded.
                if (tc.stopped) {
                    Logger2.warn(tc.encoder.tag, NPStringFog.decode(""))
                } else {
                    when (tc.encoder.state.ordinal) {
                        0, 7, 8 -> {}
                        1, 2, 3, 4, 5, 6 -> {
                            val callback: EncoderCallback
                            val callbackExecutor: Executor
                            // Reads the callback and its executor together under the encoder lock,
                            // so they form a consistent pair. The call itself happens outside the
                            // lock.
                            synchronized(tc.encoder.lock) {
                                val encoder = tc.encoder
                                callback = encoder.callback
                                callbackExecutor = encoder.callbackExecutor
                            }
                            try {
                                // Posts job 9 on the callback executor. A rejected post is logged,
                                // and the format update is dropped.
                                callbackExecutor.execute(TaskRunnable(9, callback, format))
                            } catch (e: RejectedExecutionException) {
                                Logger2.error(tc.encoder.tag, NPStringFog.decode(""), e)
                            }
                        }

                        else -> throw IllegalStateException(NPStringFog.decode("") + tc.encoder.state)
                    }
                }
            }

            9 -> {
                val tc = target as EncoderCallback
                val format = payload as MediaFormat
                // Passes the new format to the callback, wrapped as IndexedAction with index 25.
                tc.onOutputConfigUpdate(IndexedAction(format, 25))
            }

            10 -> {
                val tc = target as EncoderCallback
                val invocation = payload as EncodedData
                tc.onEncodedData(invocation)
            }

            11 -> {
                val tc = target as ResultHolder
                val result = payload
                tc.result.success(result)
            }

            12 -> {
                val tc = target as SpeechListener
                val json = payload as JSONObject
                // When the listener has no channel, the JSON is not sent.
                tc.channel?.invokeMethod(NPStringFog.decode(""), json.toString())
            }

            13 -> {
                val tc = target as ChunkSource
                val taskId1 = payload as PlaylistChunk
                // Finds the playlist bundle by the chunk's URL in the host's tracker and forces a
                // load by passing true.
                val holder = tc.callbackRef
                val url = taskId1.playlistUrl
                ((holder.value as PlaylistHost).tracker.playlistBundles[url] as PlaylistBundle).loadPlaylist(true)
            }

            14 -> {
                val tc = target as PlaylistBundle
                val ex = payload as Uri
                // Clears the pending-load flag before loading, so the load can be scheduled again.
                tc.loadPending = false
                tc.loadPlaylistImmediately(ex)
            }

            15 -> {
                val tc = target as TaskContext
                val task2 = payload as TaskRunnable
                (tc.service as Worker).prepare()
                val guard = tc.guard as LockGuard
                synchronized(guard.lock) {
                    guard.enter()
                    task2.run()
                }
            }

            16 -> {
                val tc = target as ProcessingUnit
                val request = payload as InputItem
                // The processed result, computed with the unit's config and 0, replaces the latest
                // stored result.
                tc.latestResult.set(tc.process(request, tc.config, 0))
            }

            17 -> {
                val tc = target as ListResultSender
                val result = payload as ArrayList<*>
                tc.result.success(result)
            }

            18 -> {
                val tc = target as ItemConsumer
                val context = payload as Item
                tc.accept(context)
            }

            19 -> {
                val tc = target as CompressHandler
                val context = payload as Context
                // Arguments come as a positional list: bytes, width, height, quality, rotation,
                // EXIF flag, codec id, keep-EXIF flag and sample size.
                val args = tc.call.arguments as List<*>
                val bArr = args[0] as ByteArray
                var width = args[1] as Int
                var height = args[2] as Int
                val quality = args[3] as Int
                val rotation = args[4] as Int
                val applyDim = args[5] as Boolean
                val codecId = args[6] as Int
                val keepExif = args[7] as Boolean
                val sampleSize = args[8] as Int
                var exifOrientation = 0
                // EXIF rotation is read only when the flag at index 5 is set. A read failure
                // leaves it at 0.
                if (applyDim) {
                    try {
                        exifOrientation = ExifReader(ByteArrayInputStream(bArr)).rotationDegrees()
                    } catch (t: Exception) {
                        // unreadable EXIF data leaves the rotation at 0
                    }
                }
                // A quarter-turn EXIF rotation swaps the target size. For example, 1920x1080 with
                // 90 becomes 1080x1920.
                if (exifOrientation == 90 || exifOrientation == 270) {
                    val newWidth = height
                    val newHeight = width
                    width = newWidth
                    height = newHeight
                }
                // Looks up the codec by id in the registry. An unknown id is answered with an
                // error that includes the id.
                val codec = TypeRegistry.entries.get(codecId) as ImageCompressionCodec?
                if (codec == null) {
                    DebugLog.log(NPStringFog.decode(""))
                    ResultReplies.replyError(tc, NPStringFog.decode(""), NPStringFog.decode("") + codecId)
                } else {
                    val out = ByteArrayOutputStream()
                    // The requested and EXIF rotations are added without reducing them. For
                    // example, 90 plus 270 gives 360.
                    val totalRotation = rotation + exifOrientation
                    try {
                        codec.compressBytes(context, bArr, out, width, height, quality, totalRotation, keepExif, sampleSize)
                        // Replies with the compressed bytes only after the codec returns without
                        // throwing.
                        tc.reply(out.toByteArray())
                    } catch (t: Exception) {
                        if (LogConfig.enabled) {
                            t.printStackTrace()
                        }
                        val code = NPStringFog.decode("")
                        val message = t.message
                        // Errors are always answered; a fallback message is used when the
                        // exception has none.
                        ResultReplies.replyError(tc, code, message ?: NPStringFog.decode(""))
                    } finally {
                        // The output stream is closed on both the success and the error path.
                        out.close()
                    }
                }
            }

            20 -> handleMessage()

            21 -> {
                val target = target as FontCallback
                val clientCallback = payload as Typeface
                target.onTypefaceRetrieved(clientCallback)
            }

            22 -> {
                val target = target as MapEventStreamHandler
                val event = payload as Map<*, *>
                // With no sink attached, the event is dropped.
                target.sink?.success(event)
            }

            23 -> {
                val target = target as MapEventStreamHandler
                val code = NPStringFog.decode("")
                val error = payload as String
                // Reports the payload string as the message of an error with a fixed code. Nothing
                // is sent when the sink is null.
                target.sink?.error(code, error, null)
            }

            24 -> {
                val target = target as OrientationHandler
                val orientation = payload as PlatformChannel.DeviceOrientation
                // The orientation is encoded before it is sent. With no sink, it is dropped.
                target.eventSink?.success(OrientationCodec.encode(orientation))
            }

            25 -> {
                val target = target as MethodChannel.Result
                val cameraInfo = payload as CameraInfo
                // Replies with one map of camera fields, with the two lens-facing values nested in
                // an inner map.
                target.success(mapOf(
                    NPStringFog.decode("") to cameraInfo.cameraName,
                    NPStringFog.decode("") to mapOf(
                        NPStringFog.decode("") to cameraInfo.lensFacingType,
                        NPStringFog.decode("") to cameraInfo.lensFacingCompatible
                    ),
                    NPStringFog.decode("") to cameraInfo.sensorOrientation,
                    NPStringFog.decode("") to cameraInfo.minAperture,
                    NPStringFog.decode("") to cameraInfo.physicalCameras,
                    NPStringFog.decode("") to cameraInfo.capabilities,
                    NPStringFog.decode("") to cameraInfo.supportsFlash,
                    NPStringFog.decode("") to cameraInfo.hasFlash))
            }

            26 -> {
                val target = target as BarcodeHandler
                val barcodes = payload as List<*>
                // Sends the barcodes, together with a fixed status entry, to the waiting result,
                // if one is pending.
                target.pendingResult?.success(mapOf(
                    NPStringFog.decode("") to NPStringFog.decode(""),
                    NPStringFog.decode("") to barcodes))
                // Clears the result after replying, so it is answered at most once; later
                // deliveries find null and skip.
                target.pendingResult = null
            }

            27 -> {
                val target = target as Exception
                val pendingResult = payload as MethodChannel.Result
                // Maps the exception type to a fixed error reply. Any type not listed gets the
                // last, general error.
                when (target) {
                    is AlreadyStartedException -> {
                        pendingResult.error(NPStringFog.decode(""), NPStringFog.decode(""), null)
                    }

                    is CameraErrorException -> {
                        pendingResult.error(NPStringFog.decode(""), NPStringFog.decode(""), null)
                    }

                    is NoCameraException -> {
                        pendingResult.error(NPStringFog.decode(""), NPStringFog.decode(""), null)
                    }

                    else -> {
                        pendingResult.error(NPStringFog.decode(""), NPStringFog.decode(""), null)
                    }
                }
            }

            28 -> {
                val target = target as BarcodeHandler
                val errorCode = payload as String
                // Sends the error code as the message, then clears the pending result so it is not
                // answered again.
                target.pendingResult?.error(NPStringFog.decode(""), errorCode, null)
                target.pendingResult = null
            }

            else -> {
                // Default branch: the callback is cast to CaptureCallbackAdapter, and
                // onCaptureSequenceAborted is called on its inner callback with -1 as the second
                // argument.
                val target = target as CaptureCallbackBase
                val captureSession = payload as CameraCaptureSession
                (target as CaptureCallbackAdapter).callback.onCaptureSequenceAborted(captureSession, -1)
            }
        }
    }
}
