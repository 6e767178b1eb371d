/*
 * Turns each row of a cache cursor into a CacheRecord added to the caller's entries list. Each
 * record pairs the row's id with the shared key and a CacheEntry built from the row. Results come
 * back only through that list, since apply returns null.
 */
package app.core;

import android.database.Cursor;

import model.ApkFileUtils;
import model.CacheEntry;

import storage.cache.CacheDatabase;
import storage.cache.CacheRecord;
import storage.cache.DatabaseFunction;

import java.util.ArrayList;

/**
 * Kind 5: collects a key's rows (id, name, timestamp, uptime, encoding, payload...) from the cursor of
 * {@link CacheDatabase#readEntries} into records.
 */
public final class EntryCollector implements DatabaseFunction {
    public final CacheDatabase database;
    public final ArrayList entries;
    public final ApkFileUtils key;
    public final int kind;

    public EntryCollector(CacheDatabase database, ArrayList entries, ApkFileUtils key, int kind) {
        this.database = database;
        this.entries = entries;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public Object apply(Object o) {
        Cursor cursor = (Cursor) o;
        // Reading starts after the cursor's current position, and an empty cursor adds nothing.
        while (cursor.moveToNext()) {
            // Columns 1, 2, 3 and 5 go into the entry, column 0 becomes the record id, and column
            // 4 is not read.
            CacheEntry entry = new CacheEntry(cursor.getString(1), cursor.getLong(2), cursor.getLong(3), cursor.getBlob(5));
            entries.add(new CacheRecord(cursor.getLong(0), key, entry));
        }
        return null;
    }
}
