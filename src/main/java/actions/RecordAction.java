/*
 * A database step that inserts one row into the records table with the timestamp, the cache key
 * and the category's reason. The caller passes the SQLiteDatabase as apply's argument and gets
 * back the new row id.
 */
package actions;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import stats.RecordCategory;
import storage.cache.DatabaseFunction;

/** Writes one record: when, for which key, and of which category (values go in as parameters). */
public final class RecordAction implements DatabaseFunction {
    public static final String TABLE = "records";
    public static final String TIMESTAMP = "timestamp";
    public static final String KEY = "cache_key";
    public static final String CATEGORY = "category";

    public final long timestamp;
    public final String cacheKey;
    public final RecordCategory record;

    public RecordAction(long timestamp, String cacheKey, RecordCategory record) {
        this.timestamp = timestamp;
        this.cacheKey = cacheKey;
        this.record = record;
    }

    @Override
    public Object apply(Object o) {
        ContentValues values = new ContentValues();
        values.put(TIMESTAMP, timestamp);
        values.put(KEY, cacheKey);
        // The category is stored by its reason field, not as the object itself.
        values.put(CATEGORY, record.reason);
        // insertOrThrow raises SQLException on a failed insert rather than returning -1, so a
        // failure propagates to the caller.
        return ((SQLiteDatabase) o).insertOrThrow(TABLE, null, values);
    }
}
