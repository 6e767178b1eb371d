/*
 * Stores app data as files, mostly in the app's internal files directory, which resolveFile uses
 * to turn a name into a File. Text writes go through writeStringAtomically. It XORs every
 * character, writes the result to a temp file beside the target, and renames that file over the
 * target, copying instead if the rename fails. readFileContent applies the same XOR after
 * decoding. writeStoredString and copyStoredFile apply no XOR. getCacheDir lazily builds a path
 * from an ancestor of the external files directory and caches it. Most methods catch Throwable and
 * report failure as null, false or an empty string instead of throwing.
 */
package cn.jiguang.commons.report;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.log.ErrorLogger;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.nio.file.Path;

import org.json.JSONObject;

import util.StringFormatter;

/**
 * Disk-backed persistence: file writes, reads, cache directory resolution,
 * recursive deletes, and an XOR-based content transform applied to stored
 * text.
 */
public final class FileStore {

    /**
     * Set once by getCacheDir. It is volatile so that the unlocked fast-path read sees a value
     * fully written by the thread that computed it inside the lock.
     */
    private static volatile String cachedDir;
    private static final Object lock = new Object();

    /**
     * Double-checked locking: once the field is set, later calls return without locking.
     * computeCacheDir returns "" rather than null on failure, and "" is cached too, so a failed
     * lookup is never retried for the life of the process.
     */
    public static String getCacheDir() {
        if (cachedDir != null) {
            return cachedDir;
        }
        synchronized (lock) {
            if (cachedDir == null) {
                cachedDir = computeCacheDir();
            }
            return cachedDir;
        }
    }

    /**
     * Climbs from the file's parent, one ancestor per recursive call, until a directory's name
     * matches a fixed string. The starting file itself is never tested. Reaching the filesystem
     * root without a match, or any exception, gives null.
     */
    private static File findParentDir(File file) {
        if (file == null) {
            return null;
        }
        try {
            File parent = file.getParentFile();
            if (parent == null) {
                return null;
            }
            if (NPStringFog.decode("").equals(parent.getName())) {
                return parent;
            }
            return findParentDir(parent);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Appends two fixed path segments to the ancestor found by queryCacheDirPath. A null or empty
     * lookup result, or any throwable, gives "".
     */
    private static String computeCacheDir() {
        try {
            String path = queryCacheDirPath();
            if (!TextUtils.isEmpty(path)) {
                return path + File.separator + NPStringFog.decode("") + File.separator + NPStringFog.decode("");
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory. It stops at the
     * first child that fails and returns false, leaving the remaining children in place. A
     * directory that shouldNotRecurse accepts is not emptied, so deleting it succeeds only if it
     * is already empty. A missing file returns false.
     */
    private static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory() && !shouldNotRecurse(file)) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
            }
        }
        return file.delete();
    }

    /**
     * Reads the whole file into memory in 8 KB chunks and returns its hex digest from
     * HashUtils.hashBytesToHex. A missing or zero-length path (see fileExists) or any read error
     * gives null, and the stream is closed on both paths.
     */
    public static String readFileDigest(String path) {
        if (!fileExists(path)) {
            return null;
        }
        InputStream input = null;
        try {
            input = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            String hashBytesToHex = HashUtils.hashBytesToHex(output.toByteArray());
            GzipHelper.closeQuietly(input);
            return hashBytesToHex;
        } catch (Throwable th) {
            GzipHelper.closeQuietly(input);
            return null;
        }
    }

    /**
     * Joins PathConstants.rootDir, the suffix plus 4567, and a fixed ending. For example, suffix 3
     * puts 4570 in the middle.
     */
    public static String makeKeyName(int suffix) {
        return PathConstants.rootDir + (suffix + 4567) + NPStringFog.decode("");
    }

    /**
     * Looks up getExternalFilesDir(null), which can be null when shared storage is unavailable,
     * and returns the absolute path of the ancestor that findParentDir picks. A missing context,
     * directory or ancestor all give the same fallback string.
     */
    private static String queryCacheDirPath() {
        String empty = NPStringFog.decode("");
        try {
            Context ctx = AppContext.getContext();
            if (ctx == null) {
                return empty;
            }
            File externalFilesDir = ctx.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                return empty;
            }
            File parent = findParentDir(externalFilesDir);
            return parent != null ? parent.getAbsolutePath() : empty;
        } catch (Throwable t) {
            return empty;
        }
    }

