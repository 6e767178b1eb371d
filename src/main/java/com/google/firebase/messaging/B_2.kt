package com.google.firebase.messaging

import actionmode.CompatActionMode
import actionmode.FrameworkActionMode
import aead.AeadParameters
import aead.CtrHmacKey
import aead.CtrHmacParams
import aead.NonceAeadParameters
import aead.Variant
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.media.AudioTrack
import android.opengl.EGL14
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.Surface
import audio.OutputCapabilities
import audio.PlaybackAttributes
import audio.RoutingListener
import backends.BackendDirectory
import binding.FieldBinding
import bytes.ByteBlock
import callbacks.CombinedCallback
import camera.CameraTask
import camera.CameraUnit
import camera.CaptureSource
import capture.CaptureController
import capture.CaptureMode
import capture.ShotRequest
import casts.CastChecks
import channel.ReplyHandler
import check.Checks
import collect.ArrayFixedList
import collect.FixedList
import com.quaronia.eqnqt.np.NPStringFog
import com.it_nomads.fluttersecurestorage.ciphers.f_2
import compat.CompatMenuItem
import config.CipherConfig
import consumers.ErrorConsumer
import cue.TextCue
import cue.TextCueBuilder
import emoji.GlyphEntry
import emoji.GlyphTrie
import flatbuf.MetadataList
import flow.CallbackFlow
import future.Completer
import futures.FutureChain
import geometry.TransformUtil
import http.HttpResponse
import ids.FieldId
import image.CaptureError
import image.CaptureListener
import image.FrameResult
import image.ImageFrame
import inject.ValueProvider
import io.flutter.embedding.engine.FlutterJNI
import java.io.File
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.concurrent.Executor
import java.util.regex.Pattern
import java.util.zip.Inflater
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import keys.KeyMaterial
import kotlin.coroutines.EmptyCoroutineContext
import lazy.LazyValue
import linker.LibraryInstaller
import listeners.MapCloser
import loader.SystemLoader
import mac.HashType
import mac.HmacParams
import mac.MacVariant
import media.BitReader
import media.ByteReader
import media.MediaLog
import media.MediaUtil
import media.Sink
import menu.MenuModel
import menu.WrappedMenu
import menu.WrappedMenuItem
import model.NetworkError
import model.Setting
import net.HttpClient
import net.HttpRequest
import net.NetLog
import net.RedirectBody
import net.ReportBody
import net.RequestSettings
import net.RequestStats
import app.auth.ResponseCallback
import output.OutputConfig
import overflow.OverflowPolicy
import prefix.OutputPrefix
import processing.OutputInfo
import processing.SurfaceRunnable
import processing.SurfaceSetupException
import scheduling.SchedulerConfig
import scheduling.UploadRunner
import scheduling.WorkScheduler
import schema.SchemaField
import schema.SchemaOption
import schema.SchemaType
import scope.Scope
import source.DataSource
import state.StateMapper
import state.StateStore
import storage.ActionRunnable
import storage.KeyStoreConfig
import storage.MigrationTask
import storage.SecureStorage
import storage.StorageCallback
import strings.TextConcat
import subtitle.SpuDecoder
import surface.EffectNode
import surface.NodeInput
import surface.OutputMap
import surface.SurfaceOutputFunction
import surface.SurfacePipe
import sync.SyncGuard
import tasks.IndexedRunnable
import tasks.ProducerTask
import text.CueParser
import text.FrameObserver
import text.ParseOptions
import text.TimedCues
import time.TimeSource
import util.CallbackExecutors
import util.CipherMetadata
import util.Logger
import util.TextBuilders
import util.Threads

/**
 * Holder whose behaviour is selected by [a]; the other fields are used differently for each kind.
 */
class B_2 : StorageCallback, ValueProvider, f_2, CaptureListener, ReplyHandler, ResponseCallback, CueParser {

    /**
     * Kind code, set once by a constructor and never changed. F, I, J, e, get and onSuccess choose
     * their branch from it.
     */
    @JvmField
    val a: Int

    /**
     * First slot. Examples: the preferences name for kind 19, the ActionMode.Callback for kind 23,
     * the EGLDisplay read by B, C and F, the size stored by I, and the HttpRequest read by t and
     * x.
     */
    @JvmField
    var b: Any? = null

    /**
     * Second slot. Examples: the Cipher for kinds 19 and 28, the context for kind 23, the
     * EffectNode for kind 17, the size stored by H or G, the value passed to success, and the
     * cached result of z.
     */
    @JvmField
    var c: Any? = null

    /**
     * Third slot. Examples: the SecureRandom for kind 19, the SpuDecoder for kind 27, the
     * field-binding map for kind 3, the camera for kind 17, the size stored by J, and the cached
     * result of y.
     */
    @JvmField
    var d: Any? = null

    /**
     * Fourth slot. Examples: the SecretKeySpec for kind 19, the Inflater that b() creates lazily,
     * the reverse binding index built by s, and the OutputMap rebuilt by each K call.
     */
    @JvmField
    var e: Any? = null

    /**
     * Stores the four values in slot order b, c, d, e without checking them.
     */
    constructor(kind: Int, first: Any?, second: Any?, third: Any?, fourth: Any?) {
        this.a = kind
        this.b = first
        this.c = second
        this.d = third
        this.e = fourth
    }

    /**
     * Sets only the kind. All four slots stay null until setters such as G, H, I, J or success
     * fill them.
     */
    constructor(kind: Int, flag: Boolean) {
        this.a = kind
    }

    /**
     * Same as the five-argument constructor except that the leading argument goes to e and the
     * rest shift into b, c and d.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int, flag: Boolean) {
        this.a = kind
        this.e = first
        this.b = second
        this.c = third
        this.d = fourth
    }

    // The data key is kept in shared preferences, wrapped by the given cipher.
    @Throws(
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * Kind 19. Afterwards a() and c() can encrypt and decrypt with the key held in e.
     */
    constructor(context: Context, cipher: Cipher?, config: KeyStoreConfig) {
        this.a = 19
        val preferencesName = config.preferencesName()
        this.b = preferencesName
        val random = SecureRandom()
        this.d = random
        val transformation = NPStringFog.decode("")
        // If no cipher is passed, one is created from the same transformation name that is later
        // used for the data cipher in c.
        val keyCipher = cipher ?: Cipher.getInstance(transformation)
        val preferences = context.getSharedPreferences(preferencesName, 0)
        val keyName = NPStringFog.decode("")
        // A null result means no wrapped key has been stored yet, so a new key is made below.
        val encodedKey = preferences.getString(keyName, null)
        val algorithm = NPStringFog.decode("")
        val spec: SecretKeySpec
        if (encodedKey != null) {
            // Base64 flag 0 is DEFAULT. doFinal unwraps the stored key, so a key cipher that
            // cannot undo the wrapping makes the constructor throw one of the declared exceptions.
            val keyBytes = keyCipher.doFinal(Base64.decode(encodedKey, 0))
            spec = SecretKeySpec(keyBytes, algorithm)
        } else {
            // On first use, 32 random bytes become the key. Only their wrapped, Base64 form is
            // written, and apply() saves it asynchronously.
            val keyBytes = ByteArray(32)
            random.nextBytes(keyBytes)
            spec = SecretKeySpec(keyBytes, algorithm)
            val wrappedKey = keyCipher.doFinal(keyBytes)
            val editor = preferences.edit()
            editor.putString(keyName, Base64.encodeToString(wrappedKey, 0))
            editor.apply()
        }
        this.e = spec
        // A separate Cipher instance for a() and c(). Each of those calls initialises it again
        // with a fresh IV.
        this.c = Cipher.getInstance(transformation)
    }

