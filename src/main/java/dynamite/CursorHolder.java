package dynamite;

import android.database.Cursor;

/** The provider's answer kept for the load in progress on this thread. */
public final class CursorHolder {
    public Cursor cursor;
}
