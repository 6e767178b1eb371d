package storage.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import actions.RecordAction;

/**
 * Opens the cache database. Only the records of {@link RecordAction} get a table here: the entry
 * tables' and columns' names are hidden (blank) in the code that reads and writes them.
 */
public final class AdServiceProxy extends SQLiteOpenHelper {
    public AdServiceProxy(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + RecordAction.TABLE + " (" + RecordAction.TIMESTAMP + " INTEGER NOT NULL, "
                + RecordAction.KEY + " TEXT NOT NULL, " + RecordAction.CATEGORY + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