    /**
     * Kind 27. Reads the palette and plane size from the text header in initialization data
     * element 0, which is decoded as UTF-8 and trimmed, before b() parses any packet.
     */
    constructor(initializationData: List<*>) {
        this.a = 27
        this.b = ByteReader()
        this.c = ByteReader()
        val decoder = SpuDecoder()
        this.d = decoder
        val header = String(initializationData[0] as ByteArray, StandardCharsets.UTF_8).trim { it <= ' ' }
        for (line in Pattern.compile(NPStringFog.decode("")).split(header, -1)) {
            // Lines with the first prefix carry the palette. The text after the first nine
            // characters is split into entries, and each trimmed entry is parsed as hex; for
            // example "ff00ff" gives 0xFF00FF, and an entry that fails to parse becomes 0.
            if (line.startsWith(NPStringFog.decode(""))) {
                val entries = Pattern.compile(NPStringFog.decode("")).split(line.substring(9), -1)
                decoder.palette = IntArray(entries.size)
                for (index in entries.indices) {
                    val palette = decoder.palette
                    val hex = entries[index].trim { it <= ' ' }
                    var color = 0
                    try {
                        color = Integer.parseInt(hex, 16)
                    } catch (ignored: RuntimeException) {
                    }
                    palette[index] = color
                }
            } else if (line.startsWith(NPStringFog.decode(""))) {
                val dimensions = Pattern.compile(NPStringFog.decode(""))
                    .split(line.substring(6).trim { it <= ' ' }, -1)
                if (dimensions.size == 2) {
                    try {
                        decoder.planeWidth = Integer.parseInt(dimensions[0])
                        decoder.planeHeight = Integer.parseInt(dimensions[1])
                        // hasPlaybackSize is set only after both numbers parse. A failure is
                        // logged and leaves it false, although the width may already have been
                        // stored.
                        decoder.hasPlaybackSize = true
                    } catch (exception: RuntimeException) {
                        MediaLog.warn(NPStringFog.decode(""), NPStringFog.decode(""), exception)
                    }
                }
            }
        }
    }

    /**
     * Kind 4. Stores the capture source, state store, mapper and callback in slot order.
     */
    constructor(source: CaptureSource, store: StateStore, mapper: StateMapper, callback: CombinedCallback) {
        this.a = 4
        this.b = source
        this.c = store
        this.d = mapper
        this.e = callback
    }

    /**
     * Kind 12. Builds a trie of glyph entries and a char table of their code points from the
     * metadata table.
     */
    constructor(typeface: Typeface, metadataList: MetadataList) {
        this.a = 12
        this.e = typeface
        this.b = metadataList
        this.d = GlyphTrie(1024)
        // Reads the length of the vector in field slot 6. A zero field offset means the field is
        // absent and gives 0; otherwise the int at the field is a relative offset to the vector,
        // whose first int is its length.
        val listOffset = metadataList.fieldOffset(6)
        val listLength: Int
        if (listOffset != 0) {
            val position = listOffset + metadataList.position
            val vectorStart = metadataList.buffer.getInt(position) + position
            listLength = metadataList.buffer.getInt(vectorStart)
        } else {
            listLength = 0
        }
        // Two chars per entry, so every code point, including one that needs a surrogate pair, has
        // a fixed slot starting at index * 2.
        this.c = CharArray(listLength * 2)
        // The same vector length is read again and used as the loop bound.
        val countOffset = metadataList.fieldOffset(6)
        val count: Int
        if (countOffset != 0) {
            val position = countOffset + metadataList.position
            val vectorStart = metadataList.buffer.getInt(position) + position
            count = metadataList.buffer.getInt(vectorStart)
        } else {
            count = 0
        }
        for (index in 0 until count) {
            val entry = GlyphEntry(this, index)
            val item = entry.metadataItem()
            val idOffset = item.fieldOffset(4)
            // Writes the entry's code point from field 4, or 0 when that field is absent, at index
            // * 2. A BMP code point fills one char; a supplementary one fills both.
            Character.toChars(
                if (idOffset != 0) item.buffer.getInt(idOffset + item.position) else 0,
                this.c as CharArray,
                index * 2
            )
            val sequenceItem = entry.metadataItem()
            val sequenceOffset = sequenceItem.fieldOffset(16)
            val sequenceLength: Int
            if (sequenceOffset != 0) {
                val position = sequenceOffset + sequenceItem.position
                val vectorStart = sequenceItem.buffer.getInt(position) + position
                sequenceLength = sequenceItem.buffer.getInt(vectorStart)
            } else {
                sequenceLength = 0
            }
            // Every entry must have a non-empty vector in field 16, otherwise checkArgument throws
            // and construction stops.
            Checks.checkArgument(sequenceLength > 0, NPStringFog.decode(""))
            val trie = this.d as GlyphTrie
            val lengthItem = entry.metadataItem()
            val lengthOffset = lengthItem.fieldOffset(16)
            val codepointCount: Int
            if (lengthOffset != 0) {
                val position = lengthOffset + lengthItem.position
                val vectorStart = lengthItem.buffer.getInt(position) + position
                codepointCount = lengthItem.buffer.getInt(vectorStart)
            } else {
                codepointCount = 0
            }
            // Inserts the entry into the trie over its sequence positions 0 to codepointCount - 1.
            // For example, a three-item sequence covers 0 to 2.
            trie.put(entry, 0, codepointCount - 1)
        }
    }

    /**
     * Kind 25. Keeps only the application context, so a short-lived context passed in is not
     * retained. With a null context, e gets OutputCapabilities.DEFAULT; otherwise e stays null.
     */
    constructor(context: Context?) {
        this.a = 25
        this.b = context?.applicationContext
        this.d = PlaybackAttributes.DEFAULT
        if (context == null) {
            this.e = OutputCapabilities.DEFAULT
        }
    }

    /**
     * Kind 17. K, r and F use the camera in d, the node in c and the name in b.
     */
    constructor(camera: CameraUnit, node: EffectNode, name: String) {
        this.a = 17
        this.d = camera
        this.c = node
        this.b = name
    }

    /**
     * Kind 3. Pairs fields with ids by index and keeps types and options for later lookups.
     */
    constructor(
        fields: Array<SchemaField>,
        ids: Array<FieldId>,
        types: Array<SchemaType>,
        options: Array<SchemaOption>
    ) {
        this.a = 3
        val length = fields.size
        // The fields and ids arrays must have equal length, because element i of one is bound to
        // element i of the other. A mismatch throws with both sizes in the message.
        if (length != ids.size) {
            throw IllegalArgumentException(
                kotlin.collections.unsigned.a_2.o(
                    kotlin.collections.unsigned.a_2.s(
                        length,
                        NPStringFog.decode(""),
                        NPStringFog.decode("")
                    ), ids.size, NPStringFog.decode("")
                )
            )
        }
        val list = ArrayList<SchemaType>(types.size)
        Collections.addAll(list, *types)
        this.b = list
        this.c = options
        // The capacity is length * 3 / 2. For example, 10 fields ask for 15, which HashMap rounds
        // up to 16 with a threshold of 12, so all 10 fit without a resize.
        val map = HashMap<SchemaField, FieldBinding>(length * 3 / 2)
        for (index in 0 until length) {
            val field = fields[index]
            // If a field appears twice, the later put replaces the earlier binding.
            map.put(field, FieldBinding(field, ids[index]))
        }
        this.d = map
    }

    constructor(kind: Int) {
        this.a = kind
        when (kind) {
            // Kind 1 starts with four empty containers.
            1 -> {
                this.b = androidx.collection.f_2<Any, Any>()
                this.c = SparseArray<Any>()
                this.d = androidx.collection.i_2<Any>()
                this.e = androidx.collection.f_2<Any, Any>()
                return
            }

            // Kind 5 keeps a fresh loader and installer in c and d, and an empty set in b.
            5 -> {
                val loader = SystemLoader()
                val installer = LibraryInstaller()
                this.b = HashSet<Any>()
                this.c = loader
                this.d = installer
                return
            }

            else -> {
                this.b = null
                this.c = null
                this.d = null
                this.e = java.util.ArrayDeque<Any>()
            }
        }
    }

