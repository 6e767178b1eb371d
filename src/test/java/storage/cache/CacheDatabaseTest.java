/*
 * Writes one record through CacheDatabase, reads it back from the records table with raw SQL, then
 * checks that a write action and an entry read for a key each fail with an exception. Both clocks
 * read System.currentTimeMillis, and the cache is closed at the end.
 */
package storage.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.keys3.Token;
import model.ApkFileUtils;
import stats.RecordCategory;
import time.Clock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SQLite cache: records are written in a transaction; the entry queries stop at their hidden table names. */
@RunWith(RobolectricTestRunner.class)
public class CacheDatabaseTest {
    @Test
    public void writesRecordsAndStopsAtHiddenEntryTables() {
        Clock clock = System::currentTimeMillis;
        CacheDatabase cache = new CacheDatabase(clock, clock, CacheConfig.DEFAULT,
                new AdServiceProxy(RuntimeEnvironment.getApplication(), null, 1), () -> "");

        // 42 and category 3 are read back below as the timestamp and category columns of the row
        // keyed "key".
        cache.insertRecord(42L, new RecordCategory(3), "key");

        SQLiteDatabase db = cache.openDatabase();
        try (Cursor cursor = db.rawQuery("SELECT timestamp, category FROM records WHERE cache_key = ?", new String[]{"key"})) {
            cursor.moveToFirst();
            assertEquals(42L, cursor.getLong(0));
            assertEquals(3, cursor.getInt(1));
        }
        ApkFileUtils key = new ApkFileUtils("key", Token.HIGHEST, null);
        // runInTransaction lets the action's SQLiteException out to the caller.
        assertThrows(SQLiteException.class, () -> cache.runInTransaction(new CacheWriteAction(1L, key)));
        assertThrows(IllegalStateException.class, () -> cache.readEntries(db, key, 5));
        cache.close();
    }
}
