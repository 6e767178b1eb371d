package app.auth

import aead.AeadKey
import aead.AeadParameters
import aead.BlockAeadKey
import aead.BlockAeadParameters
import aead.NonceAeadKey
import aead.NonceAeadParameters
import aead.Variant
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.security.keystore.KeyGenParameterSpec
import android.text.TextUtils
import android.util.Log
import appcontext.ContextHolder
import futures.PendingFuture
import backend.LayoutBackend
import backends.BackendContextFactory
import bytes.Bytes
import cache.BitmapLruCache
import cache.CacheKey
import cache.CacheValue
import cache.CachedBitmap
import cache.StrongCache
import cache.WeakCache
import callbacks.ConnectivityTracker
import cells.CellPosition
import pool.Preconditions
import clocks.Clock
import com.quaronia.eqnqt.np.NPStringFog
import connectivity.NetworkObserver
import connectivity.ObserverCallback
import daead.DeterministicKey
import daead.DeterministicParameters
import daead.DeterministicVariant
import errors.RequestFailedException
import exec.TaskHolder
import flowmarkers.Sentinel
import flows.FlowSource
import functions.SwitchFunction
import futures.Completer
import futures.Resolver
import futureutils.FutureCallback
import futureutils.FutureHelpers
import helpers.BitmapSizes
import helpers.CameraLog
import helpers.DirectExecutors
import helpers.StateHolders
import helpers.Strings
import imaging.ImageError
import imaging.ImageFrame
import imaging.ImageListener
import imaging.OutputTask
import inject.Provider
import keys.SecretBytes
import layout.LayoutInfo
import mac.HashMacKey
import mac.HashMacParameters
import mac.HashMacVariant
import mac.MacKey
import mac.MacParameters
import mac.MacVariant
import memory.ReferenceCounter
import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import outline.Definition
import outputs.OutputTarget
import prefixes.OutputPrefixes
import processing.CaptureRequest
import processing.ImageProcessor
import recordio.RecordReader
import recordrules.BlockRules
import records.ArrayRecord
import records.CellRecord
import records.MergeRecord
import records.SharedRecord
import records.SheetRecord
import records.TableRecord
import records.ValueCellRecord
import results.Results
import runnables.OwnerRunnable
import schema.DatabaseSchema
import scheduling.TaskRegistry
import securestorage.CipherMigration
import securestorage.KeyAliasProvider
import securestorage.ResultHandler
import securestorage.ResultListener
import securestorage.SecureStorage
import tables.CharMap
import tables.CharSlot
import tables.EntrySource
import tables.Glyph
import tables.GlyphSet
import tables.IndexedEntry
import tables.TableEntry
import app.http.OnCompleteListener
import tasks.Task
import text.ValueEntry
import ui.Controller
import ui.Mode
import viewmodelextras.CreationData
import viewmodelextras.EmptyCreationData
import viewmodelextras.MutableCreationData
import views.EntryView
import windowing.ActivityListener
import windowing.ListenerRegistry
import java.io.IOException
import java.math.BigInteger
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.UnrecoverableKeyException
import java.security.cert.Certificate
import java.security.cert.CertificateException
import java.security.spec.AlgorithmParameterSpec
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.locks.ReentrantLock
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

/**
 * Implements nine callback and provider interfaces at once, and which of their methods has meaning
 * depends on the constructor used: isOnline and shutdown for the network role (kind 20),
 * get(CacheKey), set and trimMemory for the cache role (kind 19), and f, k and m for the keystore
 * role (kind 27). Apart from the companion's shared instance, all state lives in the four fields
 * below.
 */