    /**
     * Kind 2. Wraps the provider, source and scope in a callback flow held in e.
     */
    constructor(provider: ValueProvider, source: DataSource, scope: Scope) {
        this.a = 2
        this.b = provider
        this.c = source
        this.d = scope
        // The producer task receives this instance, and b, c and d are already set when it is
        // created.
        val block = ProducerTask(this, null)
        this.e = CallbackFlow(block, EmptyCoroutineContext, -2, OverflowPolicy.SUSPEND)
    }

    /**
     * Kind 23. d caches the action-mode wrappers (see u) and e maps each menu to its wrapper (see
     * E), so repeated callbacks get the same wrapper objects back.
     */
    constructor(context: Context, callback: ActionMode.Callback) {
        this.a = 23
        this.c = context
        this.b = callback
        this.d = ArrayList<Any?>()
        this.e = androidx.collection.l_2<Menu, Menu>()
    }

    /**
     * Kind 28. Holds only a cipher in c; the other slots are explicitly null.
     */
    constructor(cipher: Cipher) {
        this.a = 28
        this.b = null
        this.c = cipher
        this.d = null
        this.e = null
    }

    /**
     * Kind 21. A null list is replaced by ArrayFixedList.EMPTY, so b is never null for this kind.
     */
    constructor(values: ArrayFixedList?, first: Setting, second: Setting, third: Setting) {
        this.a = 21
        val list: FixedList
        if (values != null) {
            list = FixedList.copyOf(values)
        } else {
            list = ArrayFixedList.EMPTY
        }
        this.b = list
        this.c = first
        this.d = second
        this.e = third
    }

    /**
     * Kind 24. Registers a routing listener on the track, with callbacks on a handler from
     * MediaUtil.createHandler(null). Both are kept in d and e so the listener can be identified
     * later.
     */
    constructor(audioTrack: AudioTrack, owner: KeyMaterial) {
        this.a = 24
        this.b = audioTrack
        this.c = owner
        val handler = MediaUtil.createHandler(null)
        this.d = handler
        val routingListener = RoutingListener(this)
        this.e = routingListener
        audioTrack.addOnRoutingChangedListener(routingListener, handler)
    }

    /**
     * Kind 11. This instance becomes the storage callback whose e and onSuccess use the else
     * branches, reading storage, config, callback and name.
     */
    constructor(storage: SecureStorage, config: CipherConfig, callback: StorageCallback, name: String) {
        this.a = 11
        this.e = storage
        this.c = config
        this.d = callback
        this.b = name
    }

    /**
     * Formats with Locale.US so numbers do not follow the device locale. The message is handed to
     * FlutterJNI.a only when e is non-null; otherwise it is built and dropped.
     */
    fun A(format: String, vararg args: Any?) {
        val message = String.format(Locale.US, format, *args)
        if ((this.e as io.flutter.embedding.engine.a_2?) != null) {
            FlutterJNI.a(message)
        }
    }

    /**
     * Makes the context in c current on display b, with surface d as both the draw and read
     * surface. A false return throws.
     */
    fun B() {
        val display = this.b as EGLDisplay?
        val surface = this.d as EGLSurface?
        if (!EGL14.eglMakeCurrent(display, surface, surface, this.c as EGLContext?)) {
            throw RuntimeException(NPStringFog.decode(""))
        }
    }

    /**
     * Detaches any surface and context from the current thread on display b, the reverse of B(). A
     * false return throws.
     */
    fun C() {
        val display = this.b as EGLDisplay?
        val surface = EGL14.EGL_NO_SURFACE
        if (!EGL14.eglMakeCurrent(display, surface, surface, EGL14.EGL_NO_CONTEXT)) {
            throw RuntimeException(NPStringFog.decode(""))
        }
    }

    /**
     * Passes the click to the callback. The mode wrapper is reused through u(), but the item gets
     * a new wrapper on every call.
     */
    fun D(mode: CompatActionMode, item: MenuItem): Boolean {
        return (this.b as ActionMode.Callback).onActionItemClicked(
            u(mode),
            WrappedMenuItem(this.c as Context?, item as CompatMenuItem)
        )
    }

    /**
     * Looks up the menu wrapper in e, creating and caching it on a miss, so the callback sees one
     * wrapper per framework menu across calls.
     */
    fun E(mode: CompatActionMode, menu: Menu): Boolean {
        val callback = this.b as ActionMode.Callback
        val wrapper = u(mode)
        val menus = this.e as androidx.collection.l_2<Menu, Menu>
        var wrappedMenu = menus.get(menu)
        if (wrappedMenu == null) {
            wrappedMenu = WrappedMenu(this.c as Context?, menu as MenuModel)
            menus.put(menu, wrappedMenu)
        }
        return callback.onCreateActionMode(wrapper, wrappedMenu)
    }

    /**
     * Kind 15 releases the EGL objects; any other kind releases the node in c and then posts
     * IndexedRunnable(this, 19) to the main thread.
     */
    fun F() {
        when (this.a) {
            15 -> {
                // EGL objects are torn down only when b is a real display. The surface and context
                // are destroyed before the thread is released and the display terminated.
                if (!Objects.equals(this.b as EGLDisplay?, EGL14.EGL_NO_DISPLAY)) {
                    EGL14.eglDestroySurface(this.b as EGLDisplay?, this.d as EGLSurface?)
                    EGL14.eglDestroyContext(this.b as EGLDisplay?, this.c as EGLContext?)
                    EGL14.eglReleaseThread()
                    EGL14.eglTerminate(this.b as EGLDisplay?)
                }
                (this.e as Surface).release()
                // After the Surface in e is released, the slots are reset to the EGL "no" values
                // and e to null.
                this.b = EGL14.EGL_NO_DISPLAY
                this.c = EGL14.EGL_NO_CONTEXT
                this.d = EGL14.EGL_NO_SURFACE
                this.e = null
            }

            else -> {
                (this.c as EffectNode).release()
                Threads.runOnMainThread(IndexedRunnable(this, 19))
            }
        }
    }

    /**
     * Stores 12 in c without any check, unlike H.
     */
    fun G() {
        this.c = 12
    }

    /**
     * Accepts only 12 or 16 for c. Any other value, such as 8, throws with that value formatted
     * into the message.
     */
    @Throws(GeneralSecurityException::class)
    fun H(size: Int) {
        if (size != 12 && size != 16) {
            val args = arrayOf<Any?>(size)
            val message = String.format(NPStringFog.decode(""), *args)
            throw GeneralSecurityException(message)
        }
        this.c = size
    }

    /**
     * Both kind branches apply the same rule: b may be 16, 24 or 32. For example, 20 throws
     * InvalidAlgorithmParameterException with the value in the message.
     */
    @Throws(InvalidAlgorithmParameterException::class)
    fun I(size: Int) {
        when (this.a) {
            8 -> {
                if (size != 16 && size != 24 && size != 32) {
                    val args = arrayOf<Any?>(size)
                    val message = String.format(NPStringFog.decode(""), *args)
                    throw InvalidAlgorithmParameterException(message)
                }
                this.b = size
            }

            else -> {
                if (size != 16 && size != 24 && size != 32) {
                    val args = arrayOf<Any?>(size)
                    val message = String.format(NPStringFog.decode(""), *args)
                    throw InvalidAlgorithmParameterException(message)
                }
                this.b = size
            }
        }
    }

