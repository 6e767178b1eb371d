/*
 * A content provider used only for its onCreate hook, which Android runs as the app starts, before
 * Application.onCreate. It reads the meta-data on its own manifest entry and hands it to
 * ComponentRegistry, which starts the components listed there. Every data operation except getType
 * throws.
 */
package di;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/** Starts the components named in its manifest meta-data through the registry when the app starts. */
public final class StartupProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        try {
            // The provider looks itself up by component name to reach the meta-data declared on
            // its own manifest entry.
            ComponentName name = new ComponentName(getContext(), StartupProvider.class);
            ComponentRegistry.getInstance(getContext())
                    .initFromBundle(getContext().getPackageManager().getProviderInfo(name, PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            // Not finding its own entry is rethrown as an unchecked error, because onCreate cannot
            // declare the checked one.
            throw new descriptor.InitializationException(e);
        }
        // Returning true tells Android the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The provider serves no data, so queries and writes throw.
        throw new IllegalStateException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new IllegalStateException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new IllegalStateException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new IllegalStateException();
    }
}