    /**
     * Reads the name from the internal files directory through readFileContent, so the XOR is
     * reversed, then parses the trimmed text as a JSON object. An empty name or a missing or empty
     * file gives null. A parse error or other throwable is logged at debug level and also gives
     * null.
     */
    public static JSONObject readJsonFile(String filename) {
        try {
            if (TextUtils.isEmpty(filename)) {
                return null;
            }
            File storedFile = resolveFile(filename);
            String content = readFileContent(storedFile);
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            return new JSONObject(content.trim());
        } catch (Throwable error) {
            String message = ErrorLogger.buildMessage(NPStringFog.decode(""), filename, NPStringFog.decode(""))
                    .append(error.getMessage()).toString();
            Logger2.debug(NPStringFog.decode(""), message);
            return null;
        }
    }

    /**
     * A zero-length file counts as absent, so readFileDigest treats empty files the same as
     * missing ones.
     */
    public static boolean fileExists(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    /** Reflective check on the file's path; directories it accepts are not descended into. */
    private static boolean shouldNotRecurse(File file) {
        // Converts the File to a Path through a no-argument method found by reflection, then
        // passes it to a static one-Path method on a class loaded by name. Any failure, including
        // the class or method being absent on this runtime, gives false, so deleteRecursively goes
        // on into the directory.
        if (file == null || !file.exists()) {
            return false;
        }
        try {
            Class<?> targetClass = Class.forName(NPStringFog.decode(""));
            Method method = file.getClass().getMethod(NPStringFog.decode(""), new Class[0]);
            Object path = method.invoke(file, new Object[0]);
            Method checkMethod = targetClass.getMethod(NPStringFog.decode(""), Path.class);
            return (Boolean) checkMethod.invoke(null, path);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * The actual reader. Handles three classes of file:
     * <ul>
     *   <li>size == 0 → return {@code ""} immediately</li>
     *   <li>size > 640KB → read with a 4KB buffer and append</li>
     *   <li>everything else → read fully with a dynamic-sized buffer</li>
     * </ul>
     * After reading, the content is passed through {@link #xorTransform}
     * before returning. The XOR key is 2000.
     */
    public static String readFileContent(File file) {
        // Directories and missing files give null, unlike the "" returned for an existing empty
        // file.
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, NPStringFog.decode(""));
            long fileSize = raf.length();
            if (fileSize == 0) {
                return "";
            }
            String charsetName = NPStringFog.decode("");
            // 655360 bytes is 640 KB. Above that size the file is decoded chunk by chunk into a
            // StringBuilder instead of being held as one byte array.
            if (fileSize > 655360) {
                StringBuilder sb = new StringBuilder();
                byte[] buf = new byte[4096];
                while (true) {
                    int bytesRead = raf.read(buf);
                    if (bytesRead == -1) {
                        break;
                    }
                    sb.append(new String(buf, 0, bytesRead, charsetName));
                }
                return xorTransform(sb.toString());
            }
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            // The chunk is a quarter of the file, clamped to 4096..65536. For example, a
            // 100000-byte file reads in 25000-byte chunks and a 10000-byte file in 4096-byte
            // chunks.
            int chunkSize = (int) Math.min(Math.max(4096L, raf.length() / 4), 65536L);
            byte[] buffer = new byte[chunkSize];
            while (true) {
                int bytesRead = raf.read(buffer, 0, chunkSize);
                if (bytesRead == -1) {
                    // At end of file, all collected bytes are decoded at once and the XOR is
                    // reversed.
                    return xorTransform(new String(dataStream.toByteArray(), charsetName));
                }
                dataStream.write(buffer, 0, bytesRead);
            }
        } catch (Throwable th) {
            // Errors are logged and fall through to the final return null. The finally block still
            // closes the file.
            Logger2.warnMessage(NPStringFog.decode(""), NPStringFog.decode("") + th.getMessage());
        } finally {
            GzipHelper.closeQuietly(raf);
        }
        return null;
    }

    /**
     * Names resolve against the internal files directory, so a name may contain subdirectory
     * segments. If getFilesDir is null, resolveFile gives null and readFileContent returns null.
     */
    public static String readStoredString(String filename) {
        File storedFile = resolveFile(filename);
        return readFileContent(storedFile);
    }

    /**
     * The result of the delete is ignored, and a null resolved file does nothing.
     */
    public static void deleteStoredFile(String filename) {
        deleteRecursively(resolveFile(filename));
    }

    /**
     * Copies raw bytes between two names in the internal files directory with no XOR step, so the
     * destination holds the same encoded form as the source. A missing source does nothing, and
     * every failure is swallowed.
     */
    public static void copyStoredFile(String sourceFilename, String destFilename) {
        FileOutputStream output = null;
        InputStream input = null;
        try {
            File source = resolveFile(sourceFilename);
            if (source.exists()) {
                File dest = resolveFile(destFilename);
                // The destination and its parent directories are created first so FileOutputStream
                // can open it.
                ensureFileExists(dest);
                input = new FileInputStream(source);
                output = new FileOutputStream(dest);
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = input.read(buffer);
                    if (read != -1) {
                        output.write(buffer, 0, read);
                    } else {
                        // Returning from inside try still runs the finally block, which closes
                        // both streams.
                        return;
                    }
                }
            }
        } catch (Throwable th) {
            // swallowed
        } finally {
            GzipHelper.closeQuietly(output);
            GzipHelper.closeQuietly(input);
        }
    }

    /**
     * Used when a rename fails: it copies source to dest with FileChannel.transferTo, creating
     * dest's parent directories if needed. A missing source or an uncreatable parent is logged and
     * gives false. A transfer error closes all four handles and gives false.
     */
    private static boolean copyFile(File source, File dest) {
        String tag = NPStringFog.decode("");
        try {
            if (!source.exists()) {
                Logger2.warnMessage(tag, NPStringFog.decode("") + source.getAbsolutePath());
                return false;
            }
            File destParent = dest.getParentFile();
            if (destParent != null && !destParent.exists() && !destParent.mkdirs()) {
                Logger2.warnMessage(tag, NPStringFog.decode("") + destParent.getAbsolutePath());
                return false;
            }
            FileChannel outChannel = null;
            FileChannel inChannel = null;
            FileInputStream fileInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                fileInputStream = new FileInputStream(source);
                fileOutputStream = new FileOutputStream(dest);
                inChannel = fileInputStream.getChannel();
                outChannel = fileOutputStream.getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } catch (Throwable th) {
                GzipHelper.closeQuietly(outChannel);
                GzipHelper.closeQuietly(inChannel);
                GzipHelper.closeQuietly(fileOutputStream);
                GzipHelper.closeQuietly(fileInputStream);
                return false;
            }
            GzipHelper.closeQuietly(outChannel);
            GzipHelper.closeQuietly(inChannel);
            GzipHelper.closeQuietly(fileOutputStream);
            GzipHelper.closeQuietly(fileInputStream);
            return true;
        } catch (Throwable t) {
            ErrorLogger.logError(t, new StringBuilder(NPStringFog.decode("")).append(source.getAbsolutePath()).append(NPStringFog.decode("")).append(dest.getAbsolutePath()).append(NPStringFog.decode("")), tag);
            return false;
        }
    }