    /**
     * Stores 16 in d for every kind.
     */
    fun J() {
        when (this.a) {
            8 -> this.d = 16
            else -> this.d = 16
        }
    }

    /**
     * Must run on the main thread. It rebuilds e as a fresh OutputMap with one SurfacePipe for
     * each output config of the input, then requests the input surface and connects every output.
     */
    fun K(input: NodeInput): OutputMap {
        val node = this.c as EffectNode?
        Threads.checkMainThread()
        val name = this.b as String?
        val prefix = TextConcat.concat(NPStringFog.decode(""), name, NPStringFog.decode(""))
        val separator = NPStringFog.decode("")
        val nodeText = node.toString()
        val inputText = NPStringFog.decode("")
        val edge = input.edge
        val message = prefix + separator + nodeText + inputText + edge
        val tag = NPStringFog.decode("")
        Logger.debug(tag, message)
        // Each config is logged first, then processed in a second pass that fills the map.
        val outputConfigs = input.outputConfigs as List<OutputConfig>
        for (config in outputConfigs) {
            val configText = NPStringFog.decode("")
            Logger.debug(tag, StringBuilder(configText).append(config).toString())
        }
        this.e = OutputMap()
        for (config in outputConfigs) {
            val outputs = this.e as OutputMap
            val cropRect = config.cropRect()
            val rotation = config.rotation()
            val mirroring = config.mirroring()
            val sensorToBuffer = edge.sensorToBufferTransform
            val inputCrop = edge.cropRect
            // The output transform starts as a copy of the input's sensor-to-buffer matrix, then
            // maps the config's crop rect onto a rect of the output size, applying the config's
            // rotation and mirroring.
            val transform = Matrix(sensorToBuffer)
            val cropTransform = TransformUtil.rectToRect(
                RectF(cropRect),
                TransformUtil.sizeToRect(config.size()),
                rotation,
                mirroring
            )
            transform.postConcat(cropTransform)
            // checkArgument throws unless isAspectMatching accepts the crop rect, rotated by the
            // config's rotation, against the output size.
            Checks.checkArgument(
                TransformUtil.isAspectMatching(
                    TransformUtil.rotateSize(rotation, TransformUtil.rectSize(cropRect)),
                    config.size()
                )
            )
            val outputCrop: Rect
            // When the config respects the input crop, its crop must contain the input crop, and
            // the output crop is the input crop mapped through cropTransform and rounded to whole
            // pixels. Otherwise the output crop is the whole output, from 0,0 to width,height.
            if (config.respectsInputCrop()) {
                val contains = config.cropRect().contains(inputCrop)
                val configCrop = config.cropRect()
                val cropText = NPStringFog.decode("")
                Checks.checkArgument(
                    contains,
                    StringBuilder(cropText).append(configCrop)
                        .append(NPStringFog.decode(""))
                        .append(inputCrop).toString()
                )
                outputCrop = Rect()
                val mapped = RectF(inputCrop)
                cropTransform.mapRect(mapped)
                mapped.round(outputCrop)
            } else {
                val size = config.size()
                val width = size.width
                val height = size.height
                outputCrop = Rect(0, 0, width, height)
            }
            val builder = edge.streamSettings.toBuilder()
            val size = config.size()
            // A config without a size throws NullPointerException here, after the earlier calls to
            // config.size() have already been made.
            if (size == null) {
                val nullText = NPStringFog.decode("")
                throw NullPointerException(nullText)
            }
            builder.resolution = size
            val settings = builder.build()
            val targets = config.targets()
            val format = config.format()
            // The remaining rotation is the input's rotation minus the config's and is not
            // normalised; for example 270 - 90 gives 180, and 0 - 90 gives -90. Mirroring is
            // applied only when the input and config flags differ.
            val rotationDegrees = edge.rotationDegrees - rotation
            val mirrored = edge.mirroring != mirroring
            outputs.put(
                config,
                SurfacePipe(targets, format, settings, transform, false, outputCrop, rotationDegrees, -1, mirrored)
            )
        }
        // The surface request is bound to the camera in d. If the node is already released the
        // request is declined; otherwise the node handles it through runSafely. A
        // SurfaceSetupException is only logged, and the outputs are still connected below.
        try {
            val request = edge.createRequest(this.d as CameraUnit?, true)
            if (node!!.released.get()) {
                request.decline()
            } else {
                node.runSafely(ActionRunnable(8, node, request), SurfaceRunnable(request, 1))
            }
        } catch (exception: SurfaceSetupException) {
            Logger.error(tag, NPStringFog.decode(""), exception)
        }
        // Every output is connected through r() and given an invalidation callback that captures
        // this, the input edge and the map entry.
        for (entry in (this.e as OutputMap).entries) {
            r(edge, entry)
            (entry.value as SurfacePipe).setOnInvalidated(CameraTask(this, edge, entry, 5))
        }
        val outputs = this.e as OutputMap
        // A closer over the whole map is added to the input's close listeners, and the same map is
        // returned.
        val closer = MapCloser(outputs, 1)
        edge.closeListeners.add(closer)
        return this.e as OutputMap
    }

    // The random 12-byte IV is stored in front of the ciphertext.
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    override fun a(data: ByteArray): ByteArray {
        // GCM must not reuse an IV with the same key, so every call draws a new 12-byte IV from
        // the SecureRandom in d.
        val iv: ByteArray = ByteArray(12)
        (this.d as SecureRandom).nextBytes(iv)
        val gcmParameterSpec: GCMParameterSpec = GCMParameterSpec(128, iv)
        val cipher: Cipher = this.c as Cipher
        cipher.init(Cipher.ENCRYPT_MODE, this.e as SecretKeySpec?, gcmParameterSpec)
        val encrypted: ByteArray = cipher.doFinal(data)
        // The ciphertext includes the 16-byte tag from the 128-bit spec. For example, 5 plaintext
        // bytes give 21 encrypted bytes and a 33-byte result.
        val output: ByteArray = ByteArray(12 + encrypted.size)
        System.arraycopy(iv, 0, output, 0, iv.size)
        System.arraycopy(encrypted, 0, output, iv.size, encrypted.size)
        return output
    }

