package cn.jiguang.commons.report;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class PrefsStore {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.ReadLock readLock = this.lock.readLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = this.lock.writeLock();
    private SharedPreferences prefs = AppContext.getContext().getSharedPreferences(NPStringFog.decode(""), 0);

    private PrefsStore() {
    }

    public PrefsStore(byte marker) {
        this();
    }

    public static PrefsStore getInstance() {
        return CacheManager2.getInstance();
    }

    public final void putString2(String key, String value) {
        this.writeLock.lock();

        try {
            String encodedKey = DataUtil.xorString(key);
            String encodedValue = DataUtil.xorString(value);
            this.prefs.edit().putString(encodedKey, encodedValue).apply();
        } finally {
            this.writeLock.unlock();
        }

    }

    public final void putBoolean2(String key, boolean value) {
        this.writeLock.lock();

        try {
            this.prefs.edit().putBoolean(DataUtil.xorString(key), value).apply();
        } finally {
            this.writeLock.unlock();
        }

    }

    public final void putInt2(String key, int value) {
        this.writeLock.lock();

        try {
            this.prefs.edit().putInt(DataUtil.xorString(key), value).apply();
        } finally {
            this.writeLock.unlock();
        }

    }

    public final void putLong2(String key, long value) {
        this.writeLock.lock();

        try {
            this.prefs.edit().putLong(DataUtil.xorString(key), value).apply();
        } finally {
            this.writeLock.unlock();
        }

    }

    public final void remove2(String key) {
        this.writeLock.lock();

        try {
            this.prefs.edit().remove(DataUtil.xorString(key)).apply();
        } finally {
            this.writeLock.unlock();
        }

    }

    public final boolean contains(String key) {
        this.readLock.lock();

        try {
            return this.prefs.contains(DataUtil.xorString(key));
        } finally {
            this.readLock.unlock();
        }
    }

    public final String getString(String key, String defaultValue) {
        this.readLock.lock();

        try {
            String value = this.prefs.getString(DataUtil.xorString(key), defaultValue);
            return !TextUtils.equals(value, defaultValue) ? DataUtil.xorString(value) : value;
        } finally {
            this.readLock.unlock();
        }
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        this.readLock.lock();

        try {
            return this.prefs.getBoolean(DataUtil.xorString(key), defaultValue);
        } finally {
            this.readLock.unlock();
        }
    }

    public final int getInt(String key, int defaultValue) {
        this.readLock.lock();

        try {
            return this.prefs.getInt(DataUtil.xorString(key), defaultValue);
        } finally {
            this.readLock.unlock();
        }
    }

    public final long getLong(String key, long defaultValue) {
        this.readLock.lock();

        try {
            return this.prefs.getLong(DataUtil.xorString(key), defaultValue);
        } finally {
            this.readLock.unlock();
        }
    }

    public final void putStringCommit(String key, String value) {
        this.writeLock.lock();

        try {
            String encodedKey = DataUtil.xorString(key);
            String encodedValue = DataUtil.xorString(value);
            this.prefs.edit().putString(encodedKey, encodedValue).commit();
        } finally {
            this.writeLock.unlock();
        }

    }
}
