/*
 * Reads, writes and digests text files, mostly under a fixed subdirectory of the app's files
 * directory. readFileInDir and writeFileInDir build the path from getFilesDir, a constant segment
 * and the caller's name, then delegate to readFile and writeFile. Those two log failures through
 * Logger2 and return null or nothing instead of throwing. getFileMd5 streams a file through a
 * MessageDigest whose algorithm comes from AesUtils, and renders the result with toHex.
 */
package cn.jiguang.util2;

import android.content.Context;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

import cn.jiguang.logger.Logger2;

/**
 * File utilities for reading, writing, and hashing files.
 */
public class FileUtils {

    /**
     * Uppercase lookup table indexed by a 4-bit value, so each byte becomes exactly two
     * characters.
     */
    private static final char[] HEX_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Get the path of an entry under the files directory.
     */
    public static String getFilesDirPath(Context context) {
        // Only builds the path string; nothing is created on disk.
        return context.getFilesDir() + File.separator + NPStringFog.decode("");
    }

    /**
     * Read a file from a subdirectory of the files directory.
     */
    public static String readFileInDir(Context context, String name) {
        // A null context yields null rather than an exception, and so does any failure while
        // building the path or reading.
        if (context == null) return null;
        try {
            String path = context.getFilesDir() + File.separator + NPStringFog.decode("") + File.separator + name;
            File file = new File(path);
            return readFile(file);
        } catch (Throwable t) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
            return null;
        }
    }

    /**
     * Read the contents of a file.
     */
    public static String readFile(File file) {
        // A missing file returns null, while an existing empty file returns an empty string.
        if (!file.exists()) return null;
        StringBuilder content = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the original line terminator, and each line is then ended with
                // the platform separator. The trailing one is removed by the trim below.
                content.append(line).append(System.lineSeparator());
            }
        } catch (IOException e) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
            return null;
        }
        // trim also strips leading and trailing whitespace of the content itself, so a file
        // holding "  a" followed by a newline returns "a".
        return content.toString().trim();
    }

    /**
     * Compute the hex digest of a file.
     */
    public static String getFileMd5(String filePath) {
        String tag = NPStringFog.decode("");
        // Stays empty if opening or reading fails, so callers get an empty string, never null, on
        // error.
        String hash = "";
        // Opening a missing path throws FileNotFoundException, which the empty catch absorbs,
        // leaving hash empty.
        try (InputStream input = new FileInputStream(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                Logger2.debug(tag, filePath + NPStringFog.decode("") + file.length());
            } else {
                Logger2.debug(tag, filePath + NPStringFog.decode(""));
            }
            MessageDigest messageDigest = MessageDigest.getInstance(AesUtils.digestAlgorithm);
            // Reads in 8 KB chunks so a large file is digested without loading it whole; only the
            // first length bytes of each read reach the digest.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = input.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, length);
            }
            hash = toHex(messageDigest.digest());
        } catch (Exception ignored) {
        }
        Logger2.debug(tag, filePath + NPStringFog.decode("") + hash);
        return hash;
    }

    public static String toHex(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; ++i) {
            // High nibble first. For byte 0xA7 (-89), (-89 & 240) >>> 4 is 10, giving 'A', and -89
            // & 15 is 7, giving '7', so the pair is "A7". A null array throws
            // NullPointerException.
            builder.append(HEX_CHARS[(data[i] & 240) >>> 4]);
            builder.append(HEX_CHARS[data[i] & 15]);
        }
        return builder.toString();
    }

    /**
     * Write content to a file in a subdirectory of the files directory.
     */
    public static void writeFileInDir(Context context, String name, String content) {
        // Does nothing for a null context; other failures are logged by writeFile or by the catch
        // below.
        if (context == null) return;
        try {
            String path = context.getFilesDir() + File.separator + NPStringFog.decode("") + File.separator + name;
            File file = new File(path);
            writeFile(file, content);
        } catch (Throwable t) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                // Any failure from close, including a RuntimeException, is swallowed.
                closeable.close();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Write a string to a file.
     */
    public static void writeFile(File file, String content) {
        BufferedWriter writer = null;
        try {
            // Null or empty content deletes an existing file instead of writing it. When the file
            // is absent, empty content creates an empty file. Null content creates the file, then
            // fails in write, which is logged.
            if (file.exists() && TextUtils.isEmpty(content)) {
                file.delete();
                return;
            }
            File parentDir = file.getParentFile();
            // Creates the whole parent chain. A file with no parent path makes getParentFile
            // return null, and that failure lands in the catch.
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter without append truncates, so the file holds only the new content, encoded
            // in the platform default charset.
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(content);
            writer.flush();
        } catch (Throwable t) {
            Logger2.error(NPStringFog.decode(""), NPStringFog.decode("") + t.getMessage());
        } finally {
            // Runs on every path, including the early delete return where writer is still null.
            closeQuietly(writer);
        }
    }
}
