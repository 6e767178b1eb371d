/*
 * Wraps one object per instance and routes many unrelated callback interfaces to it: each
 * constructor fixes kind and delegate, and most methods cast delegate to the type they need, so a
 * method works only on an instance built for that role. Roles include app-compat menu callbacks, a
 * format-token parser, a stream-sharing config builder, ContentInfo accessors, protobuf field
 * writers over a CodedOutputStream, drawable rasterizing into a BitmapPool, and future callbacks.
 * onSuccess, onFailure and toString branch on kind, while the other methods rely only on the cast
 * and throw ClassCastException on a mismatched delegate.
 */
package app.delegate

import android.content.ClipData
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.ContentInfo
import android.view.Window
import appcompat.AppCompatDelegateImpl
import appcompat.PanelFeatureState
import bitmap.BitmapPool
import callbacks.ListsCallback
import cameracore.CameraX
import cameracore.InitState
import cameraimpl.CaptureType
import cameraimpl.MutableOptionsBundle
import cameraimpl.OptionsBundle
import cameraimpl.UseCaseConfig
import cameraimpl.UseCaseConfigBuilder
import cameratarget.TargetConfig
import camerautil.ThreadInterruptedException
import channel.ChannelClient
import checks.Checks
import com.google.crypto.tink.shaded.protobuf.AbstractMessageLite
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream
import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite
import com.google.crypto.tink.shaded.protobuf.Internal
import com.google.crypto.tink.shaded.protobuf.MessageLite
import com.google.crypto.tink.shaded.protobuf.Schema
import com.google.crypto.tink.shaded.protobuf.k_2
import com.quaronia.eqnqt.np.NPStringFog
import concurrency.SerialTask
import concurrentfutures.FutureAdapter
import content.ContentCompat
import dash.DashMediaSource
import decode.DecodeUtils
import events.ListenerRegistry
import format.FormatParser
import format.FormatUtils
import format.TokenHandler
import futureadapter.Completer
import futures.FutureCallback
import futures.ImmediateFuture
import httputil.HttpUtils
import inject.Provider
import items.ItemsCallback
import java.io.IOException
import java.lang.reflect.Field
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import lifecycle.ProcessCameraProvider
import listenable.ListenableFuture
import media.MediaLog
import media.PlaybackSource
import mediacodec.DispatchRunnable
import mediacodec.VideoRenderer
import menu.MenuBuilder
import menu.MenuPresenterCallback
import observers.MatchPredicate
import observers.Subscription
import okhttp3.Headers
import org.json.JSONObject
import remote.JsonCallback
import remote.RemoteConfig
import remote.RemoteLog
import resolvers.ResolverTask
import session.SessionToken
import shutdown.ProviderTask
import app.size.OriginalSize
import size.Scale
import size.Size
import store.ObjectStore
import streamsharing.StreamSharing
import streamsharing.StreamSharingConfig
import tasks.Action
import tasks.TaskRunner
import threading.LatchRunnable
import upstream.LoaderErrorThrower
import app.util.BitmapUtils
import app.util.ThreadGuard
import work.TaskHolder

/**
 * One delegate serving several roles; [kind] selects the role and [delegate] holds the wrapped object.
 */