    /**
     * Kind 27. Turns one packet into at most one bitmap cue and always sends exactly one TimedCues
     * to output.
     */
    override fun b(data: ByteArray, offset: Int, length: Int, options: ParseOptions, output: Sink) {
        val packet = this.b as ByteReader
        // Limits reading to the given slice, from offset up to offset + length.
        packet.reset(offset + length, data)
        packet.setPosition(offset)
        val inflated = this.c as ByteReader
        val decoder = this.d as SpuDecoder
        // The Inflater is created on the first packet and kept in e for reuse on later ones.
        if ((this.e as Inflater?) == null) {
            this.e = Inflater()
        }
        // When MediaUtil.inflate returns true, the packet is reset to the inflated bytes;
        // otherwise the slice is parsed as it is.
        if (MediaUtil.inflate(packet, inflated, this.e as Inflater)) {
            val inflatedData = inflated.data
            packet.reset(inflated.limit, inflatedData)
        }
        // Per-packet decoder state is cleared, so colors, bounds and offsets from an earlier
        // packet cannot reach this cue.
        decoder.hasColors = false
        var cue: TextCue? = null
        decoder.bounds = null
        decoder.evenOffset = -1
        decoder.oddOffset = -1
        val bytesLeft = packet.bytesLeft()
        // The first unsigned short must equal the bytes left, counting itself; for example, a
        // 200-byte packet starts with 200. Any other value means no cue.
        if (bytesLeft >= 2 && packet.readUnsignedShort() == bytesLeft) {
            val palette = decoder.palette
            if (palette != null && decoder.hasPlaybackSize) {
                // After the 2-byte size and this 2-byte offset, skipping offset - 2 puts the
                // reader two bytes past the control offset. For example, offset 100 lands at 102,
                // where the end position is read.
                packet.skipBytes(packet.readUnsignedShort() - 2)
                val end = packet.readUnsignedShort()
                val colors = decoder.colors
                // Reads control commands until the end, an unknown command or a truncated one.
                while (packet.position < end && packet.bytesLeft() > 0) {
                    when (packet.readUnsignedByte()) {
                        // Commands 0, 1 and 2 take no argument bytes here and are passed over.
                        0, 1, 2 -> continue
                        // The four 4-bit palette indexes go, from the high nibble of the first
                        // byte to the low nibble of the second, into colors[3] down to colors[0].
                        // For example, bytes 0x12 and 0x34 pick palette entries 1, 2, 3 and 4.
                        3 -> {
                            if (packet.bytesLeft() < 2) {
                                break
                            }
                            val first = packet.readUnsignedByte()
                            val second = packet.readUnsignedByte()
                            colors[3] = SpuDecoder.paletteColor(first shr 4, palette)
                            colors[2] = SpuDecoder.paletteColor(first and 0xf, palette)
                            colors[1] = SpuDecoder.paletteColor(second shr 4, palette)
                            colors[0] = SpuDecoder.paletteColor(second and 0xf, palette)
                            decoder.hasColors = true
                            continue
                        }

                        // Alpha nibbles use the same order as command 3. They are only accepted
                        // after command 3 has set colors; before that, the loop stops.
                        4 -> {
                            if (packet.bytesLeft() >= 2 && decoder.hasColors) {
                                val first = packet.readUnsignedByte()
                                val second = packet.readUnsignedByte()
                                colors[3] = SpuDecoder.withAlpha(colors[3], first shr 4)
                                colors[2] = SpuDecoder.withAlpha(colors[2], first and 0xf)
                                colors[1] = SpuDecoder.withAlpha(colors[1], second shr 4)
                                colors[0] = SpuDecoder.withAlpha(colors[0], second and 0xf)
                                continue
                            }
                            break
                        }

                        // Bounds are 12-bit values: left comes from byte 1 and the high nibble of
                        // byte 2, and right from the low nibble of byte 2 and byte 3, plus 1. For
                        // example, bytes 0x01, 0x00, 0x3F give left 16 and right 64; top and
                        // bottom come from bytes 4 to 6 the same way.
                        5 -> {
                            if (packet.bytesLeft() < 6) {
                                break
                            }
                            val first = packet.readUnsignedByte()
                            val second = packet.readUnsignedByte()
                            val third = packet.readUnsignedByte()
                            val fourth = packet.readUnsignedByte()
                            val fifth = packet.readUnsignedByte()
                            val sixth = packet.readUnsignedByte()
                            decoder.bounds = Rect(
                                first shl 4 or (second shr 4),
                                fourth shl 4 or (fifth shr 4),
                                ((second and 0xf) shl 8 or third) + 1,
                                ((fifth and 0xf) shl 8 or sixth) + 1
                            )
                            continue
                        }

                        // Two shorts give the positions of the two RLE line fields that decodeRle
                        // reads below.
                        6 -> {
                            if (packet.bytesLeft() < 4) {
                                break
                            }
                            decoder.evenOffset = packet.readUnsignedShort()
                            decoder.oddOffset = packet.readUnsignedShort()
                            continue
                        }

                        else -> break
                    }
                }
            }
            // A cue needs a palette, a plane size, colors, bounds of at least 2 by 2 and both line
            // offsets. If any is missing, cue stays null.
            if (decoder.palette != null && decoder.hasPlaybackSize && decoder.hasColors) {
                val bounds = decoder.bounds
                if (bounds != null && decoder.evenOffset != -1 && decoder.oddOffset != -1 &&
                    bounds.width() >= 2 && decoder.bounds.height() >= 2
                ) {
                    val rect = decoder.bounds
                    val width = rect.width()
                    val pixels = IntArray(rect.height() * width)
                    val bits = BitReader()
                    // Both RLE passes fill the same pixel array, first from evenOffset with the
                    // flag true, then from oddOffset with the flag false.
                    packet.setPosition(decoder.evenOffset)
                    bits.reset(packet)
                    decoder.decodeRle(bits, true, rect, pixels)
                    packet.setPosition(decoder.oddOffset)
                    bits.reset(packet)
                    decoder.decodeRle(bits, false, rect, pixels)
                    val bitmap = Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    val builder = TextCueBuilder()
                    builder.bitmap = bitmap
                    builder.text = null
                    // Position, line and size are fractions of the plane. For example, left 360 on
                    // a 720-wide plane gives 0.5, and a height of 72 on a 576-high plane gives
                    // 0.125.
                    builder.position = rect.left.toFloat() / decoder.planeWidth
                    builder.positionAnchor = 0
                    builder.line = rect.top.toFloat() / decoder.planeHeight
                    builder.lineType = 0
                    builder.lineAnchor = 0
                    builder.size = rect.width().toFloat() / decoder.planeWidth
                    builder.bitmapHeight = rect.height().toFloat() / decoder.planeHeight
                    cue = builder.build()
                }
            }
        }
        val cues: ArrayFixedList
        if (cue != null) {
            cues = FixedList.of(cue)
        } else {
            cues = ArrayFixedList.EMPTY
        }
        // An empty cue list is still sent, so output gets a TimedCues for every packet, with the
        // fixed start and duration constants.
        output.accept(TimedCues(-9223372036854775807L, 5000000L, cues))
    }

    // Splits off the 12-byte IV that a() writes in front of the ciphertext.
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    override fun c(data: ByteArray): ByteArray {
        val iv: ByteArray = ByteArray(12)
        System.arraycopy(data, 0, iv, 0, iv.size)
        // Data shorter than 12 bytes makes data.size - 12 negative, and the allocation throws.
        val encrypted: ByteArray = ByteArray(data.size - 12)
        System.arraycopy(data, 12, encrypted, 0, encrypted.size)
        val gcmParameterSpec: GCMParameterSpec = GCMParameterSpec(128, iv)
        val cipher: Cipher = this.c as Cipher
        // Mode 2 is Cipher.DECRYPT_MODE. doFinal checks the 128-bit GCM tag, so altered data or
        // the wrong key throws instead of returning bytes.
        cipher.init(2, this.e as SecretKeySpec?, gcmParameterSpec)
        return cipher.doFinal(encrypted)
    }

    /**
     * Completes the Completer in b with null.
     */
    override fun d() {
        (this.b as Completer).set(null)
    }

    /**
     * Kind 10 logs the error and passes it, wrapped, to the migration task's callback. Other kinds
     * follow the reset-or-report path below.
     */
    override fun e(exc: Exception) {
        when (this.a) {
            10 -> {
                Log.e(NPStringFog.decode(""), NPStringFog.decode(""), exc)
                (this.e as MigrationTask).callback.e(Exception(NPStringFog.decode(""), exc))
            }

            else -> {
                val callback: StorageCallback? = this.d as StorageCallback?
                val config: CipherConfig? = this.c as CipherConfig?
                val message: String = StringBuilder(NPStringFog.decode("")).append(exc.message).toString()
                val tag: String = NPStringFog.decode("")
                Log.e(tag, message, exc)
                val storage: SecureStorage = this.e as SecureStorage
                // With resetOnFailure, the storage is reset with the config and callback, and the
                // config is saved, instead of reporting the error. Otherwise the error is wrapped
                // with the name from b in its message and passed to callback d.
                if (storage.options.resetOnFailure) {
                    Log.w(tag, NPStringFog.decode(""))
                    storage.resetStorage(config, callback)
                    SecureStorage.saveConfig(config)
                } else {
                    Log.e(tag, NPStringFog.decode(""))
                    val name: String? = this.b as String?
                    val text: String = TextConcat.concat(NPStringFog.decode(""), name, NPStringFog.decode(""))
                    callback!!.e(Exception(text, exc))
                }
            }
        }
    }

