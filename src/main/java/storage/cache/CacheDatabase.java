/*
 * Wraps SQLite access for the cache: it opens the writable database, runs work in transactions and
 * reads rows tied to a key. openDatabase and executeWithRetry both retry on
 * SQLiteDatabaseLockedException every 50 ms until timeClock has moved config.maxEntries past their
 * start, then throw TransactionException. Work is passed in as DatabaseFunction or CriticalSection
 * objects, and a transaction commits only when the work returns normally. Rows for a key are read
 * by first resolving its row id with findRowId.
 */
package storage.cache;

import model.ApkFileUtils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.SystemClock;
import android.util.Base64;

import actions.RecordAction;

import app.core.EntryCollector;
import app.keys3.StrKey;

import com.quaronia.eqnqt.np.NPStringFog;

import inject.BaseTask;

import mapping.KindCodes;

import stats.RecordCategory;

import sync.CriticalSection;
import sync.TransactionException;
import sync.TransactionGuard;

import time.Clock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

public final class CacheDatabase implements CipherConstants, TransactionGuard, MetricsStore {

    public static final StrKey LOG_TAG = new StrKey(NPStringFog.decode(""));

    public final CacheConfig config;
    public final Clock primaryClock;
    public final Clock timeClock;
    public final AdServiceProxy openHelper;
    public final BaseTask databaseNameSupplier;

    public CacheDatabase(Clock clock,
                  Clock timeClock,
                  CacheConfig config,
                  AdServiceProxy openHelper,
                  BaseTask databaseNameSupplier) {
        this.openHelper = openHelper;
        this.primaryClock = clock;
        this.timeClock = timeClock;
        this.config = config;
        this.databaseNameSupplier = databaseNameSupplier;
    }

    public SQLiteDatabase openDatabase() {
        final AdServiceProxy helper = this.openHelper;
        Objects.requireNonNull(helper);
        final Clock clock = this.timeClock;
        long startTime = clock.now();

        while (true) {
            try {
                return helper.getWritableDatabase();
            } catch (SQLiteDatabaseLockedException error) {
                // The budget is config.maxEntries in timeClock units; with DEFAULT, retries stop
                // once the clock reads 10000 past startTime.
                if (clock.now() >= (long) this.config.maxEntries + startTime) {
                    throw new TransactionException(NPStringFog.decode(""), error);
                }

                // 等待后重试
                SystemClock.sleep(50L);
            }
        }
    }

    public Object runInTransaction(DatabaseFunction action) {
        // 获取数据库并在事务中执行
        SQLiteDatabase database = this.openDatabase();
        database.beginTransaction();

        try {
            Object result = action.apply(database);
            // setTransactionSuccessful is reached only when apply returns, so endTransaction in
            // finally commits in that case and rolls back if apply throws.
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void close() {
        this.openHelper.close();
    }

    /**
     * Returns the block's result and closes the cursor even when the block throws.
     */
    public static Object useCursor(Cursor cursor, DatabaseFunction block) {
        try {
            return block.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads the entries stored in the database for a key.
     *
     * @param database  The database to read.
     * @param key       The specified {@link ApkFileUtils}
     * @param numToRead The maximum number of entries to read.
     * @return The list filled with the entries read.
     */
    public ArrayList readEntries(SQLiteDatabase database, ApkFileUtils key, int numToRead) {
        ArrayList entries = new ArrayList();
        // A key without a row yields an empty list, and no query is run.
        Long id = findRowId(database, key);
        if (id == null) {
            return entries;
        }

        final String[] projection = new String[]{
                NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
                NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")};
        final String selection = NPStringFog.decode("");
        final String[] selectionArgs = new String[]{id.toString()};
        String limit = String.valueOf(numToRead);

        Cursor cursor = database.query(NPStringFog.decode(""), projection, selection, selectionArgs, null, null, null, limit);
        // At most numToRead rows are fetched for that id. EntryCollector receives the same list
        // and the return value of useCursor is ignored, so results reach the caller only through
        // that list.
        useCursor(cursor, new EntryCollector(this, entries, key, 5));
        return entries;
    }

    /**
     * 在事务中写入一条记录。
     */
    public void insertRecord(long timestamp, RecordCategory record, String cacheKey) {
        // RecordAction runs inside runInTransaction, so the write commits or rolls back as a
        // whole.
        this.runInTransaction(new RecordAction(timestamp, cacheKey, record));
    }

    /**
     * Unlike runInTransaction, this method also retries a locked database at beginTransaction,
     * with a fresh budget after the one spent in openDatabase, and the action receives no database
     * argument.
     */
    public Object executeWithRetry(CriticalSection action) {
        SQLiteDatabase database = this.openDatabase();

        final Clock clock = this.timeClock;
        final long startTime = clock.now();

        while (true) {
            try {
                database.beginTransaction();
                break;
            } catch (SQLiteDatabaseLockedException error) {
                if (clock.now() >= (long) this.config.maxEntries + startTime) {
                    throw new TransactionException(NPStringFog.decode(""), error);
                }
                SystemClock.sleep(50L);
            }
        }
        try {
            Object result = action.execute();
            database.setTransactionSuccessful();
            return result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Finds the rowId for a given key combination, or null if one isn't found.
     */
    public static Long findRowId(SQLiteDatabase database, ApkFileUtils key) {
        StringBuilder where = new StringBuilder(NPStringFog.decode(""));
        // Key text and kind code are always the first two arguments; a payload adds a third,
        // Base64-encoded with default flags, and selects a different clause.
        ArrayList args = new ArrayList(Arrays.asList(new String[]{key.getKey(), String.valueOf(KindCodes.toCode(key.getKind()))}));

        if (key.getPayload() != null) {
            where.append(NPStringFog.decode(""));
            args.add(Base64.encodeToString(key.getPayload(), 0));
        } else {
            where.append(NPStringFog.decode(""));
        }

        final String[] columns = new String[]{NPStringFog.decode("")};
        final String selection = where.toString();
        final String[] selectionArgs = (String[]) args.toArray(new String[0]);

        Cursor cursor = database.query(NPStringFog.decode(""), columns, selection, selectionArgs, null, null, null);

        try {
            // Only the first matching row is used; no match gives null.
            return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public static String joinKeys(Iterable keys) {
        // Builds the decoded prefix, then each item's lastModified separated by commas, then a
        // closing parenthesis. Items with 5 and 9 give prefix + "5,9)", and an empty iterable
        // gives prefix + ")". Each item must be a CallThrottler.
        StringBuilder sb = new StringBuilder(NPStringFog.decode(""));
        Iterator iterator = keys.iterator();

        while (iterator.hasNext()) {
            CallThrottler next = (CallThrottler) iterator.next();
            long value = next.getLastModified();
            sb.append(value);

            if (iterator.hasNext()) {
                sb.append(',');
            }
        }
        sb.append(')');

        return sb.toString();
    }
    
}
