/*
 * Keeps a mode number (`tag`) and three untyped slots, which each constructor fills for a
 * different role: a bounded pool guarded by a lock object, a pair of maps with a set, a credential
 * record, a provider switch, a service-client holder and a completer source. Each method casts the
 * slots to the types one particular constructor stores, so calling it on a holder built another
 * way fails with a ClassCastException. The pool methods share the `second` object as their lock.
 * `getInstance` keeps one process-wide holder whose client `submitRequest` may replace when it
 * stops accepting requests.
 */
package app.messaging

import A4.P2_2
import C.J_2
import J.C0_2
import J.G_2
import c1.K_2
import app.http.TaskImpl
import org.apache.poi.hslf.record.L0_2
import app.camera.Q
import app.camera.a0_2
import app.camera.q_2
import app.camera.z_2
import v1.B_2
import v1.C_2
import x.y_2
import app.cache2.F1_2
import app.cache2.K1_2
import app.cache2.S1_2
import app.cache2.T1_2
import app.cache2.U1_2
import app.cache2.U_2
import app.cache2.b0_2
import app.cache2.e1_2
import app.cache2.l1_2
import app.cache2.o1_2
import app.cache2.q0_2
import app.camera.zoom.W_2
import app.codec2.A0_2

import android.content.Context
import android.net.Uri
import android.util.Base64
import android.util.Log

import androidx.camera.camera2.compat.quirk.ConfigureSurfaceToSecondarySessionFailQuirk
import androidx.camera.camera2.compat.quirk.PreviewOrientationIncorrectQuirk
import androidx.camera.camera2.compat.quirk.TextureViewIsClosedQuirk
import androidx.camera.camera2.compat.quirk.UseTorchAsFlashQuirk

import com.quaronia.eqnqt.np.NPStringFog

import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

import kotlin.coroutines.CoroutineContext

class ResourceHolder : s0.j, q6.c_2 {
    /**
     * Meaning depends on the constructor: pool capacity, credential mode 1 or 2, provider index,
     * the highest table index for `buildTable`, or 1 for the service-client holder.
     */
    @JvmField
    var tag: Int

    /**
     * The `first` and `second` slots are fixed after construction; only `third` is reassigned, by
     * `submitRequest`.
     */
    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    @JvmField
    var third: Any?

    constructor(first: M6.d_2?, second: l1_2?, tag: Int, third: u.b_2?) {
        this.first = first
        this.second = second
        this.tag = tag
        this.third = third
    }

    /**
     * The client receives this holder as its owner, and `first` keeps the application context
     * taken from the given one.
     */
    constructor(context: Context, executor: ScheduledExecutorService?) {
        third = ServiceClient(this)
        tag = 1
        second = executor
        first = context.applicationContext
    }

    /**
     * Tag -1 with two maps presized to 1200 and an empty set; `buildTable` needs `tag` raised to
     * at least the largest entry index before it runs, since it allocates `tag + 1` slots.
     */
    constructor() {
        tag = -1
        first = HashMap<Any?, Any?>(1200)
        second = HashMap<Any?, Any?>(1200)
        third = HashSet<Any?>()
    }

    /**
     * `second` is a fresh object used only as the monitor for the pool methods; `tag` is both the
     * deque's initial capacity and the limit `recycle` keeps.
     */
    constructor(capacity: Int, callback: L0_2?) {
        second = Any()
        tag = capacity
        first = ArrayDeque<Any?>(capacity)
        third = callback
    }