    /**
     * Works on a best-effort basis: the mkdirs result and createNewFile's IOException are ignored,
     * so the caller's later open is what surfaces a failure.
     */
    private static void ensureFileExists(File file) {
        if (file == null || file.exists()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
    }

    /**
     * Writes the content's bytes in the platform default charset to a private app file named by
     * StringFormatter.formatKey. Mode 0 is Context.MODE_PRIVATE, which replaces any earlier
     * content. Any failure, including a null context or null content, is dropped silently.
     */
    public static void writeStoredString(String tag, String content) {
        String key = StringFormatter.formatKey(tag, NPStringFog.decode(""));
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = AppContext.getContext().openFileOutput(key, 0);
            fileOutputStream.write(content.getBytes());
        } catch (Throwable th) {
        } finally {
            GzipHelper.closeQuietly(fileOutputStream);
        }
    }

    /**
     * Write via tempfile → flush → rename, with the XOR content transform
     * applied. Empty content deletes the file instead. Logs errors but
     * doesn't throw.
     */
    private static boolean writeStringAtomically(File file, String content) {
        BufferedOutputStream outputStream = null;
        String tag = NPStringFog.decode("");
        String tag2 = NPStringFog.decode("");
        // Returns deleteRecursively's result, which is false if the file did not exist.
        if (TextUtils.isEmpty(content)) {
            return deleteRecursively(file);
        }
        // Creating the target first also creates its parent, the directory the temp file is placed
        // in.
        ensureFileExists(file);
        // The temp name combines the target name, the thread id and the current time, so writers
        // on different threads use different temp files.
        String tempName = file.getName() + NPStringFog.decode("") + Thread.currentThread().getId() + NPStringFog.decode("") + System.currentTimeMillis();
        File tempFile = new File(file.getParent(), tempName);
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
            String transformed = xorTransform(content);
            int offset = 0;
            while (offset < transformed.length()) {
                // Writes in slices of at most 65536 chars. For example, a 150000-char string is
                // encoded as slices ending at 65536, 131072 and 150000.
                int end = Math.min(transformed.length(), offset + 65536);
                outputStream.write(transformed.substring(offset, end).getBytes(NPStringFog.decode("")));
                outputStream.flush();
                offset = end;
            }
            outputStream.flush();
            boolean renamed = tempFile.renameTo(file);
            // If the rename fails, copyFile copies the temp contents over the target, and its
            // result becomes the return value.
            if (!renamed) {
                Logger2.debug(tag2, NPStringFog.decode("") + tempFile.getAbsolutePath() + NPStringFog.decode("") + file.getAbsolutePath());
                renamed = copyFile(tempFile, file);
            }
            return renamed;
        } catch (Throwable th) {
            Logger2.warnMessage(tag2, NPStringFog.decode("") + file.getAbsolutePath() + NPStringFog.decode("") + th.getMessage());
            return false;
        } finally {
            // Closes the stream and removes any leftover temp file. After a rename the temp file
            // is gone; after a copy or an error it is deleted here.
            GzipHelper.closeQuietly(outputStream);
            if (tempFile.exists() && !tempFile.delete()) {
                Logger2.debug(tag2, tag + tempFile.getAbsolutePath());
            }
        }
    }

    /** Same tempfile → rename pattern without the XOR. */
    public static boolean writeBytesAtomically(File target, byte[] data) {
        // Null data fails at once, as does a missing parent directory that cannot be created.
        if (data == null) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        File temp = null;
        FileOutputStream fos = null;
        try {
            // The temp name uses the process id and thread id, so concurrent writers into one
            // directory from different threads or processes use different temp files.
            String tempName = NPStringFog.decode("") + android.os.Process.myPid() + NPStringFog.decode("") + Thread.currentThread().getId();
            temp = new File(parent, tempName);
            fos = new FileOutputStream(temp);
            fos.write(data);
            fos.flush();
            // Syncing before the rename puts the bytes on storage before they become visible under
            // the target name.
            fos.getFD().sync();
            GzipHelper.closeQuietly(fos);
            // The stream is closed before the rename and fos is cleared, so the catch block does
            // not work on an already-closed stream.
            fos = null;
            boolean ok = temp.renameTo(target);
            GzipHelper.closeQuietly(fos);
            // A failed rename leaves the temp file, which is removed here; the target stays as it
            // was.
            if (temp != null && temp.exists()) {
                temp.delete();
            }
            return ok;
        } catch (Throwable t) {
            GzipHelper.closeQuietly(fos);
            if (temp != null && temp.exists()) {
                temp.delete();
            }
            return false;
        }
    }

    /**
     * Resolves the name in the internal files directory and writes with the XOR transform. Null or
     * empty content deletes the file.
     */
    public static boolean writeStoredFile(String filename, String content) {
        File target = resolveFile(filename);
        return writeStringAtomically(target, content);
    }

    /**
     * Writes filesDir/subDirName/filename with the XOR transform. The subdirectory is made with a
     * single mkdir, so its parent must already exist. The lock is the filename String instance, so
     * only callers passing the same object, such as the same literal, are serialized; equal but
     * distinct strings do not share it.
     */
    public static boolean writeToSubdir(String filename, String subDirName, String content) {
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        boolean success;
        try {
            synchronized (filename) {
                Context ctx = AppContext.getContext();
                File filesDir = ctx.getFilesDir();
                File subDir = new File(filesDir, subDirName);
                if (!subDir.exists()) {
                    subDir.mkdir();
                }
                File target = new File(subDir, filename);
                if (!target.exists()) {
                    target.createNewFile();
                }
                success = writeStringAtomically(target, content);
            }
            return success;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * A null JSONObject becomes null content, which deletes the stored file.
     */
    public static boolean writeStoredJson(String filename, JSONObject json) {
        String content = json != null ? json.toString() : null;
        return writeStoredFile(filename, content);
    }

    /**
     * Returns null when getFilesDir is null. A null context throws NullPointerException to the
     * caller.
     */
    private static File resolveFile(String filename) {
        Context ctx = AppContext.getContext();
        File filesDir = ctx.getFilesDir();
        if (filesDir != null) {
            return new File(filesDir, filename);
        }
        return null;
    }

    /**
     * XOR each character with 2000 (0x7D0). Applying it twice restores
     * the original text.
     */
    private static String xorTransform(String content) {
        // Null and empty strings pass through unchanged.
        if (TextUtils.isEmpty(content)) {
            return content;
        }
        char[] chars = content.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // For example, 'A' (65) shares bit 64 with 2000, so it becomes 1937, and 1937 ^ 2000
            // gives 65 again. Both operands fit in 16 bits, so the result is always a valid char.
            chars[i] = (char) (chars[i] ^ 2000);
        }
        return new String(chars);
    }
}
