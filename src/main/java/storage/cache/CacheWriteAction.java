/*
 * A DatabaseFunction that takes a SQLiteDatabase as its argument, sets a timestamp column for one
 * cache key and returns null.
 */
package storage.cache;

import mapping.KindCodes;

import model.ApkFileUtils;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * Writes the timestamp for a cache key, inserting a new row when no existing row was updated.
 */
public final class CacheWriteAction implements DatabaseFunction {

    public final long timestamp;
    public final ApkFileUtils cacheKey;

    public CacheWriteAction(long timestamp, ApkFileUtils cacheKey) {
        this.timestamp = timestamp;
        this.cacheKey = cacheKey;
    }

    @Override
    public Object apply(Object o) {
        final SQLiteDatabase db = (SQLiteDatabase) o;
        ContentValues values = new ContentValues();
        values.put(NPStringFog.decode(""), Long.valueOf(this.timestamp));
        final String[] whereArgs = new String[]{this.cacheKey.getKey(), String.valueOf(KindCodes.toCode(this.cacheKey.getKind()))};
        final String table = NPStringFog.decode("");
        final int rowsAffected = db.update(table, values, NPStringFog.decode(""), whereArgs);
        // When no row matched, the key text and kind code that select rows are added to the same
        // values, so the new row also carries the timestamp. Run through runInTransaction, the
        // update and the insert commit together.
        if (rowsAffected < 1) {
            values.put(NPStringFog.decode(""), this.cacheKey.getKey());
            Integer code = KindCodes.toCode(this.cacheKey.getKind());
            values.put(NPStringFog.decode(""), code);
            db.insert(table, null, values);
        }
        return null;
    }
}