    constructor(tag: Int, first: String?, second: String?, third: String?) {
        this.tag = tag
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * The first argument is unused; a null list becomes the shared empty list, otherwise callers
     * see a read-only view of the given list.
     */
    constructor(ignored: Int, first: String?, tag: Int, list: ArrayList<*>?, third: ByteArray?) {
        this.first = first
        this.tag = tag
        second = if (list == null) Collections.EMPTY_LIST else Collections.unmodifiableList(list)
        this.third = third
    }

    constructor(tag: Int, second: J6.a_2?, first: K6.h_2?, third: CoroutineContext?) {
        this.first = first
        this.tag = tag
        this.second = second
        this.third = third
    }

    constructor(first: y.a_2?, second: y.b_2?, third: y.c_2?, tag: Int) {
        this.first = first
        this.second = second
        this.third = third
        this.tag = tag
    }

    companion object {
        @JvmField
        var instance: ResourceHolder? = null

        /**
         * Synchronized on the companion, so at most one holder is made; later calls ignore their
         * context argument and return the first holder, which runs on a single-thread scheduled
         * executor that cannot be reconfigured.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ResourceHolder {
            if (instance == null) {
                instance = ResourceHolder(
                    context,
                    Executors.unconfigurableScheduledExecutorService(
                        Executors.newScheduledThreadPool(1, q4.a_2(NPStringFog.decode("")))
                    )
                )
            }
            return instance!!
        }
    }

    /**
     * Example: tag 2 gives 2048, tag 3 gives 512, and the credential or pool tags 1, -1 or any
     * other value give 0.
     */
    val flags: Int
        get() = when (tag) {
            2 -> 2048
            3 -> 512
            else -> 0
        }

    // Places every entry of the map at the index it carries.
    fun buildTable(): p8.c_2 {
        @Suppress("UNCHECKED_CAST")
        val table = first as HashMap<Any?, Any?>
        val size = table.size
        val entries = table.values.toTypedArray()
        // Each entry's `a` must lie in 0..tag or the store throws; two entries with the same index
        // leave the later one iterated, and unused indices stay null. Example: tag 3 with entries
        // at 0 and 2 gives [e0, null, e2, null].
        val ordered = arrayOfNulls<p8.a_2>(tag + 1)
        var i = 0
        while (i < size) {
            val entry = entries[i] as p8.a_2
            ordered[entry.a] = entry
            i++
        }
        // The result gets both the index-ordered array and the original map.
        return p8.c_2(ordered, table)
    }

    /**
     * Because `recycle` adds at the front, removing the last element returns the oldest; it throws
     * on an empty deque, so callers check `isPoolEmpty` first.
     */
    fun takeFromPool(): Any? = synchronized(second!!) { (first as ArrayDeque<*>).removeLast() }

    // Adds to the front; when full, the oldest element is dropped and closed.
    @Throws(Exception::class)
    fun recycle(obj: Any?) {
        val removed = synchronized(second!!) {
            @Suppress("UNCHECKED_CAST")
            val deque = first as ArrayDeque<Any?>
            // The call to `takeFromPool` re-enters the same monitor, which JVM locks allow.
            // Example with capacity 2: [b, a] drops a, then adding c gives [c, b].
            val dropped = if (deque.size >= tag) takeFromPool() else null
            deque.addFirst(obj)
            dropped
        }
        // Closing happens outside the lock and only when a callback was supplied; dropped elements
        // must be `C0_2` instances.
        if (third != null && removed != null) {
            (removed as C0_2).close()
        }
    }

    // Mode 1 encodes the credentials in Base64; mode 2 hashes them with the nonce and the request line.
    @Throws(K_2::class)
    fun buildCacheKey(credentials: L5.g_2, uri: Uri, method: Int): String {
        // These slots come from the four-string constructor, in the order third, first, second.
        val opaque = third as String
        val realm = first as String
        val nonce = second as String
        val separator = NPStringFog.decode("")
        // Any mode besides 1 and 2 throws K_2 wrapping an UnsupportedOperationException.
        if (tag != 1) {
            if (tag != 2) {
                throw K_2(null, UnsupportedOperationException(), false, 4)
            }
            try {
                val digest = MessageDigest.getInstance(NPStringFog.decode(""))
                val methodName = C_2.g(method)
                val userPart = credentials.b + separator + realm + separator + credentials.c
                val charset: Charset = B_2.g
                // Two inner digests are taken, one of the user part and one of the method name
                // joined with the URI; each is turned into text by `f1.K_2.Y`, the two are joined
                // around the nonce, and that string is digested and converted again.
                val response = f1.K_2.Y(
                    digest.digest(
                        (f1.K_2.Y(digest.digest(userPart.toByteArray(charset))) + separator + nonce + separator
                                + f1.K_2.Y(digest.digest((methodName + separator + uri).toByteArray(charset))))
                            .toByteArray(charset)
                    )
                )
                // An empty `opaque` selects the five-argument format; otherwise `opaque` is
                // appended as a sixth value.
                if (opaque.isEmpty()) {
                    return String.format(Locale.US, NPStringFog.decode(""), credentials.b, realm, nonce, uri, response)
                }
                return String.format(Locale.US, NPStringFog.decode(""), credentials.b, realm, nonce, uri, response, opaque)
            } catch (e: NoSuchAlgorithmException) {
                throw K_2(null, e, false, 4)
            }
        }
        // Flag 0 is Base64.DEFAULT, so the encoded text may contain line breaks.
        val encoded = Base64.encodeToString((credentials.b + separator + credentials.c).toByteArray(B_2.g), 0)
        return A4.i_2.C(NPStringFog.decode(""), encoded)
    }

    /**
     * Reads the size under the same monitor `recycle` and `takeFromPool` use.
     */
    fun isPoolEmpty(): Boolean = synchronized(second!!) { (first as ArrayDeque<*>).isEmpty() }

    // Provider switch: each index builds one binding from the module, graph and component.
    override fun get(): Any? {
        val module = first as y.a_2
        val component = third as y.c_2
        val graph = second as y.b_2
        val index = tag
        return when (index) {
            0 -> {
                val threads = component.b.get() as y.h_2
                val requestControl = graph.k.get() as T1_2
                if (component.c.get() != null) {
                    throw ClassCastException()
                }
                val stateAdapter = component.l.get() as o1_2
                val providerJ = component.j
                val providerI = component.i
                val providerH = component.h
                l1_2(threads, requestControl, stateAdapter, providerJ, providerI, providerH)
            }
            1 -> {
                val config = component.a
                val cameraGraph = graph.y.get() as q_2
                val logTag = NPStringFog.decode("")
                // The debug line is written only when `P2_2.e` allows level 3 for the tag.
                if (P2_2.e(3, logTag)) {
                    Log.d(logTag, NPStringFog.decode(""))
                }
                val firstSupplier = y.d_2(config, 0)
                val secondSupplier = y.d_2(config, 1)
                val dispatcher = config.b
                y.h_2(firstSupplier, cameraGraph, dispatcher, secondSupplier)
            }
            2 -> null
            3 -> {
                val providerK = component.k
                val requestControl = graph.k.get() as T1_2
                q0_2(providerK, requestControl)
            }
            4 -> F1_2(component.h, component.e, component.b.get() as y.h_2, component.j, graph.k.get() as T1_2, module.a.f as G_2)
            5 -> {
                val defaultProvider = component.f
                val alternateProvider = component.g
                // The static flag `x.g_2.f` picks which of the two providers supplies the value.
                val result: z.l_2 = if (x.g_2.f) {
                    alternateProvider.get() as z.l_2
                } else {
                    defaultProvider.get() as z.l_2
                }
                A0_2.a(result)
                result
            }
            6 -> {
                val session = component.d.get() as z_2
                val captureControl = graph.r.get() as app.cache2.C0_2
                val exposureControl = graph.q.get() as e1_2
                val stateControl = graph.u.get() as U1_2
                val requestControl = graph.k.get() as T1_2
                val configControl = graph.m.get() as b0_2
                val quirks = graph.j.get() as w.a_2
                val cameraHandle = graph.c.a()
                val zoomControl = graph.E.get() as A.g_2
                // With UseTorchAsFlashQuirk present, each call builds a `W_2` from the quirks,
                // camera handle and zoom control; otherwise the shared `x.b_2.i` is used.
                val flashControl: y_2 = if (quirks.a().a(UseTorchAsFlashQuirk::class.java)) {
                    W_2(quirks, cameraHandle, zoomControl)
                } else {
                    x.b_2.i
                }
                val cameraProperties = graph.e.get() as z.k_2
                val providerE = component.e
                val threads = component.b.get() as y.h_2
                U_2(session, captureControl, exposureControl, stateControl, requestControl, configControl, flashControl, cameraProperties, providerE, threads)
            }
            7 -> {
                val cameraProperties = graph.e.get() as z.k_2
                val threads = component.b.get() as y.h_2
                val surfaceManager = graph.f.get() as a0_2
                val requestControl = graph.k.get() as T1_2
                val config = graph.a()
                z_2(cameraProperties, threads, surfaceManager, requestControl, config)
            }
            8 -> {
                val threads = component.b.get() as y.h_2
                val config = graph.a()
                K1_2(threads, config)
            }
            9 -> x.g_2(graph.e.get() as z.k_2, component.f, graph.k.get() as T1_2, graph.q.get() as e1_2)
            10 -> {
                val requestControl = graph.k.get() as T1_2
                val cameraConfig = module.a.c as J_2
                A0_2.a(cameraConfig)
                val quirks = graph.j.get() as w.a_2
                val quirkSet = quirks.a()
                // Any one of the three quirks yields a fresh `x.m_2`; only when none is present is
                // the shared `x.b_2.e` used.
                val surfacePolicy: x.k_2 = if (!quirkSet.a(ConfigureSurfaceToSecondarySessionFailQuirk::class.java)
                    && !quirkSet.a(PreviewOrientationIncorrectQuirk::class.java)
                    && !quirkSet.a(TextureViewIsClosedQuirk::class.java)
                ) {
                    x.b_2.e
                } else {
                    x.m_2()
                }
                val queue = component.i.get() as Q
                S1_2(requestControl, cameraConfig, surfacePolicy, queue)
            }
            // Returns the stored config value without building anything; unknown indices throw an
            // AssertionError carrying the index.
            11 -> component.a.c
            else -> throw AssertionError(index)
        }
    }

    @Synchronized
    fun submitRequest(request: PendingRequest): TaskImpl {
        if (Log.isLoggable(NPStringFog.decode(""), 3)) {
            val description = request.toString()
            val message = NPStringFog.decode("") + description
            Log.d(NPStringFog.decode(""), message)
        }
        if (!(third as ServiceClient).enqueue(request)) {
            val connection = ServiceClient(this)
            third = connection
            connection.enqueue(request)
        }
        return request.completer.task
    }

    /**
     * Wraps the completer with the stored `second`, `tag` and `third` in a `u.a_2` and hands it,
     * with `first`, to `H6.K_2.k`; this needs the holder built by the first constructor.
     */
    override fun r(completer: s0.i_2): Any? =
        H6.K_2.k(first as H6.F_2, null, null, u.a_2(completer, null, second as l1_2, tag, third as u.b_2), 3)
}