    /**
     * Kind 4. The frame is closed on every path: before the AssertionError, on the early return,
     * after delivery, and when delivery throws. In that last case a failure to close is attached
     * as suppressed.
     */
    override fun g(frame: ImageFrame) {
        val request = this.d as ShotRequest?
        val controller = this.e as CaptureController
        if (controller.mode == CaptureMode.DISABLED) {
            frame.close()
            throw AssertionError(NPStringFog.decode(""))
        }
        // With no active request, the frame is queued as a FrameResult unless the controller is
        // closed, and retry runs only when a listener is set.
        if (controller.activeRequest == null) {
            val closed = controller.closed
            val tag = NPStringFog.decode("")
            if (!closed) {
                controller.queue.enqueue(FrameResult(frame))
                if (controller.listener != null) {
                    Logger.debug(tag, NPStringFog.decode(""))
                    controller.retry(request)
                } else {
                    Logger.debug(tag, NPStringFog.decode(""))
                }
            } else {
                Logger.debug(tag, NPStringFog.decode(""))
            }
            frame.close()
            return
        }
        try {
            controller.deliver(frame, request)
        } catch (error: Throwable) {
            try {
                frame.close()
            } catch (suppressed: Throwable) {
                error.addSuppressed(suppressed)
            }
            throw error
        }
        frame.close()
    }

    /**
     * Builds a new object on every call without caching. The other branch calls get() on the B_2
     * in d, so each UploadRunner also receives a freshly built WorkScheduler when that instance is
     * of kind 14.
     */
    override fun get(): Any? {
        return when (this.a) {
            14 -> {
                val context = (this.b as ValueProvider).get() as Context?
                val directory = (this.c as ValueProvider).get() as BackendDirectory?
                val config = (this.d as LazyValue).get() as SchedulerConfig?
                val clock = (this.e as ValueProvider).get() as TimeSource?
                WorkScheduler(context, directory, config)
            }

            else -> {
                val executor = (this.b as ValueProvider).get() as Executor?
                val directory = (this.c as ValueProvider).get() as BackendDirectory?
                val scheduler = (this.d as B_2).get() as WorkScheduler?
                val guard = (this.e as ValueProvider).get() as SyncGuard?
                UploadRunner(executor, directory, scheduler, guard)
            }
        }
    }

    /**
     * Forwards the error to the consumer in c only while the controller has no recorded failure,
     * so later errors after the first are dropped.
     */
    override fun h(error: CaptureError) {
        if ((this.e as CaptureController).failure == null) {
            (this.c as ErrorConsumer).accept(error)
        }
    }

    /**
     * Error reply: b gets a fixed string, d the message and e the details, so all three can be
     * read after the call returns.
     */
    override fun i(details: Any?, message: String?) {
        this.b = NPStringFog.decode("")
        this.d = message
        this.e = details
    }

    /**
     * Removes one entry from the preferences named in b and saves the change asynchronously with
     * apply().
     */
    override fun j(context: Context) {
        context.getSharedPreferences(this.b as String?, 0).edit().remove(NPStringFog.decode("")).apply()
    }

    override fun k(): Int {
        return 2
    }

    /**
     * Sets the controller's frame observer, replacing any earlier one.
     */
    override fun l(observer: FrameObserver) {
        (this.e as CaptureController).observer = observer
    }

