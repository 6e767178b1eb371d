/*
 * Carries one long handle used in three ways. As a DatabaseFunction it runs a fixed raw query and
 * pairs the first result with the handle in a RowLocator. As a listener event it posts a
 * HeaderUpdateTask for the handle to the player's handler, and as a header listener it passes the
 * image width and height on together with the handle.
 */
package storage.cache;

import stats.RowLocator;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.quaronia.eqnqt.np.NPStringFog;

import playback.PlayerHolder;

import app.delegate.TaggedDelegate;

import media.util.ListenerEvent;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.image.FlutterImageDecoder;

import player.HeaderUpdateTask;
import player.HttpHelper;
import player.Logger2;
import player.SubList;

/**
 * A database query, a listener event and an image header callback sharing one {@code long} value.
 */
public final class ImageHeaderCallback implements DatabaseFunction, FlutterImageDecoder.HeaderListener, ListenerEvent {

    public final long imageHandle;

    public ImageHeaderCallback(long imageHandle) {
        this.imageHandle = imageHandle;
    }

    @Override
    public Object apply(Object p) {
        final long rowId = this.imageHandle;
        SQLiteDatabase db = (SQLiteDatabase) p;
        final String[] args = new String[0];
        
        Cursor cursor = db.rawQuery(NPStringFog.decode(""), args);
        
        try {
            // The query is expected to return a row; only column 0 of the first row is read.
            cursor.moveToNext();
            long result = cursor.getLong(0);
            return new RowLocator(result, rowId);
        } finally {
            cursor.close();
        }
    }

    @Override
    public void invoke(Object p1) {
        Logger2 entry = (Logger2) p1;
        HttpHelper helper = entry.helper;
        // Only an event from the helper's current entry is acted on; a missing delegate or handler
        // drops the event silently.
        if (entry.equals(helper.current)) {
            TaggedDelegate tagged = helper.tagged;
            if (tagged != null) {
                PlayerHolder holder = ((SubList) tagged.delegate).holder;
                Handler handler = holder.handler;
                if (handler != null) {
                    handler.post(new HeaderUpdateTask(holder, this.imageHandle));
                }
            }
        }
    }

    @Override
    public void onImageHeader(int width, int height) {
        // 回调图片的头部信息
        FlutterJNI.b(width, height, this.imageHandle);
    }
}
