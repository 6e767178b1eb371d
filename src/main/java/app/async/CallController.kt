/*
 * Serves two unrelated jobs through one set of untyped fields. The first constructor fills the
 * fields for readValue, which starts a Loader from a cached or freshly loaded asset. The second
 * constructor fills them for the ResultCallback methods, which store the entries again under a new
 * storage cipher. Each method casts the fields back to the types its own constructor stored, so
 * calling a method on an instance built by the other constructor throws ClassCastException.
 */
package app.async

import android.content.SharedPreferences
import android.util.Log
import app.common.Results
import app.core.CachedAsset
import app.core.LoaderConfig
import app.runtime.TaskExecutor
import app.runtime.Tracker
import app.settings.Settings
import app.storage.ResultCallback
import app.storage.SecureStorage
import app.support.PreferencesMigration
import com.google.firebase.messaging.B_2
import com.it_nomads.fluttersecurestorage.ciphers.f_2
import com.quaronia.eqnqt.np.NPStringFog
import java.util.HashMap
import javax.crypto.Cipher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class CallController : ResultCallback {
  val config: Any
  val plugin: Any
  val cipher: Any
  val file: Any
  val prefs: Any
  val entries: Any
  val cipherFactory: Any?
  val callback: Any

  // Used for starting loaders.
  constructor(plugin: Settings, cipher: BitmapCacheHolder, file: SessionRegistry, prefs: SessionMonitor,
              entries: TaskExecutor, cipherFactory: LoaderConfig?, callback: Tracker) {
    this.plugin = plugin
    this.cipher = cipher
    this.file = file
    this.prefs = prefs
    this.entries = entries
    this.cipherFactory = cipherFactory
    this.callback = callback
    config = H6.s_2()
  }

  // Used as the callback that re-stores the entries once a new storage cipher is available.
  constructor(config: SecureStorage, plugin: Cipher, cipher: HashMap<String, String>, file: SharedPreferences,
              prefs: SharedPreferences, entries: Settings, cipherFactory: f_2, callback: B_2) {
    this.config = config
    this.plugin = plugin
    this.cipher = cipher
    this.file = file
    this.prefs = prefs
    this.entries = entries
    this.cipherFactory = cipherFactory
    this.callback = callback
  }

  /**
   * The cache's lock is held only for the map lookup, not while suspending in load. On a miss the
   * asset is loaded on the io dispatcher. coroutineScope returns loader.start's result only after
   * every child coroutine launched in that scope has completed.
   */
  suspend fun readValue(name: String, priority: Int, timeoutMillis: Long, listener: LoadListener,
                        observer: LoadObserver): Any? {
    val holder = cipher as BitmapCacheHolder
    // Reuse a cached asset, otherwise load it on the holder's dispatcher.
    val asset: CachedAsset = synchronized(holder.cache) { holder.cache[name] }
      ?: withContext(holder.executors.io) { holder.load(name) }
    // cipherFactory is nullable but is cast to a non-null type here, so a null LoaderConfig
    // throws; readValue therefore needs the first constructor with a non-null config.
    val loaderConfig = cipherFactory as LoaderConfig
    val loader = Loader(name, asset, priority, timeoutMillis, entries as TaskExecutor, file as SessionRegistry,
      listener, prefs as SessionMonitor, callback as Tracker, observer,
      loaderConfig.primaryOption, loaderConfig.secondaryOption)
    return coroutineScope {
      loader.start(this)
    }
  }

  /**
   * The original exception becomes the cause of a new Exception, so the listener sees e only
   * through getCause.
   */
  override fun onError(e: Exception) {
    Log.e(NPStringFog.decode(""), NPStringFog.decode(""), e)
    (callback as B_2).e(Exception(NPStringFog.decode(""), e))
  }

  override fun onSuccess(result: Any?) {
    Results.consume(result)
    val listener = callback as B_2
    val settings = entries as Settings
    val preferences = file as SharedPreferences
    val cb = config as SecureStorage
    val TAG = NPStringFog.decode("")

    try {
      Log.d(TAG, NPStringFog.decode(""))
      val saveStore = cb.storageCipherFactory
      val password = cb.applicationContext
      // keyEntries comes from the storage cipher factory, the application context and the Cipher
      // held in plugin; it is used to write the entries and is later installed as the storage
      // cipher.
      val keyEntries = saveStore.d(password, plugin as Cipher)
      Log.d(TAG, NPStringFog.decode(""))
      SecureStorage.storeEntries(cipher as HashMap<String, String>, preferences, keyEntries)
      Log.d(TAG, NPStringFog.decode(""))
      PreferencesMigration.migrate(preferences, prefs as SharedPreferences, settings, cb.configuration.sharedPreferencesName)
      Log.d(TAG, NPStringFog.decode(""))
      cb.applyOptions(settings)
      Log.d(TAG, NPStringFog.decode(""))
      // Failures in this conditional block are only logged as warnings, so they never stop
      // storageCipher from being replaced or success from being reported.
      if (cb.storageCipherFactory.a()) {
        try {
          cb.storageCipherFactory.e(password).f()
          (cipherFactory as f_2).j(password)
          Log.d(TAG, NPStringFog.decode(""))
        } catch (e: Exception) {
          Log.w(TAG, NPStringFog.decode(""), e)
        }
      }
      // Reached only if every earlier outer step succeeded; an exception before this point leaves
      // the previous storageCipher in place.
      cb.storageCipher = keyEntries
      Log.i(TAG, NPStringFog.decode(""))
      listener.onSuccess(null)
    } catch (e: Exception) {
      // Catches failures from every outer step, including one thrown by listener.onSuccess itself,
      // and passes the exception on unwrapped, unlike onError.
      Log.e(TAG, NPStringFog.decode(""), e)
      listener.e(e)
    }
  }

}