    /**
     * Builds the key only when parameters and both key materials are present, each key length
     * matches the parameters, and an id is present exactly when the parameters require one.
     */
    @Throws(GeneralSecurityException::class)
    fun m(): CtrHmacKey {
        val parameters = this.b as CtrHmacParams?
        if (parameters == null) {
            throw GeneralSecurityException(NPStringFog.decode(""))
        }
        val aesKey = this.c as KeyMaterial?
        if (aesKey != null) {
            val hmacKey = this.d as KeyMaterial?
            if (hmacKey != null) {
                if (parameters.aesKeySize != (aesKey.bytes as ByteBlock).array.size) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (parameters.hmacKeySize != (hmacKey.bytes as ByteBlock).array.size) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (parameters.hasIdRequirement() && (this.e as Int?) == null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (!(this.b as CtrHmacParams).hasIdRequirement() && (this.e as Int?) != null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                val variant = (this.b as CtrHmacParams).variant
                val prefix: ByteBlock
                // The output prefix depends on the variant: NONE gives an empty prefix, LEGACY and
                // STANDARD derive one from the id, and any other variant throws
                // IllegalStateException rather than GeneralSecurityException.
                if (variant == Variant.NONE) {
                    prefix = OutputPrefix.EMPTY
                } else if (variant == Variant.LEGACY) {
                    prefix = OutputPrefix.forLegacy(this.e as Int)
                } else {
                    if (variant != Variant.STANDARD) {
                        throw IllegalStateException(
                            StringBuilder(NPStringFog.decode(""))
                                .append((this.b as CtrHmacParams).variant).toString()
                        )
                    }
                    prefix = OutputPrefix.forStandard(this.e as Int)
                }
                return CtrHmacKey(
                    this.b as CtrHmacParams,
                    this.c as KeyMaterial,
                    this.d as KeyMaterial,
                    prefix,
                    this.e as Int?
                )
            }
        }
        // Reached when either key material is null.
        throw GeneralSecurityException(NPStringFog.decode(""))
    }

    /**
     * Checks b, c, e and d in that order, so the first missing slot decides the message. I, H and
     * J can fill b, c and d.
     */
    @Throws(GeneralSecurityException::class)
    fun n(): AeadParameters {
        if (this.b == null) {
            throw GeneralSecurityException(NPStringFog.decode(""))
        } else if (this.c == null) {
            throw GeneralSecurityException(NPStringFog.decode(""))
        } else if (this.e == null) {
            throw GeneralSecurityException(NPStringFog.decode(""))
        } else if (this.d != null) {
            return AeadParameters(
                this.b as Int?,
                this.c as Int?,
                this.d as Int?,
                this.e as Variant?
            )
        } else {
            throw GeneralSecurityException(NPStringFog.decode(""))
        }
    }

    /**
     * Same as n() but checks in the order b, e, c, d, with the same argument order for the result.
     */
    @Throws(GeneralSecurityException::class)
    fun o(): NonceAeadParameters {
        if (this.b == null) {
            throw GeneralSecurityException(NPStringFog.decode(""))
        } else if (this.e == null) {
            throw GeneralSecurityException(NPStringFog.decode(""))
        } else if (this.c == null) {
            throw GeneralSecurityException(NPStringFog.decode(""))
        } else if (this.d != null) {
            return NonceAeadParameters(
                this.b as Int?,
                this.c as Int?,
                this.d as Int?,
                this.e as Variant?
            )
        } else {
            throw GeneralSecurityException(NPStringFog.decode(""))
        }
    }

    /**
     * Kind 10 finishes a migration by rewriting the values with a new cipher. Kind 11 saves its
     * config and reports success.
     */
    override fun onSuccess(result: Any?) {
        when (this.a) {
            10 -> {
                CastChecks.checkResult(result)
                val values = this.c as HashMap<*, *>
                val task = this.e as MigrationTask
                val callback = task.callback
                val storage = task.storage
                val tag = NPStringFog.decode("")
                val countText = NPStringFog.decode("")
                try {
                    Log.d(tag, NPStringFog.decode(""))
                    val config = task.config
                    val preferences = task.preferences
                    val context = storage.context
                    // The new cipher is created from the previous cipher kept in b.
                    val newCipher = storage.cipherFactory.createCipher(storage.context, this.b as Cipher?)
                    // An empty map skips writing, but metadata, config and cipher are still
                    // updated below.
                    if (values.isEmpty()) {
                        Log.i(tag, NPStringFog.decode(""))
                    } else {
                        Log.d(tag, NPStringFog.decode(""))
                        SecureStorage.writeAll(values, preferences, newCipher)
                    }
                    Log.d(tag, NPStringFog.decode(""))
                    // Metadata and config are saved before the old key is removed, so the stored
                    // state already names the new cipher when the key goes.
                    CipherMetadata.save(preferences, task.previous, config, storage.options.namespace)
                    Log.d(tag, NPStringFog.decode(""))
                    storage.applyConfig(config)
                    Log.d(tag, NPStringFog.decode(""))
                    // A failure while deleting the old key is only logged, so the migration still
                    // ends in success. The call on d runs only if deleteKey did not throw.
                    if (storage.cipherFactory.hasKeyCipher()) {
                        try {
                            storage.cipherFactory.keyCipher(context).deleteKey()
                            (this.d as f_2).j(context)
                            Log.d(tag, NPStringFog.decode(""))
                        } catch (exception: Exception) {
                            Log.w(tag, NPStringFog.decode(""), exception)
                        }
                    }
                    // The cipher is swapped only after all saving succeeded. Any earlier exception
                    // goes to callback.e with storage.cipher left unchanged.
                    storage.cipher = newCipher
                    Log.i(tag, NPStringFog.decode(""))
                    Log.i(
                        tag, StringBuilder(countText).append(values.size)
                            .append(NPStringFog.decode(""))
                            .toString()
                    )
                    callback.onSuccess(null)
                } catch (exception: Exception) {
                    Log.e(tag, NPStringFog.decode(""), exception)
                    callback.e(exception)
                }
            }

            else -> {
                Log.i(NPStringFog.decode(""), NPStringFog.decode(""))
                SecureStorage.saveConfig(this.c as CipherConfig?)
                (this.d as StorageCallback).onSuccess(null)
            }
        }
    }

    /**
     * Checks that all four slots are present before any range check, so a missing value always
     * gives the missing-field error first.
     */
    @Throws(GeneralSecurityException::class)
    fun p(): HmacParams {
        val keySize = this.b as Int?
        if (keySize == null) {
            val message = NPStringFog.decode("")
            throw GeneralSecurityException(message)
        }
        if ((this.c as Int?) == null) {
            val message = NPStringFog.decode("")
            throw GeneralSecurityException(message)
        }
        if ((this.d as HashType?) == null) {
            val message = NPStringFog.decode("")
            throw GeneralSecurityException(message)
        }
        if ((this.e as MacVariant?) == null) {
            val message = NPStringFog.decode("")
            throw GeneralSecurityException(message)
        }
        // Key size must be at least 16. A smaller one throws InvalidAlgorithmParameterException,
        // which is a GeneralSecurityException.
        if (keySize < 16) {
            val args = arrayOf<Any?>(this.b as Int?)
            val message = String.format(NPStringFog.decode(""), *args)
            throw InvalidAlgorithmParameterException(message)
        }
        val tagSize = this.c as Int
        val hashType = this.d as HashType?
        if (tagSize < 10) {
            val message = String.format(NPStringFog.decode(""), tagSize)
            throw GeneralSecurityException(message)
        }
        if (hashType == HashType.SHA1) {
            if (tagSize > 20) {
                val message = String.format(NPStringFog.decode(""), tagSize)
                throw GeneralSecurityException(message)
            }
        } else if (hashType == HashType.SHA224) {
            if (tagSize > 28) {
                val message = String.format(NPStringFog.decode(""), tagSize)
                throw GeneralSecurityException(message)
            }
        } else if (hashType == HashType.SHA256) {
            if (tagSize > 32) {
                val message = String.format(NPStringFog.decode(""), tagSize)
                throw GeneralSecurityException(message)
            }
        } else if (hashType == HashType.SHA384) {
            if (tagSize > 48) {
                val message = String.format(NPStringFog.decode(""), tagSize)
                throw GeneralSecurityException(message)
            }
        } else {
            // A hash type outside these five throws.
            if (hashType != HashType.SHA512) {
                val message = NPStringFog.decode("")
                throw GeneralSecurityException(message)
            }
            if (tagSize > 64) {
                val message = String.format(NPStringFog.decode(""), tagSize)
                throw GeneralSecurityException(message)
            }
        }
        val keyLength = this.b as Int
        val tagLength = this.c as Int
        val variant = this.e as MacVariant?
        val hash = this.d as HashType?
        return HmacParams(keyLength, tagLength, variant, hash)
    }

    /**
     * Kind 17, main thread only. Each output pipe may be consumed once: checkState throws on a
     * second call, and the flag is set before the surface future is chained.
     */
    fun r(edge: SurfacePipe, entry: Map.Entry<*, *>) {
        val output = entry.value as SurfacePipe
        val message = StringBuilder(NPStringFog.decode("")).append(output).toString()
        Logger.debug(NPStringFog.decode(""), message)
        val resolution = edge.streamSettings.resolution()
        val cropRect = (entry.key as OutputConfig).cropRect()
        // The camera is included only when the input edge has a camera transform.
        val camera = if (edge.hasCameraTransform) this.d as CameraUnit? else null
        val rotation = (entry.key as OutputConfig).rotation()
        val mirroring = (entry.key as OutputConfig).mirroring()
        val info = OutputInfo(resolution, cropRect, camera, rotation, mirroring)
        val format = (entry.key as OutputConfig).format()
        Threads.checkMainThread()
        output.checkNotClosed()
        val notConsumed = !output.consumed
        Checks.checkState(NPStringFog.decode(""), notConsumed)
        output.consumed = true
        val surface = output.providerSurface
        // The provider's surface future is transformed by SurfaceOutputFunction, and the result
        // goes to a CombinedCallback. Both steps run on the callback executor.
        FutureChain.addCallback(
            FutureChain.transformAsync(
                surface.surfaceFuture(),
                SurfaceOutputFunction(output, surface, format, info, null),
                CallbackExecutors.executor()
            ),
            CombinedCallback(this, output, 10, false),
            CallbackExecutors.executor()
        )
    }

    fun s(id: FieldId): FieldBinding? {
        val bindings = this.d as HashMap<*, *>
        // The reverse index is built from d on the first call and kept in e, so bindings added to
        // d later are not found.
        if ((this.e as HashMap<*, *>?) == null) {
            this.e = HashMap<Int, FieldBinding>(bindings.size)
            for (binding in bindings.values as Collection<FieldBinding>) {
                val byKey = this.e as HashMap<Int, FieldBinding>
                val bindingId = binding.id
                // The group plus one fills the high half of the key, the number the low half.
                val groupBits = (bindingId.group.toShort() + 1) shl 16
                byKey.put(bindingId.number or groupBits, binding)
            }
        }
        val byKey = this.e as HashMap<Int, FieldBinding>
        // For example, group 0 and number 5 give key (0 + 1) << 16 | 5 = 65541. A miss returns
        // null.
        val groupBits = (id.group.toShort() + 1) shl 16
        return byKey.get(id.number or groupBits)
    }

    /**
     * Stores the success value in c.
     */
    override fun success(value: Any?) {
        this.c = value
    }

    /**
     * Follows redirect responses and reports the final response to a saved origin URL. The
     * follow-up request goes through the client in e, to the callback in d, with the same
     * settings.
     */
    override fun t(response: HttpResponse) {
        val request = this.b as HttpRequest
        val tag = request.tag
        val payload = request.payload
        val callback = this.d as ResponseCallback
        val settings = this.c as RequestSettings
        val client = this.e as HttpClient
        val redirects = client.redirects
        val code = response.code
        val fallbackPhase = NPStringFog.decode("")
        val defaultMode = NPStringFog.decode("")
        val modeKey = NPStringFog.decode("")
        val firstMode = NPStringFog.decode("")
        val secondMode = NPStringFog.decode("")
        val nextRequest: HttpRequest
        // For a response that is not 301 or 302 and has no saved origin URL, the response goes
        // straight to the callback.
        if (code != 302 && code != 301) {
            if (TextUtils.isEmpty(redirects.originUrl)) {
                callback.t(response)
                return
            }
            // The phase is recorded by mode: one phase for the first mode, another for the second,
            // and the fallback phase for any other value.
            val mode = settings.getString(modeKey, defaultMode)
            if (firstMode == mode) {
                val phase = NPStringFog.decode("")
                RequestStats.recordPhase(settings, phase)
            } else if (secondMode != mode) {
                RequestStats.recordPhase(settings, fallbackPhase)
            } else {
                val phase = NPStringFog.decode("")
                RequestStats.recordPhase(settings, phase)
            }
            RequestStats.recordStatus(settings, code.toString())
            val message = response.body as String?
            val body = ReportBody(payload.data(), message ?: "")
            body.extra = settings.getString(NPStringFog.decode(""), "")
            body.label = settings.getString(modeKey, "")
            // One of two mode labels is chosen: the first only when the stored int is not 3 and
            // the key is absent.
            body.mode = if (settings.getInt(NPStringFog.decode(""), 0) != 3 &&
                !settings.has(NPStringFog.decode(""))
            ) NPStringFog.decode("") else NPStringFog.decode("")
            val originUrl = redirects.originUrl
            nextRequest = HttpRequest(originUrl, body, NPStringFog.decode(""), tag)
            nextRequest.options = request.options
            // Clearing originUrl means the report to the origin is sent only once per saved URL.
            redirects.originUrl = null
        } else {
            // Null headers are treated as an empty map.
            var headers = response.headers as Map<Any?, Any?>?
            if (headers == null) {
                headers = HashMap<Any?, Any?>()
            }
            // The origin URL is taken from a header only when none is saved yet, so the first
            // redirect's value lasts through a chain of redirects.
            if (TextUtils.isEmpty(redirects.originUrl)) {
                val values = headers.get(NPStringFog.decode("")) as List<*>?
                if (values != null && values.size > 0) {
                    redirects.originUrl = values[0] as String?
                }
            }
            RequestStats.recordStatus(settings, code.toString())
            val headerName = NPStringFog.decode("")
            var locations = headers.get(headerName) as List<*>?
            if (locations == null || locations.isEmpty()) {
                // The redirect header is looked up under its given name first, then in lower case.
                locations = headers.get(headerName.lowercase(Locale.getDefault())) as List<*>?
            }
            val mode = settings.getString(modeKey, defaultMode)
            if (locations != null && locations.size > 0) {
                // The first header value becomes the redirect URL. Without such a value,
                // redirectUrl keeps whatever it held before.
                redirects.redirectUrl = locations[0] as String?
                if (!TextUtils.isEmpty(redirects.redirectUrl)) {
                    if (firstMode == mode) {
                        val phase = NPStringFog.decode("")
                        RequestStats.recordPhase(settings, phase)
                    } else if (secondMode != mode) {
                        RequestStats.recordPhase(settings, fallbackPhase)
                    } else {
                        val phase = NPStringFog.decode("")
                        RequestStats.recordPhase(settings, phase)
                    }
                }
            } else if (firstMode == mode) {
                val phase = NPStringFog.decode("")
                RequestStats.recordPhase(settings, phase)
            } else if (secondMode != mode) {
                RequestStats.recordPhase(settings, fallbackPhase)
            } else {
                val phase = NPStringFog.decode("")
                RequestStats.recordPhase(settings, phase)
            }
            NetLog.debug(headerName, redirects.redirectUrl)
            val redirectBody = RedirectBody(payload.data())
            val redirectUrl = redirects.redirectUrl
            nextRequest = HttpRequest(redirectUrl, redirectBody, NPStringFog.decode(""), tag)
            val headerValue = NPStringFog.decode("")
            nextRequest.headers.put(NPStringFog.decode(""), headerValue)
            nextRequest.options = request.options
        }
        client.execute(nextRequest, callback, settings)
    }

    /**
     * Finds a wrapper by identity of the wrapped mode, scanning the list linearly. On a miss it
     * creates one and appends it, so later calls reuse it.
     */
    fun u(mode: CompatActionMode): FrameworkActionMode {
        val wrappers = this.d as ArrayList<Any?>
        val size = wrappers.size
        for (index in 0 until size) {
            val wrapper = wrappers[index] as FrameworkActionMode?
            if (wrapper != null && wrapper.wrapped === mode) {
                return wrapper
            }
        }
        val created = FrameworkActionMode(this.c as Context?, mode)
        wrappers.add(created)
        return created
    }

    /**
     * The file name is mapped by the platform, and the directory comes from getDir, which creates
     * it if absent; mode 0 keeps it private.
     */
    fun w(context: Context): File {
        val fileName = System.mapLibraryName(NPStringFog.decode(""))
        return File(context.getDir(NPStringFog.decode(""), 0), fileName)
    }

    override fun x(error: NetworkError) {
        val task: ResponseCallback = this.d as ResponseCallback
        val request: HttpRequest = this.b as HttpRequest
        // attempts is compared before it is incremented. Starting from 0, the first two failures
        // resend the same request, and the third goes to the task.
        if (request.attempts++ < 2) {
            val message = StringBuilder(NPStringFog.decode("")).append(request.url).toString()
            NetLog.info(NPStringFog.decode(""), message)
            (this.e as HttpClient).execute(request, task, this.c as RequestSettings?)
            return
        }
        task.x(error)
    }

    /**
     * The permission result is cached in d on the first call and reused afterwards. A denial is
     * logged only when the tag is loggable at level 3, which is Log.DEBUG.
     */
    fun y(context: Context): Boolean {
        if (this.d == null) {
            this.d = context.checkCallingOrSelfPermission(NPStringFog.decode("")) == PackageManager.PERMISSION_GRANTED
        }
        if (!(this.d as Boolean)) {
            val tag = NPStringFog.decode("")
            if (Log.isLoggable(tag, 3)) {
                Log.d(tag, NPStringFog.decode(""))
            }
        }
        return this.d as Boolean
    }

    /**
     * Same as y() but caches the result of its own permission check in c.
     */
    fun z(context: Context): Boolean {
        if (this.c == null) {
            this.c = context.checkCallingOrSelfPermission(NPStringFog.decode("")) == PackageManager.PERMISSION_GRANTED
        }
        if (!(this.c as Boolean)) {
            val tag = NPStringFog.decode("")
            if (Log.isLoggable(tag, 3)) {
                Log.d(tag, NPStringFog.decode(""))
            }
        }
        return this.c as Boolean
    }

    companion object {
        /**
         * Shared instance, created on demand by v().
         */
        @JvmField
        var f: B_2? = null

        @JvmStatic
        fun q(operation: String) {
            val error = EGL14.eglGetError()
            // 12288 is EGL_SUCCESS (0x3000). Any other error code throws with the operation name
            // and the code in hex.
            if (error != 12288) {
                throw RuntimeException(
                    TextBuilders.start(operation, NPStringFog.decode(""))
                        .append(Integer.toHexString(error)).toString()
                )
            }
        }

        @JvmStatic
        fun v(): B_2 {
            // Creation is synchronised on the class, so concurrent first calls still create one
            // kind-0 instance.
            synchronized(B_2::class.java) {
                if (f == null) {
                    f = B_2(0)
                }
                return f!!
            }
        }
    }
}