class TaggedDelegate : ContentCompat, ItemsCallback, Action, ListsCallback, FutureCallback<Any?>, Provider,
    UseCaseConfigBuilder, MenuPresenterCallback, TokenHandler, JsonCallback, LoaderErrorThrower {
    /**
     * Role tag fixed by the constructor; onSuccess, onFailure and toString switch on it, for
     * example 12 makes both future callbacks complete a Completer.
     */
    @JvmField
    val kind: Int
    /**
     * Wrapped object whose runtime type must match the role, because methods cast it without
     * checking; stays null for kind 11 and whenever a constructor receives null.
     */
    @JvmField
    var delegate: Any? = null
    /**
     * Kind 23 keeps the playback source; the session token is not stored.
     */
    constructor(source : PlaybackSource?, token : SessionToken?) : super() {
        kind = 23
        delegate = source
    }
    /**
     * Lets the caller pick the kind, as needed for roles such as 5, 7 and 12 that the future
     * callbacks distinguish.
     */
    constructor(target : Any?, kind : Int) : super() {
        this.kind = kind
        delegate = target
    }
    /**
     * Kind 0 starts from a fresh HashMap filled from the bindings' values; an empty set leaves the
     * map empty, and elements must be Binding or iteration fails on the cast.
     */
    constructor(bindings : Set<*>) : super() {
        kind = 0
        delegate = HashMap<Any?, Any?>()
        for (binding in bindings as Set<Binding>) {
            val map = delegate as HashMap<Any?, Any?>
            map.put(BindingKey::class.java, binding.value)
        }
    }
    constructor(pool : BitmapPool) : super() {
        kind = 13
        delegate = pool
    }
    /**
     * Kind 17 rejects a null stream, then links the stream back to this instance through its
     * wrapper field, which writeGroup later hands to the schema.
     */
    constructor(output : CodedOutputStream) : super() {
        kind = 17
        Internal.checkNotNull(output, NPStringFog.decode(""))
        delegate = output
        output.wrapper = this
    }
    /**
     * Kind 18 adopts the bundle as a stream-sharing config; a bundle with no target class or with
     * StreamSharing is accepted, and any other target class throws IllegalArgumentException.
     */
    constructor(config : MutableOptionsBundle) : super() {
        kind = 18
        delegate = config
        val targetClassOption = TargetConfig.OPTION_TARGET_CLASS
        val targetClass = config.retrieveOption(targetClassOption, null) as Class<*>?
        if (targetClass != null && targetClass != StreamSharing::class.java) {
            throw IllegalArgumentException(StringBuilder(NPStringFog.decode(""))
                .append(this).append(NPStringFog.decode("")).append(targetClass).toString())
        }
        val captureType = CaptureType.STREAM_SHARING
        // Capture type and target class are overwritten unconditionally, so after construction the
        // bundle always describes StreamSharing.
        config.insertOption(UseCaseConfig.OPTION_CAPTURE_TYPE, captureType)
        config.insertOption(targetClassOption, StreamSharing::class.java)
        val targetNameOption = TargetConfig.OPTION_TARGET_NAME
        // A target name is generated only when none is set, joining the canonical class name with
        // a random UUID so two such configs get distinct names.
        if (config.retrieveOption(targetNameOption, null) == null) {
            config.insertOption(targetNameOption, StreamSharing::class.java.canonicalName + NPStringFog.decode("") + UUID.randomUUID())
        }
    }
    /**
     * Every kind except 11 receives a new ObjectStore as its delegate.
     */
    constructor(kind : Int) : super() {
        this.kind = kind
        // kind 11 keeps no delegate
        when (kind) {
            11 -> {}
            else -> delegate = ObjectStore()
        }
    }
    constructor(items : ArrayList<*>) : super() {
        kind = 14
        // Stores a read-only view, so changes made later to the passed list still show through it.
        delegate = Collections.unmodifiableList(items)
    }
    constructor(field : Field?) : super() {
        kind = 8
        // A null field throws NullPointerException here; otherwise Java access checks are switched
        // off for it so private members can be read.
        delegate = field!!
        field.setAccessible(true)
    }
    constructor(uuid : UUID?, version : Int, data : ByteArray?, keyIds : Array<UUID>?) : super() {
        kind = 16
        // Kind 16 keeps only the UUID; version, data and key ids are not retained.
        delegate = uuid
    }
    constructor(info : ContentInfo) : super() {
        // Kind 6 serves getClipData, getFlags2, getSource2, getContentInfo and toString from this
        // ContentInfo.
        kind = 6
        delegate = info
    }
    private fun ignoreThrowable(error : Throwable) {
    }
    @Throws(IOException::class)
    override fun throwPendingError() {
        // Lets the loader throw its own pending error first, then rethrows a stored fatal manifest
        // error; returns normally when neither exists.
        val source = delegate as DashMediaSource
        source.loader.maybeThrowError()
        val error = source.manifestFatalError
        if (error != null) {
            throw error
        }
    }
    /**
     * Closes the panel owning the selected menu; for a submenu the search uses the root menu,
     * fires the panel-closed callback with the root and closes as if all menus were closing, while
     * a root menu passes the caller's flag through.
     */
    override fun setMenuItemSelected(menu : MenuBuilder, allMenusAreClosing : Boolean) {
        val appCompatDelegate = delegate as AppCompatDelegateImpl
        var closedMenu = menu
        val rootMenu = menu.getRootMenu()
        var index = 0
        val isSubMenu = rootMenu !== menu
        if (isSubMenu) {
            closedMenu = rootMenu
        }
        val panels = appCompatDelegate.panels
        // A null panel list counts as empty, so no panel matches and nothing is closed.
        val count = if (panels != null) panels.size else 0
        var panel : PanelFeatureState?
        while (true) {
            if (index >= count) {
                panel = null
                break
            }
            panel = panels!![index]
            if (panel != null && panel.menu === closedMenu) {
                break
            }
            index++
        }
        if (panel != null) {
            if (isSubMenu) {
                appCompatDelegate.callOnPanelClosed(panel.featureId, panel, rootMenu)
                appCompatDelegate.closePanel(panel, true)
                return
            }
            appCompatDelegate.closePanel(panel, allMenusAreClosing)
        }
    }
    override fun handleItems(items : List<*>) {
    }
    override fun getClipData() : ClipData {
        return (delegate as ContentInfo).clip
    }
    /**
     * Converts one format token to output text, registering field tokens with the parser at the
     * current output length; the first character picks the case: newline gives a fixed string, a
     * quote is stripped, '*' with more text is normalized, '0', 'h', 'm' and 's' become lowercase
     * fields, '_' yields null, '[' with three or more characters becomes a bracket field, and a
     * backslash is dropped.
     */
    override fun parseSegment(token : String, output : StringBuffer) : String? {
        var segment = token
        val parser = delegate as FormatParser
        val length = output.length
        // An empty token throws here, so callers must pass at least one character.
        val first = segment[0]
        if (first != '\n') {
            if (first != '"') {
                if (first != '*') {
                    if (first == '0') {
                        val lower = segment.lowercase(Locale.ROOT)
                        // Records the lowercased first character, start offset and token length;
                        // for example "HH" at output length 4 adds 'h' at 4 with length 2 and
                        // returns "hh".
                        FormatParser.addField(parser, lower[0], length, lower.length)
                        return lower
                    }
                    if (first == '_') {
                        return null
                    }
                    if (first == 'h' || first == 'm' || first == 's') {
                        val lower = segment.lowercase(Locale.ROOT)
                        FormatParser.addField(parser, lower[0], length, lower.length)
                        return lower
                    }
                    if (first != '[') {
                        if (first == '\\') {
                            segment = segment.substring(1)
                        }
                    } else if (segment.length >= 3) {
                        // Only one bracket field is allowed per parser; a second one throws
                        // IllegalArgumentException.
                        if (parser.bracketField != null) {
                            throw IllegalArgumentException(NPStringFog.decode(""))
                        }
                        val lower = segment.lowercase(Locale.ROOT)
                        val lowerLength = lower.length
                        // The brackets are excluded from the field, so "[h]" registers 'h' with
                        // length 1 and returns "h".
                        parser.bracketField = FormatParser.addField(parser, lower[1], length, lowerLength - 2)
                        return lower.substring(1, lowerLength - 1)
                    }
                } else if (segment.length > 1) {
                    segment = FormatUtils.normalize(segment)
                }
            } else {
                segment = segment.substring(1, segment.length - 1)
            }
            // Literal segments, after any stripping above, end here with ESCAPE_PATTERN matches
            // replaced.
            return FormatParser.ESCAPE_PATTERN.matcher(segment).replaceAll(NPStringFog.decode(""))
        }
        return NPStringFog.decode("")
    }
    override fun getBuilder() : MutableOptionsBundle {
        return delegate as MutableOptionsBundle
    }
    override fun getUseCaseConfig() : UseCaseConfig {
        return StreamSharingConfig(OptionsBundle.from(delegate as MutableOptionsBundle))
    }
    override fun get() : Any {
        // Resolves the wrapped Provider to a Context and returns its package name, throwing
        // NullPointerException rather than returning null.
        val packageName = ((delegate as Provider).get() as Context).packageName
        if (packageName == null) {
            throw NullPointerException(NPStringFog.decode(""))
        }
        return packageName
    }
    override fun perform() {
        (delegate as ChannelClient).messenger.send(null, NPStringFog.decode(""), null, null, 0)
    }
    /**
     * Forwards a menu-opened event only for a root menu when an action bar exists, a window
     * callback is set and the delegate is not destroyed; it returns true in every case.
     */
    override fun onOpenSubMenu(subMenu : MenuBuilder) : Boolean {
        val appCompatDelegate = delegate as AppCompatDelegateImpl
        if (subMenu === subMenu.getRootMenu() && appCompatDelegate.hasActionBar) {
            val callback : Window.Callback? = appCompatDelegate.window.callback
            if (callback != null && !appCompatDelegate.destroyed) {
                // 108 is the support action bar feature id
                callback.onMenuOpened(108, subMenu)
            }
        }
        return true
    }
    /**
     * Only a matching method name applies the response, reloads settings and copies them to the
     * listener when one is set; any exception is printed and swallowed, and fetching is cleared on
     * every path, including after a caught exception.
     */
    override fun onResponse(method : String?, response : JSONObject?, message : String?) {
        try {
            if ("" == method) {
                RemoteConfig.apply(delegate as RemoteConfig, response)
                RemoteLog.debug(NPStringFog.decode(""),
                    NPStringFog.decode(""))
                val config = delegate as RemoteConfig
                config.settings = config.readSettings()
                val current = delegate as RemoteConfig
                val listener = current.listener
                if (listener != null) {
                    listener.settings = current.settings
                }
            }
        } catch (e : Exception) {
            e.printStackTrace()
        }
        (delegate as RemoteConfig).fetching = false
    }
    override fun getFlags2() : Int {
        return (delegate as ContentInfo).flags
    }
    override fun validateLists(first : List<*>, second : List<*>, third : List<*>) {
    }
    override fun getContentInfo() : ContentInfo {
        return delegate as ContentInfo
    }
    /**
     * Returns the drawable's own bitmap when it already fits, otherwise draws the drawable into a
     * bitmap taken from the pool.
     */
    fun drawableToBitmap(drawable : Drawable, config : Bitmap.Config, size : Size, scale : Scale, allowInexactSize : Boolean) : Bitmap {
        if (drawable is BitmapDrawable) {
            val bitmap : Bitmap = drawable.bitmap
            // Reuse needs the bitmap config to equal the requested one, with null or hardware
            // mapped to ARGB_8888, plus inexact size allowed, an OriginalSize target, or a
            // computed output size that already matches.
            if (bitmap.config == (if (config != null && !BitmapUtils.isHardware(config)) config else Bitmap.Config.ARGB_8888) && (allowInexactSize
                    || size is OriginalSize
                    || size == DecodeUtils.computeOutputSize(bitmap.width, bitmap.height, size, scale))) {
                return bitmap
            }
        }
        val mutated : Drawable = drawable.mutate()
        val emptyHeaders : Headers = HttpUtils.EMPTY_HEADERS
        val isBitmapDrawable = mutated is BitmapDrawable
        val widthSource = if (isBitmapDrawable) mutated as BitmapDrawable else null
        val bitmapWidth : Int? = widthSource?.bitmap?.width
        // Size comes from the bitmap of a BitmapDrawable, else the intrinsic size; non-positive
        // values become 512, so a ColorDrawable reporting -1 by -1 is treated as 512 by 512 before
        // scaling.
        var width = bitmapWidth ?: mutated.intrinsicWidth
        val defaultSize = 512
        if (width <= 0) {
            width = 512
        }
        val heightSource = if (isBitmapDrawable) mutated as BitmapDrawable else null
        val bitmapHeight : Int? = heightSource?.bitmap?.height
        val height = bitmapHeight ?: mutated.intrinsicHeight
        val outputSize = DecodeUtils.computeOutputSize(width, if (height > 0) height else defaultSize, size, scale)
        val outputWidth = outputSize.width
        val outputHeight = outputSize.height
        // The pool bitmap uses the requested config unless it is null or hardware, which fall back
        // to ARGB_8888.
        val result = (delegate as BitmapPool)
            .get(outputWidth, outputHeight, if (config == null || BitmapUtils.isHardware(config)) Bitmap.Config.ARGB_8888 else config)
        // The original bounds are saved so the drawable can fill the whole output bitmap and then
        // be restored for its other users.
        val bounds : Rect = mutated.bounds
        val left = bounds.left
        val top = bounds.top
        val right = bounds.right
        val bottom = bounds.bottom
        mutated.setBounds(0, 0, outputWidth, outputHeight)
        mutated.draw(Canvas(result))
        mutated.setBounds(left, top, right, bottom)
        return result
    }
    override fun getSource2() : Int {
        return (delegate as ContentInfo).source
    }
    override fun onFailure(e : Throwable) {
        // Kind 7 ignores the failure, kind 12 fails the completer, and any other kind treats
        // delegate as a ProcessCameraProvider and shuts it down.
        when (kind) {
            7 -> {}
            12 -> (delegate as Completer).setException(e)
            else -> {
                val provider = delegate as ProcessCameraProvider
                val unbindTask = ProviderTask(provider, 1)
                if (ThreadGuard.isMainThread()) {
                    unbindTask.run()
                } else {
                    // run on the main thread and wait for it
                    val latch = CountDownLatch(1)
                    // Posting must succeed or checkState fails; the caller then waits up to 30
                    // seconds, throwing IllegalStateException on timeout and wrapping an interrupt
                    // in ThreadInterruptedException.
                    val posted = Handler(Looper.getMainLooper()).post(LatchRunnable(1, unbindTask, latch))
                    Checks.checkState(NPStringFog.decode(""), posted)
                    try {
                        if (!latch.await(30000L, TimeUnit.MILLISECONDS)) {
                            throw IllegalStateException(NPStringFog.decode(""))
                        }
                    } catch (interrupted : InterruptedException) {
                        throw ThreadInterruptedException(interrupted)
                    }
                }
                val cameraX = provider.cameraX
                var shutdownFuture : ListenableFuture? = null
                if (cameraX != null) {
                    val coordinator = cameraX.cameraCoordinator
                    // Listeners matching this provider are removed from the coordinator before
                    // shutdown begins.
                    coordinator.listeners.removeAll(MatchPredicate(provider, 6))
                    val current : CameraX = provider.cameraX!!
                    // Under the CameraX lock, scheduler messages are dropped and the init state
                    // ordinal picks the future: 0 marks shutdown with an immediate future, 1
                    // throws, 2 or 3 cancel pending init and start a new shutdown future, and
                    // later states reuse the stored one.
                    synchronized(current.lock) {
                        current.schedulerHandler.removeCallbacksAndMessages(NPStringFog.decode(""))
                        val ordinal = current.initState.ordinal
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                throw IllegalStateException(NPStringFog.decode(""))
                            }
                            if (ordinal == 2 || ordinal == 3) {
                                current.initState = InitState.SHUTDOWN
                                CameraX.cancelPending(current.pendingInit)
                                current.shutdownFuture = FutureAdapter.getFuture(ResolverTask(current, 4))
                            }
                            shutdownFuture = current.shutdownFuture
                        } else {
                            current.initState = InitState.SHUTDOWN
                            shutdownFuture = ImmediateFuture.NULL_FUTURE
                        }
                    }
                } else {
                    shutdownFuture = ImmediateFuture.NULL_FUTURE
                }
                val future = shutdownFuture!!
                // Provider state is reset under its own lock, clearing cached camera infos and
                // configs and keeping the chosen shutdown future, before CameraX is detached.
                synchronized(provider.lock) {
                    provider.initializeFuture = null
                    provider.shutdownFuture = future
                    provider.cameraInfos.clear()
                    provider.configs.clear()
                }
                provider.setCameraX(null, null)
            }
        }
    }
    override fun onSuccess(result : Any?) {
        // Kind 5 completes the task runner's target, kind 7 runs the serial task, kind 12 sets the
        // completer's value, and every other kind ignores success.
        when (kind) {
            5 -> ((delegate as TaskHolder).task as TaskRunner).target.complete()
            7 -> (delegate as SerialTask).run()
            12 -> {
                val completer = delegate as Completer
                try {
                    completer.set(result)
                } catch (e : Throwable) {
                    // If setting the value throws, the same completer is failed with that
                    // throwable instead.
                    completer.setException(e)
                }
            }
            else -> {}
        }
    }
    fun reportError(error : Exception) {
        MediaLog.error(NPStringFog.decode(""),
            NPStringFog.decode(""), error)
        // After logging, the error is posted to the dispatcher's handler; with no handler only the
        // log entry is made.
        val dispatcher = (delegate as VideoRenderer).eventDispatcher
        val handler = dispatcher.handler
        if (handler != null) {
            handler.post(DispatchRunnable(dispatcher, error, 8))
        }
    }
    fun removeListener(subscription : Subscription) {
        // Retained subscriptions stay registered; others are removed while holding the listener
        // list's own monitor.
        if (!subscription.retained) {
            val registry = delegate as ListenerRegistry
            synchronized(registry.listeners as ArrayList<Any?>) {
                (registry.listeners as ArrayList<Any?>).remove(subscription)
            }
        }
    }
    /**
     * Writes a length-delimited field: tag with wire type 2, the byte count as a varint, then the
     * bytes; the value must be a k_2 or the cast throws.
     */
    fun writeBytes(fieldNumber : Int, value : ByteString) {
        val output = delegate as CodedOutputStream
        output.writeTag(fieldNumber, 2)
        output.writeUInt32NoTag(value.size())
        val literal = value as k_2
        output.k(literal.d, literal.k(), literal.size())
    }
    /**
     * Group encoding: a start-group tag of wire type 3, the message written by the schema through
     * the stream's wrapper, then an end-group tag of wire type 4 with the same field number.
     */
    fun writeGroup(fieldNumber : Int, value : Any?, schema : Schema<Any?>) {
        val output = delegate as CodedOutputStream
        val message = value as MessageLite?
        output.writeTag(fieldNumber, 3)
        schema.writeTo(message, output.wrapper)
        output.writeTag(fieldNumber, 4)
    }
    override fun toString() : String {
        // Only kind 6 builds a custom string around its ContentInfo; other kinds use the default.
        when (kind) {
            6 -> return StringBuilder(NPStringFog.decode(""))
                .append(delegate as ContentInfo).append(NPStringFog.decode("")).toString()
            else -> return super.toString()
        }
    }
    /**
     * The size from the schema is written before the body, so getSerializedSize must match exactly
     * what schema.writeTo emits through this instance.
     */
    fun writeMessage(fieldNumber : Int, value : Any?, schema : Schema<Any?>) {
        val message = value as AbstractMessageLite<*, *>
        val output = delegate as CodedOutputStream
        output.writeTag(fieldNumber, 2)
        output.writeUInt32NoTag(message.getSerializedSize(schema))
        schema.writeTo(message, this)
    }
    /**
     * Writes a MessageSet item: a group on field 1 holding the type id as uint32 field 2 and the
     * payload as length-delimited field 3; a ByteString payload is copied as raw bytes, otherwise
     * the value must be a GeneratedMessageLite written with its own size.
     */
    fun writeMessageSetItem(fieldNumber : Int, value : Any?) {
        val output = delegate as CodedOutputStream
        if (value is ByteString) {
            output.writeTag(1, 3)
            output.writeUInt32(2, fieldNumber)
            output.writeTag(3, 2)
            output.writeUInt32NoTag(value.size())
            val literal = value as k_2
            output.k(literal.d, literal.k(), literal.size())
            output.writeTag(1, 4)
            return
        }
        val message = value as MessageLite
        output.writeTag(1, 3)
        output.writeUInt32(2, fieldNumber)
        output.writeTag(3, 2)
        val generated = message as GeneratedMessageLite<*, *>
        output.writeUInt32NoTag(generated.getSerializedSize(null))
        generated.writeTo(output)
        output.writeTag(1, 4)
    }
}
