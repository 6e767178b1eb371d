/*
 * Helpers that move bytes between Android resources, streams and files. copyRawResource opens a
 * raw resource and passes it to writeStreamToFile, which overwrites the target in 1 KB chunks.
 * createTempFile reserves a fresh empty file under the cache directory, and mapUriFile memory-maps
 * the whole content behind a Uri read-only. Failures come back as false or null, except that
 * errors from opening the resource in copyRawResource propagate.
 */
package app.codec2;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public abstract class FileUtils {
    /**
     * The resource stream is owned and closed here, because writeStreamToFile never closes its
     * input. A failure while closing is ignored and does not change the result.
     */
    public static boolean copyRawResource(File file, Resources resources, int rid) {
        InputStream stream = null;

        boolean result;
        try {
            stream = resources.openRawResource(rid);
            result = writeStreamToFile(file, stream);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }

        }

        return result;
    }

    public static boolean writeStreamToFile(File file, InputStream stream) {
        // Disk writes are allowed on the calling thread only while the copy runs. The finally
        // block restores the saved policy on every exit, including the early return at end of
        // stream.
        StrictMode.ThreadPolicy savedMode = StrictMode.allowThreadDiskWrites();
        FileOutputStream output = null;

        boolean result;
        try {
            // append=false truncates any existing content, so the file ends up holding exactly the
            // bytes read from the stream.
            output = new FileOutputStream(file, false);
            byte[] buf = new byte[1024];

            while(true) {
                int n = stream.read(buf);
                if (n == -1) {
                    result = true;
                    return result;
                }

                output.write(buf, 0, n);
            }
        } catch (IOException e) {
            // An IOException from opening, reading or writing is logged and reported as false.
            // Bytes written before the failure stay in the file.
            Log.e(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
            result = false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
            }

            StrictMode.setThreadPolicy(savedMode);
        }

        return result;
    }

    public static File createTempFile(Context context) {
        File base = context.getCacheDir();
        if (base == null) {
            return null;
        } else {
            String separator = NPStringFog.decode("");
            // Names combine the process id, the thread id and a counter from 0 to 99, so callers
            // on different threads try different names.
            String namePrefix = NPStringFog.decode("") + android.os.Process.myPid() + separator + android.os.Process.myTid() + separator;

            for(int i = 0; i < 100; ++i) {
                File tempFile = new File(base, namePrefix + i);

                try {
                    // createNewFile returns false when the name already exists, so a taken name
                    // moves on to the next counter. After 100 misses the method returns null.
                    if (tempFile.createNewFile()) {
                        return tempFile;
                    }
                } catch (IOException ignored) {
                }
            }

            return null;
        }
    }

    public static MappedByteBuffer mapUriFile(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, NPStringFog.decode(""), null)) {
            if (fd == null) {
                return null;
            }

            try (FileInputStream inputStream = new FileInputStream(fd.getFileDescriptor())) {
                FileChannel channel = inputStream.getChannel();
                long size = channel.size();
                FileChannel.MapMode mode = FileChannel.MapMode.READ_ONLY;
                // The mapping covers the file's full size at this moment. It stays valid after
                // try-with-resources closes the stream and the descriptor.
                return channel.map(mode, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
