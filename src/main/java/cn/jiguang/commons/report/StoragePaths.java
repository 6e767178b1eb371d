/*
 * Builds absolute file paths inside the app's private files directory, using AppContext when no
 * Context is passed. Files go into a fixed subdirectory, which is created on first use.
 */
package cn.jiguang.commons.report;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;

public final class StoragePaths {
    public static final String encodedString1 = ByteDecoder.decode(new byte[] {});
    public static final String encodedString2 = ByteDecoder.decode(new byte[] {});
    public static final String encodedString3 = ByteDecoder.decode(new byte[] {});
    public static final String encodedString4 = ByteDecoder.decode(new byte[] {});
    public static final String encodedString5 = ByteDecoder.decode(new byte[] {});
    public static final String encodedString6 = ByteDecoder.decode(new byte[] {});
    public static final String encodedString7 = ByteDecoder.decode(new byte[] {});

    public static String getFilePath(Context context, String name) {
        Context ctx = context;
        if (ctx == null) {
            ctx = AppContext.getContext();
        }

        File filesDir = ctx.getFilesDir();

        // If the subdirectory is missing and cannot be created, the path is built in the files
        // directory itself, so a caller may get a file outside the subdirectory.
        File configDir = new File(filesDir, NPStringFog.decode(""));
        if (!configDir.exists()) {
            if (!configDir.mkdirs()) {
                return new File(filesDir, name).getAbsolutePath();
            }
        }

        return new File(configDir, name).getAbsolutePath();
    }
}
