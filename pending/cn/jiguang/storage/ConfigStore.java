/*
 * Reads and writes typed settings, each described by a ConfigItem, in Android SharedPreferences,
 * optionally storing a value as an encrypted string through CipherUtil. Reads go through
 * openCachedPrefs, which keeps one SharedPreferences per file name and runs migrateSettings the
 * first time a name is opened. readRaw or readDecoded then pick the getter from the runtime type
 * of the item's default value. Writes group items by file, put each value into one Editor per file
 * and apply it. On the main thread the write is queued on Dispatcher, which batches queued tasks
 * and submits the drain to TaskExecutor; on other threads it runs at once on the caller's thread.
 */
package cn.jiguang.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.logging.Logger2;
import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.CipherUtil;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigStore {

  /**
   * Keyed by preferences file name and shared across threads; entries are never removed, so a name
   * keeps the first instance opened for it.
   */
  private static final Map<String, SharedPreferences> prefsCache = new ConcurrentHashMap<>();

  public static SharedPreferences getPrefs(Context ctx, String name) {
    return openCachedPrefs(ctx, name);
  }

  /**
   * Uncached open, called only for the fallback read in readItem. It first opens the file with
   * mode 4 (Context.MODE_MULTI_PROCESS) and discards the result, then returns the private-mode
   * instance; with no context it returns null.
   */
  private static SharedPreferences openPrefs(Context ctx, String name) {
    if (ctx != null) {
      ctx.getSharedPreferences(name, 4);
      return ctx.getSharedPreferences(name, 0);
    } else {
      return null;
    }
  }

  /**
   * Returns null for an empty name, and a null context falls back to AppContext.get(). On a cache
   * miss it opens the file, stores it in the cache, then runs migrateSettings, which reads and
   * writes through this method; because the entry is cached first, a nested open of the same name
   * finds the cache rather than migrating again.
   */
  private static SharedPreferences openCachedPrefs(Context ctx, String name) {
    SharedPreferences p;
    if (TextUtils.isEmpty(name)) {
      return null;
    } else {
      if (ctx == null) {
        ctx = AppContext.get();
      }

      Map<String, SharedPreferences> cache = prefsCache;
      p = (SharedPreferences) cache.get(name);
      if (p == null && ctx != null) {
        p = ctx.getSharedPreferences(name, 0);
        cache.put(name, p);
        migrateSettings(ctx, name);
      }

      return p;
    }
  }

  /**
   * Returns null when the file or key is missing, when the default's type is not Boolean, String,
   * Integer, Long or Float (including a null default), or when the getter throws, e.g.
   * ClassCastException if the stored type differs. The default handed to each getter matters only
   * for its type, since the key is known to exist. Encrypted items go to readDecoded.
   */
  @SuppressWarnings("unchecked")
  private static <T> T readRaw(SharedPreferences p, String key, T defV, boolean encrypt) {
    if (p != null && p.contains(key)) {
      try {
        if (encrypt) {
          return readDecoded(p, key, defV);
        }
        if (defV instanceof Boolean) {
          return (T) Boolean.valueOf(p.getBoolean(key, ((Boolean) defV).booleanValue()));
        }
        if (defV instanceof String) {
          return (T) p.getString(key, (String) defV);
        }
        if (defV instanceof Integer) {
          return (T) Integer.valueOf(p.getInt(key, ((Integer) defV).intValue()));
        }
        if (defV instanceof Long) {
          return (T) Long.valueOf(p.getLong(key, ((Long) defV).longValue()));
        }
        if (defV instanceof Float) {
          return (T) Float.valueOf(p.getFloat(key, ((Float) defV).floatValue()));
        }
      } catch (Throwable var4) {
      }
    }

    return null;
  }

  /**
   * Tries the cached instance first, then a fresh open through openPrefs, but only if the item
   * sets fallbackRead. A found value is passed to item.withValue before being returned; null means
   * neither read found it.
   */
  public static <T> T readItem(Context ctx, ConfigItem<T> item) {
    T v = readRaw(openCachedPrefs(ctx, item.prefsName), item.key, item.value, item.encrypted);
    if (v == null && item.fallbackRead) {
      v = readRaw(openPrefs(ctx, item.prefsName), item.key, item.value, item.encrypted);
    }

    if (v != null) {
      item.withValue(v);
      return v;
    } else {
      return null;
    }

  }

  /**
   * Yields item.value when nothing was stored, so it is null only if the key is absent and the
   * item's own value is null.
   */
  public static <T> T getItem(Context ctx, ConfigItem<T> item) {
    T v = readItem(ctx, item);
    return v != null ? v : item.value;
  }

  // The names that callers use for the reads and saves above.
  public static <T> T get(Context ctx, ConfigItem<T> item) {
    return getItem(ctx, item);
  }

  public static <T> T getValue(Context ctx, ConfigItem<T> item) {
    return getItem(ctx, item);
  }

  public static <T> T read(Context ctx, ConfigItem<T> item) {
    return getItem(ctx, item);
  }

  public static <T> T readValue(Context ctx, ConfigItem<T> item) {
    return getItem(ctx, item);
  }

  public static <T> T load(Context ctx, ConfigItem<T> item) {
    return getItem(ctx, item);
  }

  public static String getString(Context ctx, ConfigItem<String> item) {
    return getItem(ctx, item);
  }

  public static <T> T getStored(Context ctx, ConfigItem<T> item) {
    return getItem(ctx, item);
  }

  /**
   * Unlike the other read aliases, this returns null instead of the item's default when the key is
   * absent, because it calls readItem rather than getItem.
   */
  public static <T> T readInt(Context ctx, ConfigItem<T> item) {
    return readItem(ctx, item);
  }

  /**
   * These four aliases go through saveItemsAuto, so a call from the main thread is queued. write,
   * writeItems and putItems below always write on the caller's thread.
   */
  public static void set(Context ctx, ConfigItem<?>... items) {
    saveItemsAuto(ctx, items);
  }

  public static void setValues(Context ctx, ConfigItem<?>... items) {
    saveItemsAuto(ctx, items);
  }

  public static void save(Context ctx, ConfigItem<?>... items) {
    saveItemsAuto(ctx, items);
  }

  public static void store(Context ctx, ConfigItem<?>... items) {
    saveItemsAuto(ctx, items);
  }

  public static void write(Context ctx, ConfigItem<?>... items) {
    saveItems(ctx, items);
  }

  public static void writeItems(Context ctx, ConfigItem<?>... items) {
    saveItems(ctx, items);
  }

  public static void putItems(Context ctx, ConfigItem<?>... items) {
    saveItems(ctx, items);
  }

  /** Removes the entries of [items]. */
  public static void clearValues(Context ctx, ConfigItem<?>... items) {
    // A null value makes writeValue call editor.remove, which turns the save into deletes; the
    // items passed in keep the null value afterwards.
    for (ConfigItem<?> item : items) {
      item.value = null;
    }
    saveItems(ctx, items);
  }

  /**
   * The flag item reading 0 means the preset values have not been moved yet. In that case each
   * preset target that reads empty takes its source value, and the source is removed. The flag is
   * then written as 1 on every call, even when it already holds 1.
   */
  private static void migrateSettings(Context ctx, String name) {
    String oldPrefix = getItem(ctx, ConfigItem.stringPrefixed());
    if (!TextUtils.isEmpty(oldPrefix) && oldPrefix
        .startsWith(NPStringFog.decode(""))) {
    }

    int flag = getItem(ctx, ConfigItem.integerPrefixed()).intValue();
    if (flag == 0) {
      copyIfAbsent(ctx, ConfigItem.Presets.DefaultValues.firstMigrationTarget(),
          ConfigItem.Presets.DefaultValues.firstMigrationSource());
      copyIfAbsent(ctx, ConfigItem.Presets.DefaultValues.secondMigrationTarget(),
          ConfigItem.Presets.DefaultValues.secondMigrationSource());
    }

    // Written through saveItemsAuto, so from the main thread the flag is stored only when
    // Dispatcher runs the queued task.
    saveItemsAuto(ctx, new ConfigItem[]{ConfigItem.integerPrefixed().withValue(Integer.valueOf(1))});
  }

  /**
   * Encrypted values are stored as strings. A non-empty string is decrypted with
   * PushInitializer.bytesToken and then parsed by the default's type, e.g. text decrypting to "42"
   * with an Integer default gives 42. An empty string skips decryption: with a Boolean default it
   * parses to false, and with an Integer default Integer.valueOf throws, so the result is null. A
   * null decryption result returns defV.
   */
  @SuppressWarnings("unchecked")
  private static <T> T readDecoded(SharedPreferences p, String key, T defV) {
    if (p == null || !p.contains(key)) {
      return null;
    }
    try {
      String raw = p.getString(key, null);
      if (raw != null && raw.length() > 0) {
        raw = CipherUtil.decryptString(raw, PushInitializer.bytesToken);
      }
      if (raw == null) {
        return defV;
      }
      if (defV instanceof Boolean) {
        return (T) Boolean.valueOf(raw);
      }
      if (defV instanceof String) {
        return (T) raw;
      }
      if (defV instanceof Integer) {
        return (T) Integer.valueOf(raw);
      }
      if (defV instanceof Long) {
        return (T) Long.valueOf(raw);
      }
      if (defV instanceof Float) {
        return (T) Float.valueOf(raw);
      }
    } catch (Throwable ignore) {
    }
    return null;
  }

  /**
   * Writes on the calling thread; a null or empty array is ignored.
   */
  public static void saveItems(Context ctx, ConfigItem<?>... items) {
    if (items != null && items.length > 0) {
      persistItems(ctx, false, items);
    }
  }

  /**
   * On the main thread persistItems is called with sync true, which queues the write on
   * Dispatcher; on other threads the write runs inline.
   */
  public static void saveItemsAuto(Context ctx, ConfigItem<?>... items) {
    if (items == null || items.length <= 0) {
      return;
    }

    if (isMainThread()) {
      Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
      persistItems(ctx, true, items);
    } else {
      saveItems(ctx, items);
    }

  }

  /**
   * The editor is only filled here; applying or committing it is left to the caller.
   */
  public static void putValue(SharedPreferences.Editor editor, String key, Object val,
      boolean encrypt) {
    writeValue(editor, key, val, encrypt);
  }

  /**
   * A null editor, from a file that could not be opened, makes this a no-op, and a null value
   * removes the key. An encrypted value is stored as String.valueOf(val), encrypted when
   * non-empty, so Integer 7 becomes the encrypted form of "7", which readDecoded parses back with
   * Integer.valueOf. Unencrypted values use the matching typed putter, and other types are
   * skipped.
   */
  private static <T> void writeValue(SharedPreferences.Editor editor, String key, T val,
      boolean encrypt) {
    if (editor == null) {
      return;
    }
    if (val == null) {
      editor.remove(key);
      return;
    }
    if (encrypt) {
      String plain = String.valueOf(val);
      if (plain.length() > 0) {
        plain = CipherUtil.encryptString(plain, PushInitializer.bytesToken);
      }
      editor.putString(key, plain);
    } else if (val instanceof Boolean) {
      editor.putBoolean(key, ((Boolean) val).booleanValue());
    } else if (val instanceof String) {
      editor.putString(key, (String) val);
    } else if (val instanceof Integer) {
      editor.putInt(key, ((Integer) val).intValue());
    } else if (val instanceof Long) {
      editor.putLong(key, ((Long) val).longValue());
    } else if (val instanceof Float) {
      editor.putFloat(key, ((Float) val).floatValue());
    }
  }

  /**
   * Copies source into target only when target reads null and source has a value, then writes
   * source with a null value, which removes it. The two writes go through saveItemsAuto
   * separately, so they are applied as two edits.
   */
  private static <T> void copyIfAbsent(Context ctx, ConfigItem<T> target, ConfigItem<T> source) {
    T current = readItem(ctx, target);
    if (current != null) {
      return;
    }
    T fromSource = readItem(ctx, source);
    if (fromSource != null) {
      ConfigItem<T> write = target.withValue(fromSource);
      saveItemsAuto(ctx, write);
      saveItemsAuto(ctx, source.withValue((T) null));
    }
  }

  /**
   * Items are grouped by prefsName, so each file gets one Editor and one apply(); three items
   * spread over two files give two Editors. A file that cannot be opened leaves its editor null,
   * so writeValue skips those items, and a later item with the same name tries the open again
   * because null editors are not cached. Failures inside the task are logged, while failures while
   * building or dispatching it are swallowed.
   */
  private static void persistItems(final Context ctx, boolean sync,
      final ConfigItem<?>... items) {
    try {
      BaseTask task = new BaseTask() {
        @Override
        public void execute() {
          try {
            Map<String, SharedPreferences.Editor> editors = new HashMap<String, SharedPreferences.Editor>();
            for (ConfigItem<?> item : items) {
              SharedPreferences.Editor editor = editors.get(item.prefsName);
              if (editor == null) {
                SharedPreferences p = getPrefs(ctx, item.prefsName);
                if (p != null) {
                  editor = p.edit();
                  editors.put(item.prefsName, editor);
                }
              }
              ConfigStore.putValue(editor, item.key, item.value, item.encrypted);
            }
            for (Map.Entry<String, SharedPreferences.Editor> e : editors.entrySet()) {
              SharedPreferences.Editor ed = e.getValue();
              if (ed != null) {
                ed.apply();
              }
            }
          } catch (Throwable e) {
            ErrorLogger
                .logThrowable(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
          }
        }
      };
      // A true sync flag queues the task on Dispatcher without the 100 ms delay; false calls
      // task.run() right away on the calling thread.
      if (sync) {
        Dispatcher.post(task, false);
      } else {
        task.run();
      }

    } catch (Throwable e) {
    }

  }

  /**
   * Compares thread ids with the main looper's thread. If that throws, the error is logged and
   * true is returned, which sends the save through Dispatcher.
   */
  private static boolean isMainThread() {
    boolean isMain = true;
    try {
      isMain = Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    } catch (Throwable t) {
      ErrorLogger
          .logThrowable(t, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
    }
    return isMain;
  }

  /**
   * Queues tasks and hands them to {@link TaskExecutor} in one batch via a main-looper handler.
   */
  public static class Dispatcher {

    /**
     * Guards the queue, message sending and the lazy creation of handler.
     */
    private static final Object handlerLock = new Object();
    /**
     * Volatile so the unlocked first check in ensureHandler sees a fully set handler.
     */
    private static volatile Handler handler;
    private static final LinkedList<Runnable> queue = new LinkedList<>();
    /**
     * Never changed in this class, so post's delay argument alone decides between the 100 ms
     * delayed message and an immediate one.
     */
    private static boolean delayed = true;

    /**
     * Keeps drains from overlapping, so tasks from two batches never run interleaved.
     */
    private static final Object drainLock = new Object();

    /**
     * Each post adds one message 1 to the main looper. The first drain takes the whole queue and
     * removes pending messages, so later drains often find the queue empty. If no handler can be
     * created, the task is dropped.
     */
    public static void post(Runnable task, boolean delay) {
      try {
        Handler h = ensureHandler();
        if (h == null) {
          return;
        }
        synchronized (handlerLock) {
          queue.add(task);
          if (delay && delayed) {
            h.sendEmptyMessageDelayed(1, 100);
          } else {
            h.sendEmptyMessage(1);
          }
        }
      } catch (Throwable e) {
        ErrorLogger
            .logThrowable(e, new StringBuilder(NPStringFog.decode("")),
                NPStringFog.decode(""));
      }
    }

    /**
     * Runs every queued task now on the calling thread; handled messages reach the same drain
     * through TaskExecutor.
     */
    public static void flush() {
      drain();
    }

    private static Handler ensureHandler() {
      if (handler != null) {
        return handler;
      }
      synchronized (handlerLock) {
        if (handler == null) {
          // Bound to the main looper, so handleMessage runs on the main thread, where it only
          // submits the drain to TaskExecutor.
          handler = new DispatchHandler(Looper.getMainLooper());
        }
      }
      return handler;
    }

    public static class DispatchHandler extends Handler {

      public DispatchHandler(Looper looper) {
        super(looper);
      }

      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case 1:
            BaseTask task = new BaseTask() {
              @Override
              public void execute() {
                flush();
              }
            };
            TaskExecutor.submit(NPStringFog.decode(""), task, false);
            break;
        }
      }
    }


    /**
     * Copies and clears the queue under handlerLock, so post can keep adding while tasks run, and
     * drops pending messages that this drain already covers. Tasks run outside handlerLock but
     * inside drainLock. If one task throws, the rest of this batch, already removed from the
     * queue, does not run, and the error is only logged.
     */
    @SuppressWarnings("unchecked")
    private static void drain() {
      LinkedList<Runnable> local;
      try {
        System.currentTimeMillis();
        synchronized (drainLock) {
          synchronized (handlerLock) {
            local = (LinkedList<Runnable>) Dispatcher.queue.clone();
            queue.clear();
            Handler h = ensureHandler();
            if (h != null) {
              h.removeMessages(1);
            }
          }
          if (local.size() > 0) {
            for (Runnable task : local) {
              task.run();
            }
          }
        }
      } catch (Throwable e) {
        ErrorLogger
            .logThrowable(e, new StringBuilder(NPStringFog.decode("")),
                NPStringFog.decode(""));
      }
    }


  }


}