open class SecureKeyManager : FutureCallback, ResultListener, Resolver, Provider, StrongCache, NetworkObserver,
    com.it_nomads.fluttersecurestorage.ciphers.a_2, OnCompleteListener, ImageListener {

    /**
     * Role tag set by each constructor: 0 for the no-arg one, then 1 record block, 2 controller, 4
     * value list, 5 layout tracker, 6 flow, 11 document, 17 entry index, 19 bitmap cache, 20
     * network observer, 26 view model lookup, 27 keystore, 28 camera image. The generic
     * constructors take any kind, which is how the values 3, 12 and 15 tested in onSuccess,
     * onError and get() are set.
     */
    @JvmField
    var kind: Int = 0

    /**
     * Per-role slot, for example the SourceSelector (kind 0), the merge record array (1), the
     * element under the header (11), the sorted key array after ensureIndex (17), the
     * BitmapLruCache (19), the registered ObserverCallback (20), the base creation extras (26),
     * the KeyAliasProvider (27), or the Int key id read by the build*Key methods. Every read casts
     * it without checking.
     */
    @JvmField
    var state: Any? = null

    /**
     * Per-role slot, for example the plain record list (1), the ConnectivityManager (20), the
     * alias string read by f, k, m and makeKeyGenSpec (27), the parameters object read by the
     * build*Key methods, the key size written by setKeySizeBytes, or the Completer finished by
     * onImageDone and onImageError.
     */
    @JvmField
    var value: Any? = null

    /**
     * Per-role slot, for example the Context needed by setLocale and keyAlias (27), the grouped
     * entry map that ensureIndex builds (17, null until then), the ReentrantLock guarding the
     * layout map (5), the ReferenceCounter (19), the secret bytes for the build*Key methods, or
     * the tag size written by setTagSizeBytes.
     */
    @JvmField
    var holder: Any? = null

    // Picks the source from the saved setting; a setting that no longer matches clears the stored preferences.
    constructor() {
        kind = 0
        // TextUtils.isEmpty is true for both null and "", so a missing setting takes the else
        // branch without touching preferences. Only a non-empty setting that differs from the
        // expected text clears them.
        val savedValue = AppConfig.getString(NPStringFog.decode(""))
        if (!TextUtils.isEmpty(savedValue)
            && NPStringFog.decode("") == savedValue
        ) {
            val selector = SourceSelector.create(false)
            state = selector
            value = selector.defaultSource
        } else {
            val selector = SourceSelector.create(true)
            state = selector
            value = selector.alternateSource
            if (!TextUtils.isEmpty(savedValue)) {
                DebugLog.log(
                    NPStringFog.decode(""),
                    NPStringFog.decode("")
                )
                val preferencesName = NPStringFog.decode("")
                // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the preferences
                // file is already empty when the constructor returns.
                val editor: SharedPreferences.Editor =
                    AppConfig.context.getSharedPreferences(preferencesName, 0).edit()
                editor.clear()
                editor.commit()
            }
        }
        // Runs after both branches: the selector gets this instance as its owner, and holder
        // always ends up as the selector's alternateSource, even when value holds the
        // defaultSource.
        val selector = state as SourceSelector
        selector.owner = this
        holder = selector.alternateSource
    }

    /**
     * Sets only kind. The other three fields stay null until a caller assigns them through the
     * public fields or through setters such as setKeySizeBytes and setTagSizeBytes.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Generic constructor for roles that have no dedicated one; marker is not read.
     */
    constructor(kind: Int, state: Any?, value: Any?, holder: Any?, marker: Boolean) {
        this.kind = kind
        this.state = state
        this.value = value
        this.holder = holder
    }

    /**
     * Same as the constructor above, with arguments in value, holder, state, kind order. All three
     * object parameters are Any?, so the compiler does not catch a caller that swaps them.
     */
    constructor(value: Any?, holder: Any?, state: Any?, kind: Int) {
        this.kind = kind
        this.value = value
        this.holder = holder
        this.state = state
    }

    /**
     * Order matters here: holder and state must be set before keyAlias() runs, and value must hold
     * the alias before makeKeyGenSpec reads it. KeyStore.load(null) opens the store without an
     * input stream or password.
     */
    @Throws(
        IOException::class, InvalidAlgorithmParameterException::class, KeyStoreException::class,
        NoSuchAlgorithmException::class, NoSuchProviderException::class, UnrecoverableKeyException::class,
        CertificateException::class
    )
    constructor(context: Context, aliasProvider: KeyAliasProvider) {
        kind = 27
        holder = context
        state = aliasProvider
        val alias = keyAlias()
        value = alias
        val keyStoreType = NPStringFog.decode("")
        val keyStore = KeyStore.getInstance(keyStoreType)
        keyStore.load(null)
        val key: Key? = keyStore.getKey(alias, null)
        val certificate: Certificate? = keyStore.getCertificate(alias)
        // A pair is generated when either the key or its certificate is missing. The pair returned
        // by generateKeyPair is discarded; k and m reach it later only by looking up the alias in
        // the KeyStore.
        if (key == null || certificate == null) {
            // The current default locale is saved so that finally restores it even if generation
            // throws. In between, setLocale switches both the JVM default and the app
            // configuration to English.
            val locale = Locale.getDefault()
            try {
                setLocale(Locale.ENGLISH)
                val start = Calendar.getInstance()
                val end = Calendar.getInstance()
                // end is start plus 25 calendar years at the same time of day, and these two
                // instants bound the certificate's validity in makeKeyGenSpec.
                end.add(Calendar.YEAR, 25)
                val generator = KeyPairGenerator.getInstance(NPStringFog.decode(""), keyStoreType)
                generator.initialize(makeKeyGenSpec(start, end))
                generator.generateKeyPair()
            } finally {
                setLocale(locale)
            }
        }
    }

    constructor(controller: Controller) {
        // holder starts as an int state of 1 and state as a value state holding Mode.DEFAULT, next
        // to the controller kept in value.
        kind = 2
        val mode = Mode.DEFAULT
        value = controller
        holder = StateHolders.intState(1)
        state = StateHolders.valueState(mode)
    }

    constructor(document: Document) {
        // Appends a container to the document, then the header followed by the body beneath it,
        // and an element under the header that is kept in state. The body is created before the
        // header but appended after it, so child order is header, then body. value keeps the body
        // element.
        kind = 11
        holder = document
        val container: Node = document.createElement(NPStringFog.decode(""))
        document.appendChild(container)
        val bodyElement: Element = document.createElement(NPStringFog.decode(""))
        value = bodyElement
        val headerElement: Node = document.createElement(NPStringFog.decode(""))
        container.appendChild(headerElement)
        container.appendChild(bodyElement)
        state = document.createElement(NPStringFog.decode(""))
        document.createTextNode("")
        headerElement.appendChild(state as Element)
    }

    constructor(
        store: androidx.lifecycle.h0_2,
        factory: androidx.lifecycle.e0_2,
        extras: CreationData
    ) {
        // Backs get(modelClass, key): value is the store whose map is searched, holder is the
        // factory, and state holds the base extras that each creation starts from.
        kind = 26
        value = store
        holder = factory
        state = extras
    }

    // Splits the records of one row block by record id; the end of the block is decided by the next id.
    constructor(reader: RecordReader) {
        // The loop breaks before reader.next() is called, so the record whose id ends the block is
        // not taken by this constructor.
        kind = 1
        val plainRecords: MutableList<SheetRecord> = ArrayList()
        val sharedRecords = ArrayList<SheetRecord>()
        val positions = ArrayList<CellPosition>()
        val arrayRecords = ArrayList<SheetRecord>()
        val tableRecords = ArrayList<SheetRecord>()
        val mergeRecords = ArrayList<SheetRecord>()
        var previous: SheetRecord? = null
        while (true) {
            val nextId = reader.peekNextId()
            // Id 10 inside a block is rejected with IllegalArgumentException rather than treated
            // as the end of the block.
            if (nextId == 10) {
                throw IllegalArgumentException(NPStringFog.decode(""))
            }
            // Ten fixed ids always end the block. Any other id ends it only when
            // BlockRules.endsBlock returns true for it.
            val endOfBlock = if (nextId != 61 && nextId != 93 && nextId != 125 && nextId != 128 && nextId != 176
                && nextId != 434 && nextId != 438 && nextId != 574 && nextId != 236 && nextId != 237
            ) BlockRules.endsBlock(nextId) else true
            if (endOfBlock) {
                break
            }
            // Running out of records before an ending id throws, so every block must be followed
            // by some record that ends it.
            if (!reader.hasNext()) {
                throw IllegalStateException(NPStringFog.decode(""))
            }
            val record = reader.next()
            val id = record.id().toInt()
            // Routes by id: 229 to merges, 545 to arrays, 566 to tables, 1212 to shared records,
            // and every other id to the plain list, which keeps read order.
            val target: MutableList<SheetRecord> = when (id) {
                229 -> mergeRecords
                545 -> arrayRecords
                566 -> tableRecords
                1212 -> {
                    // Id 1212 must directly follow a ValueCellRecord. That cell's row and column
                    // become a CellPosition, so shared records and positions grow in step, index
                    // for index.
                    if (previous !is ValueCellRecord) {
                        throw IllegalStateException(
                            StringBuilder(NPStringFog.decode(""))
                                .append(previous).toString()
                        )
                    }
                    val cell: CellRecord = previous
                    // Column is narrowed to 16 bits and read back unsigned: 65535 stays 65535,
                    // while 70000 becomes 70000 - 65536 = 4464.
                    positions.add(CellPosition(null, cell.row, cell.column.toShort().toInt() and 0xffff, false, false))
                    sharedRecords
                }
                else -> plainRecords
            }
            target.add(record)
            // previous is the last record read, whatever its id, so a second 1212 in a row is
            // checked against the first 1212 record, not against the cell before it.
            previous = record
        }
        val sharedCount = sharedRecords.size
        val sharedArray = arrayOfNulls<SharedRecord>(sharedCount)
        val positionCount = positions.size
        val positionArray = arrayOfNulls<CellPosition>(positionCount)
        val arrayCount = arrayRecords.size
        val arrayArray = arrayOfNulls<ArrayRecord>(arrayCount)
        val tableCount = tableRecords.size
        val tableArray = arrayOfNulls<TableRecord>(tableCount)
        // toArray into typed arrays throws ArrayStoreException unless every 1212 record is a
        // SharedRecord, every 545 an ArrayRecord and every 566 a TableRecord. Each array has
        // exactly its list's size, so requireNoNulls below never finds an empty slot.
        sharedRecords.toArray(sharedArray)
        positions.toArray(positionArray)
        arrayRecords.toArray(arrayArray)
        tableRecords.toArray(tableArray)
        value = plainRecords
        // When all four lists are empty, B_2 gets new empty arrays. Otherwise it gets the filled
        // ones, even if some of them are empty.
        holder = if (sharedCount + positionCount + arrayCount + tableCount < 1)
            com.google.firebase.messaging.B_2(
                arrayOf<SharedRecord>(), arrayOf<CellPosition>(),
                arrayOf<ArrayRecord>(), arrayOf<TableRecord>()
            )
        else
            com.google.firebase.messaging.B_2(sharedArray.requireNoNulls(), positionArray.requireNoNulls(), arrayArray.requireNoNulls(), tableArray.requireNoNulls())
        val mergeArray = arrayOfNulls<MergeRecord>(mergeRecords.size)
        // state takes the array before it is filled. toArray writes into that same array because
        // its length equals the list size, so state ends up holding the merge records.
        state = mergeArray
        mergeRecords.toArray(mergeArray)
    }

    /**
     * Uses EmptyCreationData.INSTANCE as the base extras for every creation in get.
     */
    constructor(store: androidx.lifecycle.h0_2, factory: androidx.lifecycle.e0_2) :
        this(store, factory, EmptyCreationData.INSTANCE)

    constructor(connectivityManager: ConnectivityManager, tracker: ConnectivityTracker) {
        // Registers at once for networks with capability 12, the platform's internet capability.
        // The callback is kept in state so that shutdown unregisters the same object.
        kind = 20
        value = connectivityManager
        holder = tracker
        val callback = ObserverCallback(this, 0)
        state = callback
        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().addCapability(12).build(), callback)
    }

    constructor(weakCache: WeakCache, referenceCounter: ReferenceCounter, maxSize: Int) {
        // The BitmapLruCache is given this instance and maxSize. value is the weak cache that set
        // falls back to for oversize bitmaps, and set calls holder's retain on each bitmap it puts
        // into the LRU.
        kind = 19
        value = weakCache
        holder = referenceCounter
        state = BitmapLruCache(this, maxSize)
    }

    /**
     * Takes the store, factory and extras from the owner's default getters and delegates to the
     * kind 26 constructor.
     */
    constructor(owner: androidx.fragment.app.M_2) : this(
        owner.getViewModelStore(),
        owner.getDefaultViewModelProviderFactory(),
        owner.getDefaultViewModelCreationExtras()
    )

    constructor(source: EntrySource) {
        // holder and state start null. ensureIndex treats a null holder as not yet built and fills
        // both fields on its first call.
        kind = 17
        value = source
        holder = null
        state = null
    }

    constructor(className: String) {
        // holder and state start at the same ValueEntry head. toString prints from head.next
        // onward, so the head itself never appears.
        kind = 4
        val head = ValueEntry(15)
        holder = head
        state = head
        value = className
    }

    constructor(source: FlowSource, transform: Function3<*, *, *, *>) {
        // state starts as Sentinel.EMPTY, and the transform is kept in holder.
        kind = 6
        value = source
        holder = transform
        state = Sentinel.EMPTY
    }

    // Releases a shared camera image (kind 28).
    constructor(image: camera.image.SourceImage) {
        kind = 28
        value = image
    }

    constructor(backend: LayoutBackend) {
        // The lock and the WeakHashMap are used by update. The map drops an activity's entry once
        // nothing else strongly references that activity.
        kind = 5
        value = backend
        holder = ReentrantLock()
        state = WeakHashMap<Activity, LayoutInfo>()
    }

    // Returns the view model stored under the key, or creates and stores a new one.
    fun get(modelClass: Class<*>, key: String): androidx.lifecycle.b0_2 {
        // Reuse path: a stored model of the requested class is returned, after being passed to c()
        // when the factory is a g0_2. isInstance is false for null, so a missing entry, or an
        // entry of another class, goes on to creation.
        val factory = holder as androidx.lifecycle.e0_2
        val store = value as androidx.lifecycle.h0_2
        val models = store.a
        val existing = models.get(key) as androidx.lifecycle.b0_2?
        if (modelClass.isInstance(existing)) {
            val requeryFactory: androidx.lifecycle.g0_2?
            if (factory is androidx.lifecycle.g0_2) {
                requeryFactory = factory
            } else {
                requeryFactory = null
            }
            if (requeryFactory != null) {
                requeryFactory.c(existing!!)
            }
            return existing!!
        }
        // Each creation builds a MutableCreationData from the base extras in state and sets the
        // key under c0_2.b.
        val extras = MutableCreationData(state as CreationData)
        extras.set(androidx.lifecycle.c0_2.b, key)
        var created: androidx.lifecycle.b0_2
        // b(class, extras) is tried first. The JVM raises AbstractMethodError when the factory's
        // class has no body for that method, and the code then falls back to a(class), which takes
        // no extras.
        try {
            created = factory.b(modelClass, extras)
        } catch (error: AbstractMethodError) {
            created = factory.a(modelClass)
        }
        // put returns whatever was stored under the key before, for example a model of another
        // class, and b() is called on it after it leaves the map.
        val replaced = models.put(key, created) as androidx.lifecycle.b0_2?
        if (replaced != null) {
            replaced.b()
        }
        return created
    }

    /**
     * Returns null, so k and m call init without explicit algorithm parameters and the cipher
     * provider applies its defaults.
     */
    fun parameterSpec(): AlgorithmParameterSpec? {
        return null
    }

    // Entries grouped by key, for keys from `from` (inclusive) to `to` (exclusive).
    fun entriesInRange(from: Int, to: Int): Map<Any?, Any?> {
        // Builds the index on the first call. After that, state holds the sorted key array
        // searched below.
        ensureIndex()
        // On a miss, binarySearch returns -(insertion point) - 1, and adding one then negating
        // gives the insertion point. Example: keys [2, 5, 9] with from 3 give -2, then -1, then 1,
        // so the scan starts at key 5. to 9 is found at index 2, so only key 5 is returned.
        var start = Arrays.binarySearch(state as IntArray, from)
        if (start < 0) {
            start++
            start = -start
        }
        var end = Arrays.binarySearch(state as IntArray, to)
        if (end < 0) {
            end++
            end = -end
        }
        val result: MutableMap<Any?, Any?> = LinkedHashMap()
        while (start < end) {
            val key = (state as IntArray)[start]
            if (key >= from) {
                if (key >= to) {
                    break
                }
                ensureIndex()
                // Each group becomes a read-only list of EntryView wrappers bound to this
                // instance, in the order ensureIndex sorted it. An absent or empty group maps to
                // the shared empty list.
                val list = (holder as HashMap<Any?, Any?>)[key] as List<*>?
                val views: List<*>?
                if (list != null && !list.isEmpty()) {
                    val wrapped = ArrayList<Any?>(list.size)
                    for (entry in list) {
                        wrapped.add(EntryView(this, entry as TableEntry))
                    }
                    views = Collections.unmodifiableList(wrapped)
                } else {
                    views = Collections.EMPTY_LIST
                }
                if (views != null) {
                    result[key] = views
                }
            }
            start++
        }
        // The map is read-only, and its keys ascend because LinkedHashMap keeps the insertion
        // order of the sorted scan.
        return Collections.unmodifiableMap(result)
    }

    fun slotFor(ch: Char): CharSlot {
        // slots is indexed directly by the char code, so only codes below slots.size are valid.
        // With 256 slots, 'ā' (code 257) throws IllegalArgumentException with a message that
        // includes the char and the slot count.
        val charMap = state as CharMap
        val slots = charMap.slots
        if (ch.code >= slots.size) {
            throw IllegalArgumentException(
                kotlin.collections.unsigned.a_2.o(
                    kotlin.collections.unsigned.a_2.s(
                        ch,
                        NPStringFog.decode(""),
                        NPStringFog.decode("")
                    ),
                    charMap.slots.size, NPStringFog.decode("")
                )
            )
        }
        return slots[ch.code]
    }

    /**
     * Builds a new Cipher on every call from a fixed transformation and provider. k and m each
     * call it once before init.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchProviderException::class, NoSuchPaddingException::class)
    fun createCipher(): Cipher {
        return Cipher.getInstance(
            NPStringFog.decode(""),
            NPStringFog.decode("")
        )
    }

    fun hasGlyph(ch: Char): Boolean {
        // A code beyond the glyph table counts as absent rather than throwing. A present glyph
        // counts only when its definition has non-zero size and its content differs from
        // Definition.EMPTY.
        val glyphs = (holder as GlyphSet).glyphs
        val glyph: Glyph?
        if (glyphs.size > ch.code) {
            glyph = glyphs[ch.code]
        } else {
            glyph = null
        }
        if (glyph != null) {
            val definition = glyph.definition
            if (definition.size != 0 && !Definition.EMPTY.sameContent(definition.content)) {
                return true
            }
        }
        return false
    }

    fun makeKeyGenSpec(start: Calendar, end: Calendar): KeyGenParameterSpec {
        // Purpose 3 combines KeyProperties.PURPOSE_ENCRYPT (1) and PURPOSE_DECRYPT (2). The
        // certificate subject is built from the alias, its serial number is 1, and its validity
        // runs from start to end. value must already hold the alias as a String.
        val alias = value as String
        return KeyGenParameterSpec.Builder(alias, 3)
            .setCertificateSubject(X500Principal(Strings.concat(NPStringFog.decode(""), alias)))
            .setDigests(NPStringFog.decode("")).setBlockModes(NPStringFog.decode(""))
            .setEncryptionPaddings(NPStringFog.decode(""))
            .setCertificateSerialNumber(BigInteger.valueOf(1L)).setCertificateNotBefore(start.time)
            .setCertificateNotAfter(end.time).build()
    }

    // Stores the new layout for the activity and, if it changed, passes it to the activity's listeners.
    fun update(activity: Activity, info: LayoutInfo) {
        // The compare and the store happen under the lock, and dispatch runs after the lock is
        // released, so listener callbacks never run while holding it. A layout equal to the stored
        // one returns early and notifies no one.
        val layouts = state as WeakHashMap<Activity, LayoutInfo>
        val lock = holder as ReentrantLock
        lock.lock()
        try {
            if (info == layouts[activity]) {
                return
            }
            layouts.put(activity, info)
        } finally {
            lock.unlock()
        }
        val backend = value as LayoutBackend
        // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed during
        // dispatch do not disturb this loop. Only listeners whose activity equals the argument get
        // lastInfo set before callback.accept.
        for (listener in (backend.component as ListenerRegistry).listeners as CopyOnWriteArrayList<ActivityListener>) {
            if (listener.activity != activity) {
                continue
            }
            listener.lastInfo = info
            listener.callback.accept(info)
        }
    }

    /**
     * Only 16 or 32 bytes are accepted, and the error message reports the size in bits, so 24
     * bytes is reported as 192. The accepted size goes into value, which buildMacParameters reads
     * as the key size.
     */
    @Throws(InvalidAlgorithmParameterException::class)
    fun setKeySizeBytes(size: Int) {
        if (size != 16 && size != 32) {
            val args = arrayOf<Any?>(size * 8)
            val message = String.format(NPStringFog.decode(""), *args)
            throw InvalidAlgorithmParameterException(message)
        }
        value = size
    }

    fun setLocale(locale: Locale) {
        // Changes the process-wide default locale and updates, in place, the Configuration object
        // taken from the holder Context's resources.
        Locale.setDefault(locale)
        val context = holder as Context
        val configuration: Configuration = context.resources.configuration
        configuration.setLocale(locale)
        context.createConfigurationContext(configuration)
    }

    /**
     * Accepts 10 to 16 inclusive, so 9 or 17 throws. The accepted size goes into holder, which
     * buildMacParameters reads as its second argument.
     */
    @Throws(GeneralSecurityException::class)
    fun setTagSizeBytes(size: Int) {
        if (size < 10 || 16 < size) {
            throw GeneralSecurityException(
                kotlin.collections.unsigned.a_2.l(size, NPStringFog.decode(""))
            )
        }
        holder = size
    }

    // Builds the index once: entries grouped by key, each group sorted, plus the sorted list of keys.
    fun ensureIndex() {
        // A non-null holder means the index already exists, so every later call returns at once.
        if ((holder as HashMap<*, *>?) != null) {
            return
        }
        val index = HashMap<Any?, Any?>()
        var position = 0
        var i = 0
        while (true) {
            // Re-reads value's entries on each pass. Each entry is appended to the group for its
            // key, in source order, before the sort.
            val entries = (value as EntrySource).entries
            if (i >= entries.count) {
                break
            }
            val entry = entries.get(i)
            (index.computeIfAbsent(entry.key, SwitchFunction(9)) as MutableList<Any?>).add(entry)
            i++
        }
        // The cast requires Int keys, and a key of any other type throws ClassCastException. Each
        // group is replaced with a copy sorted by IndexedEntry.ORDER, and the key array is then
        // sorted for the binary searches in entriesInRange.
        val keys = IntArray(index.size)
        for (mapEntry in index.entries) {
            keys[position] = mapEntry.key as Int
            val sorted = ArrayList<IndexedEntry>(mapEntry.value as Collection<IndexedEntry>)
            sorted.sortWith(IndexedEntry.ORDER)
            mapEntry.setValue(sorted)
            position++
        }
        Arrays.sort(keys)
        // Both fields are assigned only after the whole build. An exception partway through leaves
        // holder null, and the next call rebuilds from scratch.
        holder = index
        state = keys
    }

    /**
     * Synchronized on this, like set and trimMemory, so cache reads and writes from different
     * threads pass through one monitor.
     */
    @Synchronized
    override fun get(key: CacheKey): CacheValue? {
        return (state as BitmapLruCache).b(key) as CacheValue?
    }

    // Bitmaps larger than the cache limit go to the weak cache instead.
    @Synchronized
    override fun set(key: CacheKey, bitmap: Bitmap, isSampled: Boolean) {
        // size is the bitmap's allocation size, and limit is read from cache.a under cache.c's
        // monitor. With a limit of 4 MB, a 6 MB bitmap skips the LRU: it goes to the weak cache
        // only when d(key) returns null, and retain is never called for it.
        val size = BitmapSizes.allocationSize(bitmap)
        val cache = state as BitmapLruCache
        val limit = synchronized(cache.c) {
            cache.a
        }
        if (size > limit) {
            if ((state as BitmapLruCache).d(key) == null) {
                (value as WeakCache).put(key, bitmap, isSampled, size)
            }
            return
        }
        (holder as ReferenceCounter).retain(bitmap)
        (state as BitmapLruCache).c(key, CachedBitmap(bitmap, isSampled, size))
    }

    /**
     * Online as soon as one network reports capability 12. A network whose capabilities are null
     * is skipped.
     */
    override fun isOnline(): Boolean {
        val connectivityManager = value as ConnectivityManager
        for (network in connectivityManager.allNetworks) {
            val capabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(network)
            if (capabilities != null && capabilities.hasCapability(12)) {
                return true
            }
        }
        return false
    }

    /**
     * Finishes the Completer in value with null. onImageError finishes the same Completer with the
     * error instead.
     */
    override fun onImageDone() {
        (value as Completer).set(null)
    }

    /**
     * Kind 12 forwards the raw error to the ResultHandler in holder. Every other kind logs it and
     * reports a new Exception wrapping it to the CipherMigration's callback through e().
     */
    override fun onError(error: Exception?) {
        when (kind) {
            12 -> {
                (holder as ResultHandler).onError(error)
                return
            }
            else -> {
                Log.e(
                    NPStringFog.decode(""),
                    NPStringFog.decode(""),
                    error
                )
                (state as CipherMigration).callback
                    .e(Exception(NPStringFog.decode(""), error))
                return
            }
        }
    }

    /**
     * Removes the KeyStore entry under the alias in value. A later kind 27 construction with the
     * same alias then finds no key and generates a new pair.
     */
    @Throws(IOException::class, KeyStoreException::class, NoSuchAlgorithmException::class, CertificateException::class)
    override fun f() {
        val keyStore = KeyStore.getInstance(NPStringFog.decode(""))
        keyStore.load(null)
        keyStore.deleteEntry(value as String?)
    }

    /**
     * With no active job, the frame is buffered, dropped, or used to submit the request. With an
     * active job, the frame is delivered to that job and then closed.
     */
    override fun onImage(image: ImageFrame) {
        val request = holder as CaptureRequest
        val processor = state as ImageProcessor
        if (processor.activeJob == null) {
            val released = processor.released
            val tag = NPStringFog.decode("")
            // A released processor closes each arriving frame without storing it.
            if (!released) {
                val previous: AutoCloseable? = processor.latestImage
                val replacedImage: Boolean
                // Any older buffered image is closed first, so latestImage never holds more than
                // one frame.
                if (previous != null) {
                    previous.close()
                    processor.latestImage = null
                    replacedImage = true
                } else {
                    replacedImage = false
                }
                if (image.isValid()) {
                    processor.latestImage = image
                    // While the processor is active and has no queued requests, the valid frame is
                    // only buffered. Otherwise it is buffered and the request is submitted.
                    if (processor.isActive() && processor.requests.isEmpty()) {
                        if (replacedImage) {
                            CameraLog.debug(tag, NPStringFog.decode(""))
                            return
                        }
                        CameraLog.debug(tag, NPStringFog.decode(""))
                        return
                    }
                    CameraLog.debug(tag, NPStringFog.decode(""))
                    processor.submit(request)
                    return
                }
                // An invalid frame runs OutputTask(output, 3) on the output's executor and is then
                // closed. replacedImage only adds an extra debug line.
                if (replacedImage) {
                    CameraLog.debug(tag, NPStringFog.decode(""))
                }
                CameraLog.debug(tag, NPStringFog.decode(""))
                val output = processor.output
                output.executor.execute(OutputTask(output, 3))
                image.close()
                return
            }
            CameraLog.debug(tag, NPStringFog.decode(""))
            image.close()
            return
        }
        // If deliver fails, the frame is still closed. A failure during that close is attached to
        // the original error with addSuppressed, and the original error is rethrown.
        try {
            processor.deliver(image, request)
        } catch (error: Throwable) {
            try {
                image.close()
            } catch (suppressed: Throwable) {
                error.addSuppressed(suppressed)
            }
            throw error
        }
        image.close()
    }

    /**
     * Each call builds a new object from values pulled fresh from the providers. Kind 15 returns a
     * BackendContextFactory built from a context and two clocks, and every other kind returns a
     * DatabaseSchema built from a context, a name and a version.
     */
    override fun get(): Any? {
        when (kind) {
            15 -> {
                val context = (value as ContextHolder).context as Context
                val clock = (holder as Provider).get() as Clock
                val secondClock = (state as Provider).get() as Clock
                return BackendContextFactory(context, clock, secondClock)
            }
            else -> {
                val context = (value as Provider).get() as Context
                val name = (holder as Provider).get() as String
                val version = (state as Provider).get() as Int
                return DatabaseSchema(context, name, version)
            }
        }
    }

    override fun onImageError(error: ImageError?) {
        (value as Completer).setException(error)
    }

    /**
     * Removes the pending entry for the key under that map's own monitor, then cancels the
     * scheduled future with false, so a run already in progress is not interrupted. The task
     * argument is not read.
     */
    override fun onComplete(task: Task?) {
        val registry = value as TaskRegistry
        val key = holder as String?
        val future: Future<*> = state as ScheduledFuture<*>
        synchronized(registry.pending) {
            registry.pending.remove(key)
        }
        future.cancel(false)
    }

    override fun j(context: Context?): Cipher? {
        return null
    }

    /**
     * Reverses m: the private key under the same alias unwraps bytes that m wrapped with the
     * public key. Mode 4 is Cipher.UNWRAP_MODE and key type 3 is Cipher.SECRET_KEY. A missing
     * entry throws an Exception naming the alias, and a key that is not a PrivateKey throws a
     * different one.
     */
    @Throws(
        IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class,
        KeyStoreException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class,
        UnrecoverableKeyException::class, CertificateException::class, NoSuchPaddingException::class
    )
    override fun k(bs: ByteArray?): Key {
        val keyStore = KeyStore.getInstance(NPStringFog.decode(""))
        keyStore.load(null)
        val alias = value as String?
        val key: Key? = keyStore.getKey(alias, null)
        if (key == null) {
            throw Exception(
                Strings.concat(NPStringFog.decode(""), alias)
            )
        }
        if (key !is PrivateKey) {
            throw Exception(NPStringFog.decode(""))
        }
        val privateKey: PrivateKey = key
        val cipher = createCipher()
        cipher.init(4, privateKey, parameterSpec())
        return cipher.unwrap(bs, NPStringFog.decode(""), 3)
    }

    override fun setTarget(target: OutputTarget?) {
        (state as ImageProcessor).target = target
    }

    /**
     * Mode 3 is Cipher.WRAP_MODE. The public key comes from the certificate stored with the pair,
     * so wrapping works only once the kind 27 constructor has created it. A missing certificate or
     * public key throws an Exception naming the alias.
     */
    @Throws(
        IOException::class, InvalidAlgorithmParameterException::class, InvalidKeyException::class,
        KeyStoreException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class,
        CertificateException::class, IllegalBlockSizeException::class, NoSuchPaddingException::class
    )
    override fun m(spec: SecretKeySpec?): ByteArray {
        val keyStore = KeyStore.getInstance(NPStringFog.decode(""))
        keyStore.load(null)
        val alias = value as String?
        val certificate: Certificate? = keyStore.getCertificate(alias)
        if (certificate == null) {
            throw Exception(
                Strings.concat(NPStringFog.decode(""), alias)
            )
        }
        val publicKey: PublicKey? = certificate.publicKey
        if (publicKey == null) {
            throw Exception(
                Strings.concat(NPStringFog.decode(""), alias)
            )
        }
        val cipher = createCipher()
        cipher.init(3, publicKey, parameterSpec())
        return cipher.wrap(spec)
    }

    /** After a request of [session]: refreshes the remote config when it is due. */
    fun runIfDue(session: TypedStore) = refreshIfDue(null)

    /**
     * Due when the current time reaches the stored long for the prefixed key. An absent entry
     * reads as 0, so it is due at once. The UpdateTask runs through Background.run with the
     * selector from state and the optional callback, and nothing here changes the stored time.
     */
    fun refreshIfDue(callback: UpdateCallback?) {
        val selector = state as SourceSelector
        if (System.currentTimeMillis() >= AppConfig.context.getSharedPreferences(
                NPStringFog.decode(""),
                0
            ).getLong(AppConfig.prefixedKey(NPStringFog.decode("")), 0L)
        ) {
            Background.run(UpdateTask(selector, callback, 1))
        }
    }

    /**
     * Only cancellation becomes a failure: the completer gets a RequestFailedException whose
     * message begins with the label in state, and the result of setException is passed to
     * Preconditions.verify. Any other throwable, or null, finishes the completer normally with
     * null.
     */
    override fun onFailure(t: Throwable?) {
        val completer = holder as Completer
        if (t is CancellationException) {
            Preconditions.verify(
                null,
                completer.setException(
                    RequestFailedException(
                        kotlin.collections.unsigned.a_2.p(
                            StringBuilder(), state as String?,
                            NPStringFog.decode("")
                        ), t
                    )
                )
            )
            return
        }
        completer.set(null)
    }

    /**
     * Kind 3 passes the PendingFuture in value on to the Completer in holder. Kind 12 installs the
     * SharedPreferences from value into the SecureStorage and reports success. Every other kind
     * finishes a cipher migration.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            3 -> {
                FutureHelpers.propagate(true, value as PendingFuture, holder as Completer, DirectExecutors.get())
                return
            }
            12 -> {
                (state as SecureStorage).preferences = value as SharedPreferences?
                (holder as ResultHandler).onSuccess(null)
                return
            }
            else -> {
                // Results.check runs before the try, so if it throws, the callback is not told.
                // Inside the try, storage.storageCipher is replaced only after writeAll returns,
                // so a failed write keeps the old cipher and reports the error through callback.e.
                Results.check(result)
                val tag = NPStringFog.decode("")
                val migration = state as CipherMigration
                val callback = migration.callback
                try {
                    Log.d(tag, NPStringFog.decode(""))
                    val storage = migration.storage
                    val storageCipher: com.it_nomads.fluttersecurestorage.ciphers.f_2 =
                        storage.cipherFactory.createStorageCipher(storage.applicationContext, value as Cipher)
                    Log.d(tag, NPStringFog.decode(""))
                    SecureStorage.writeAll(holder as HashMap<*, *>, migration.target, storageCipher)
                    storage.storageCipher = storageCipher
                    Log.i(tag, NPStringFog.decode(""))
                    callback.onSuccess(null)
                } catch (error: Exception) {
                    Log.e(
                        tag, NPStringFog.decode(""),
                        error
                    )
                    callback.e(error)
                }
                return
            }
        }
    }

    /**
     * Checks run in order: parameters in value and secret bytes in holder must be present, the key
     * size must equal the secret's byte length, and an Int id in state must be present exactly
     * when the parameters require one. The variant then picks the output prefix. Example:
     * parameters for 16 bytes with a 32-byte secret throw GeneralSecurityException before any
     * prefix is built.
     */
    @Throws(GeneralSecurityException::class)
    fun buildAeadKey(): AeadKey {
        val parameters = value as AeadParameters?
        if (parameters != null) {
            val secret = holder as SecretBytes?
            if (secret != null) {
                if (parameters.keySizeBytes != (secret.value as Bytes).array.size) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                // Fails both ways: when a required id is missing, and when an id is supplied for
                // parameters that have no id requirement.
                if (parameters.hasIdRequirement() && (state as Int?) == null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (!(value as AeadParameters).hasIdRequirement() && (state as Int?) != null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                val variant = (value as AeadParameters).variant
                val prefix: Bytes
                if (variant === Variant.AEAD_NONE) {
                    prefix = OutputPrefixes.NONE
                } else if (variant === Variant.AEAD_COMPAT) {
                    prefix = OutputPrefixes.compat(state as Int)
                } else {
                    // A variant other than the three known ones is raised as IllegalStateException
                    // rather than GeneralSecurityException.
                    if (variant !== Variant.AEAD_STANDARD) {
                        throw IllegalStateException(
                            StringBuilder(NPStringFog.decode(""))
                                .append((value as AeadParameters).variant).toString()
                        )
                    }
                    prefix = OutputPrefixes.standard(state as Int)
                }
                return AeadKey(value as AeadParameters, holder as SecretBytes, prefix, state as Int?)
            }
        }
        throw GeneralSecurityException(NPStringFog.decode(""))
    }

    /**
     * When the completer has a cancellation future, an OwnerRunnable bound to this instance is
     * added to it as a listener on a direct executor. The completer is then stored in the
     * TaskHolder's completerRef, and the returned label is a prefix followed by the Callable's
     * toString.
     */
    override fun attachCompleter(completer: Completer): Any? {
        val onCancel = OwnerRunnable(this, 5)
        val executor = DirectExecutors.get()
        val cancellation = completer.cancellationFuture
        if (cancellation != null) {
            cancellation.addListener(onCancel, executor)
        }
        (state as TaskHolder).completerRef.set(completer)
        return StringBuilder(NPStringFog.decode(""))
            .append((holder as Callable<*>).toString()).toString()
    }

    /**
     * Same checks and prefix choice as buildAeadKey, applied to BlockAeadParameters and the BLOCK_
     * variants.
     */
    @Throws(GeneralSecurityException::class)
    fun buildBlockAeadKey(): BlockAeadKey {
        val parameters = value as BlockAeadParameters?
        if (parameters != null) {
            val secret = holder as SecretBytes?
            if (secret != null) {
                if (parameters.keySizeBytes != (secret.value as Bytes).array.size) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (parameters.hasIdRequirement() && (state as Int?) == null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (!(value as BlockAeadParameters).hasIdRequirement() && (state as Int?) != null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                val variant = (value as BlockAeadParameters).variant
                val prefix: Bytes
                if (variant === Variant.BLOCK_NONE) {
                    prefix = OutputPrefixes.NONE
                } else if (variant === Variant.BLOCK_COMPAT) {
                    prefix = OutputPrefixes.compat(state as Int)
                } else {
                    if (variant !== Variant.BLOCK_STANDARD) {
                        throw IllegalStateException(
                            StringBuilder(NPStringFog.decode(""))
                                .append((value as BlockAeadParameters).variant).toString()
                        )
                    }
                    prefix = OutputPrefixes.standard(state as Int)
                }
                return BlockAeadKey(value as BlockAeadParameters, holder as SecretBytes, prefix, state as Int?)
            }
        }
        throw GeneralSecurityException(NPStringFog.decode(""))
    }

    /**
     * Kind 28 only closes the camera image. Every other kind is handled as the network observer
     * and unregisters the ObserverCallback that the kind 20 constructor registered.
     */
    override fun shutdown() {
        if (kind == 28) return (value as camera.image.SourceImage).close()
        (value as ConnectivityManager).unregisterNetworkCallback(state as ObserverCallback)
    }

    /**
     * Same checks and prefix choice as buildAeadKey, applied to NonceAeadParameters and the NONCE_
     * variants. Missing parameters or a missing secret end in the GeneralSecurityException at the
     * bottom.
     */
    @Throws(GeneralSecurityException::class)
    fun buildNonceAeadKey(): NonceAeadKey {
        val parameters = value as NonceAeadParameters?
        if (parameters != null) {
            val secret = holder as SecretBytes?
            if (secret != null) {
                if (parameters.keySizeBytes != (secret.value as Bytes).array.size) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (parameters.hasIdRequirement() && (state as Int?) == null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (!(value as NonceAeadParameters).hasIdRequirement() && (state as Int?) != null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                val variant = (value as NonceAeadParameters).variant
                val prefix: Bytes
                if (variant === Variant.NONCE_NONE) {
                    prefix = OutputPrefixes.NONE
                } else if (variant === Variant.NONCE_COMPAT) {
                    prefix = OutputPrefixes.compat(state as Int)
                } else {
                    if (variant !== Variant.NONCE_STANDARD) {
                        throw IllegalStateException(
                            StringBuilder(NPStringFog.decode(""))
                                .append((value as NonceAeadParameters).variant).toString()
                        )
                    }
                    prefix = OutputPrefixes.standard(state as Int)
                }
                return NonceAeadKey(value as NonceAeadParameters, holder as SecretBytes, prefix, state as Int?)
            }
        }
        throw GeneralSecurityException(NPStringFog.decode(""))
    }

    /**
     * Kind 4 walks the ValueEntry chain starting after the head. An array item is printed through
     * deepToString of a one-element wrapper with its outer brackets cut off: an IntArray of 1 and
     * 2 gives "[[1, 2]]", which is printed as "[1, 2]". No separator comes before the first item.
     */
    override fun toString(): String {
        when (kind) {
            4 -> {
                val builder = StringBuilder(32)
                builder.append(value as String?)
                builder.append('{')
                var entry = (holder as ValueEntry).next as ValueEntry?
                var separator = ""
                while (entry != null) {
                    val item = entry.value
                    builder.append(separator)
                    if (item != null && item.javaClass.isArray) {
                        val text = Arrays.deepToString(arrayOf<Any?>(item))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(item)
                    }
                    entry = entry.next as ValueEntry?
                    separator = NPStringFog.decode("")
                }
                return builder.append('}').toString()
            }
            else -> return super.toString()
        }
    }

    // Level 40 and above empties the cache; levels 10 to 19 trim it to half its current size.
    override fun trimMemory(level: Int) {
        synchronized(this) {
            if (level >= 40) {
                // This synchronized(this) re-enters the monitor already held by the outer block,
                // which JVM monitors allow.
                synchronized(this) {
                    (state as BitmapLruCache).g(-1)
                }
            } else if (10 <= level && level < 20) {
                val cache = state as BitmapLruCache
                // Reads cache.d under cache.c's monitor and passes half of it to g, rounding down:
                // 1000 gives 500, and 1 gives 0.
                val size = synchronized(cache.c) {
                    cache.d
                }
                cache.g(size / 2)
            }
        }
    }

    /**
     * Same checks and prefix choice as buildAeadKey, except that missing parameters or a missing
     * secret throw IllegalArgumentException at the end instead of GeneralSecurityException.
     */
    @Throws(GeneralSecurityException::class)
    fun buildDeterministicKey(): DeterministicKey {
        val parameters = value as DeterministicParameters?
        if (parameters != null) {
            val secret = holder as SecretBytes?
            if (secret != null) {
                if (parameters.keySizeBytes != (secret.value as Bytes).array.size) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (parameters.hasIdRequirement() && (state as Int?) == null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (!(value as DeterministicParameters).hasIdRequirement() && (state as Int?) != null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                val variant = (value as DeterministicParameters).variant
                val prefix: Bytes
                if (variant === DeterministicVariant.NONE) {
                    prefix = OutputPrefixes.NONE
                } else if (variant === DeterministicVariant.COMPAT) {
                    prefix = OutputPrefixes.compat(state as Int)
                } else {
                    if (variant !== DeterministicVariant.STANDARD) {
                        throw IllegalStateException(
                            StringBuilder(NPStringFog.decode(""))
                                .append((value as DeterministicParameters).variant).toString()
                        )
                    }
                    prefix = OutputPrefixes.standard(state as Int)
                }
                return DeterministicKey(value as DeterministicParameters, holder as SecretBytes, prefix, state as Int?)
            }
        }
        throw IllegalArgumentException(NPStringFog.decode(""))
    }

    /**
     * Same checks as buildAeadKey. COMPAT and COMPAT_ALT both get the compat prefix, STANDARD gets
     * the standard one, and NONE gets no prefix.
     */
    @Throws(GeneralSecurityException::class)
    fun buildMacKey(): MacKey {
        val parameters = value as MacParameters?
        if (parameters != null) {
            val secret = holder as SecretBytes?
            if (secret != null) {
                if (parameters.keySizeBytes != (secret.value as Bytes).array.size) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (parameters.hasIdRequirement() && (state as Int?) == null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (!(value as MacParameters).hasIdRequirement() && (state as Int?) != null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                val variant = (value as MacParameters).variant
                val prefix: Bytes
                if (variant === MacVariant.NONE) {
                    prefix = OutputPrefixes.NONE
                } else if (variant !== MacVariant.COMPAT && variant !== MacVariant.COMPAT_ALT) {
                    if (variant !== MacVariant.STANDARD) {
                        throw IllegalStateException(
                            StringBuilder(NPStringFog.decode(""))
                                .append((value as MacParameters).variant).toString()
                        )
                    }
                    prefix = OutputPrefixes.standard(state as Int)
                } else {
                    prefix = OutputPrefixes.compat(state as Int)
                }
                return MacKey(value as MacParameters, holder as SecretBytes, prefix, state as Int?)
            }
        }
        throw GeneralSecurityException(NPStringFog.decode(""))
    }

    /**
     * Collects the key size that setKeySizeBytes put in value, the tag size that setTagSizeBytes
     * put in holder, and a MacVariant from state, and throws if any of them is missing. After
     * setKeySizeBytes(32) and setTagSizeBytes(16), with a variant set, it returns
     * MacParameters(32, 16, variant).
     */
    @Throws(GeneralSecurityException::class)
    fun buildMacParameters(): MacParameters {
        val keySize = value as Int?
        if (keySize == null) {
            throw GeneralSecurityException(NPStringFog.decode(""))
        }
        if ((holder as Int?) == null) {
            throw GeneralSecurityException(NPStringFog.decode(""))
        }
        if ((state as MacVariant?) == null) {
            throw GeneralSecurityException(NPStringFog.decode(""))
        }
        return MacParameters(keySize, holder as Int, state as MacVariant)
    }

    /**
     * Same pattern as buildMacKey, applied to HashMacParameters; both compat variants share the
     * compat prefix.
     */
    @Throws(GeneralSecurityException::class)
    fun buildHashMacKey(): HashMacKey {
        val parameters = value as HashMacParameters?
        if (parameters != null) {
            val secret = holder as SecretBytes?
            if (secret != null) {
                if (parameters.keySizeBytes != (secret.value as Bytes).array.size) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (parameters.hasIdRequirement() && (state as Int?) == null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                if (!(value as HashMacParameters).hasIdRequirement() && (state as Int?) != null) {
                    throw GeneralSecurityException(NPStringFog.decode(""))
                }
                val variant = (value as HashMacParameters).variant
                val prefix: Bytes
                if (variant === HashMacVariant.NONE) {
                    prefix = OutputPrefixes.NONE
                } else if (variant !== HashMacVariant.COMPAT && variant !== HashMacVariant.COMPAT_ALT) {
                    if (variant !== HashMacVariant.STANDARD) {
                        throw IllegalStateException(
                            StringBuilder(NPStringFog.decode(""))
                                .append((value as HashMacParameters).variant).toString()
                        )
                    }
                    prefix = OutputPrefixes.standard(state as Int)
                } else {
                    prefix = OutputPrefixes.compat(state as Int)
                }
                return HashMacKey(value as HashMacParameters, holder as SecretBytes, prefix, state as Int?)
            }
        }
        throw GeneralSecurityException(NPStringFog.decode(""))
    }

    /**
     * The alias is the package name, a fixed separator and the provider's suffix, so each package
     * and suffix pair maps to its own KeyStore entry.
     */
    fun keyAlias(): String {
        return (holder as Context).packageName +
            NPStringFog.decode("") + (state as KeyAliasProvider).suffix()
    }

    fun get(modelClass: Class<*>): androidx.lifecycle.b0_2 {
        // Local and anonymous classes have no canonical name and are rejected. The key is a fixed
        // prefix plus the canonical name, so each store keeps one model per class.
        val canonicalName = modelClass.canonicalName
        if (canonicalName == null) {
            throw IllegalArgumentException(NPStringFog.decode(""))
        }
        return get(
            modelClass,
            NPStringFog.decode("") + canonicalName
        )
    }

    companion object {
        @JvmField
        var instance: SecureKeyManager? = null

        /**
         * Creates the shared instance on first use with the no-arg constructor. The second null
         * check inside the class lock stops two racing threads from both constructing it.
         */
        @JvmStatic
        fun getInstance(): SecureKeyManager {
            if (instance == null) {
                synchronized(SecureKeyManager::class.java) {
                    if (instance == null) {
                        instance = SecureKeyManager()
                    }
                }
            }
            return instance!!
        }

        // Recomputes the online state; the changed network counts as connected or not as given.
        @JvmStatic
        fun onConnectivityChange(observer: SecureKeyManager, network: Network, isConnected: Boolean) {
            // The changed network counts as connected according to the given flag, not its
            // reported capabilities, while every other network must report capability 12. Example:
            // with networks A and B, where B changed with isConnected false and A lacks the
            // capability, online stays false.
            val allNetworks = (observer.value as ConnectivityManager).allNetworks
            var online = false
            for (candidate in allNetworks) {
                val hasInternet: Boolean
                if (candidate == network) {
                    hasInternet = isConnected
                } else {
                    val capabilities: NetworkCapabilities? =
                        (observer.value as ConnectivityManager).getNetworkCapabilities(candidate)
                    hasInternet = capabilities != null && capabilities.hasCapability(12)
                }
                if (hasInternet) {
                    online = true
                    break
                }
            }
            val tracker = observer.holder as ConnectivityTracker
            // When loaderRef yields null, the tracker is shut down and its online value is left
            // unchanged.
            if (tracker.loaderRef.get() == null) {
                tracker.shutdown()
                return
            }
            tracker.online = online
        }
    }
}
