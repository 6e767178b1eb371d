/*
 * Keeps small text and JSON files in the app's private files directory, mostly stored as a marker
 * header followed by text whose every char is XORed with 2000. Writers build the full content in a
 * sibling temp file and then rename or copy it over the target. readText removes the XOR again
 * when it sees the header. All header-aware reads and writes on one path are serialized through a
 * shared map of per-path ReentrantLocks. Each of these calls acquireLock, then tryLock with a 10
 * second timeout, and always calls releaseLock in finally, even when tryLock failed, so the
 * reference counts stay balanced.
 */
package cn.jiguang.util;

import android.content.Context;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;

public class FileUtils {

    /**
     * Maps absolute path to its lock entry. Access is guarded by synchronizing on the map itself,
     * and entries are removed once no caller refers to them, so the map does not grow with every
     * path ever touched.
     */
    private static final HashMap<String, LockEntry> locks = new HashMap<>();
    // 文件头标记：带此文件头的文件内容经过异或处理
    private static final byte[] HEADER = xorText(NPStringFog.decode("")).getBytes(StandardCharsets.UTF_8);

    // 文件过滤器
    public static class PatternFileFilter implements FileFilter {
        /**
         * Shared filters that check only the entry type: regular files, or directories, with no
         * name pattern.
         */
        final public static PatternFileFilter FILES_ONLY = new PatternFileFilter(true, false);
        final public static PatternFileFilter DIRS_ONLY = new PatternFileFilter(false, true);

        /**
         * Name match modes for the four-argument constructor. Any other mode value with a
         * non-empty pattern makes accept return false.
         */
        private final static int PATTERN_START = 1;
        private final static int PATTERN_END = 2;
        private final static int PATTERN_EQUALS = 3;
        
        private final static int PATTERN_CONTAIN = 4;

        private final int matchMode;
        private final String pattern;
        private final boolean requireFile;
        private final boolean requireDir;

        /**
         * Type-only filter: pattern is null and mode 0, so accept decides only from the
         * requireFile and requireDir checks.
         */
        public PatternFileFilter(boolean file, boolean dir) {
            pattern = null;
            requireFile = file;
            requireDir = dir;
            matchMode = 0;
        }

        /**
         * Accepts only directories whose name equals dirname exactly, for example as one level of
         * listFilesFiltered.
         */
        public static PatternFileFilter forDirectoryNamed(String dirname){
            return new PatternFileFilter(false, true, dirname, PATTERN_EQUALS);
        }

        public PatternFileFilter(boolean file, boolean dir, String pattern, int matchMode) {
            this.pattern = pattern;
            this.matchMode = matchMode;
            requireFile = file;
            requireDir = dir;
        }

        @Override
        public boolean accept(File fp) {
            if( requireFile && !fp.isFile() )  return false;
            if( requireDir && !fp.isDirectory() ) return false;
            if ( TextUtils.isEmpty(pattern) ){
                return true;
            }
            switch (matchMode){
                case PATTERN_EQUALS:
                    return fp.getName().equals(pattern);
                case PATTERN_START:
                    return fp.getName().startsWith(pattern);
                case PATTERN_CONTAIN:
                    return fp.getName().contains(pattern);
                case PATTERN_END:
                    return fp.getName().endsWith(pattern);
            }
            return false;
        }
    }


    /**
     * Resolves the name under the files directory. A null result from fileInAppDir makes
     * deleteRecursively return false.
     */
    public static boolean deleteFileByName(String ft) {
        return deleteRecursively(fileInAppDir(ft));
    }

    /**
     * Strict greater-than keeps the first of several files with equal times. A file whose
     * lastModified is 0, as File reports for a missing file, is never picked. If every entry
     * reports 0, the result is null.
     */
    public static File newestFile(File[] files) {
        File theNewestFile = null;
        if (files != null && files.length != 0){
            for(File file : files) {
                long fileLastModified = theNewestFile != null ? theNewestFile.lastModified() : 0L;
                if(file.lastModified() > fileLastModified) {
                    theNewestFile = file;
                }
            }
        }
        return theNewestFile;
    }

    /**
     * Best-effort creation of the file and its missing parent directories. Failures are swallowed,
     * so callers still meet any later open errors themselves.
     */
    public static void ensureFile(File file) {
        if (file != null && !file.exists()) {
            final File dir = file.getParentFile();
            if (dir != null && !dir.exists()){
                dir.mkdirs();
            }
            try {
                file.createNewFile();
            } catch (Throwable ignored) {
            }
        }
    }

    public static boolean writeTextAtomicByName(String fn, String text) {
        return writeTextAtomic(fileInAppDir(fn), text);
    }

    public static boolean appendOrRewriteTextByName(String fn, String text) {
        return appendOrRewriteText(fileInAppDir(fn), text);
    }

    public static String readFile(String fn) {
        return readText(fileInAppDir(fn));
    }

    // 是否是软链接
    private static boolean isSymbolicLink(File file) {
        if (file == null || !file.exists()) {
            return false;
        }

        try {
            return Files.isSymbolicLink(file.toPath());
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Directories and missing files are treated as unreadable, so readText returns null for them.
     */
    private static boolean isInvalidFile(File file) {
        return file == null || file.isDirectory() || !file.exists();
    }

    // 读取json数组
    public static JSONArray readJsonArray(String fn) {
        String TAG = NPStringFog.decode("");
        try {
            if (TextUtils.isEmpty(fn)) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                return null;
            }
            String text = readFile(fn);
            return ApkFileUtils.isNullOrBlank(text) ? null : new JSONArray(text.trim());
        } catch (Throwable thr) {
            Logger2.warn(TAG, NPStringFog.decode("") + fn + NPStringFog.decode("")
                    + thr);
            return null;
        }
    }

    /**
     * Returns null, after logging, when no app Context is available yet or the files directory is
     * null. The name is not validated, so a name containing separators resolves below the
     * directory.
     */
    public static File fileInAppDir(String ft) {
        Context context = AppContext.get();
        String TAG = NPStringFog.decode("");
        if (context == null) {
            Logger2.warn(TAG, NPStringFog.decode("") + ft + NPStringFog.decode(""));
            return null;
        }
        final File dir = context.getFilesDir();
        if (dir != null) {
            return new File(dir, ft);
        }
        Logger2.warn(TAG, NPStringFog.decode("") + ft);
        return null;
    }

    // 文件锁状态管理
    public static final class LockEntry {

        /**
         * One lock is shared by every caller working on the same absolute path, and it is
         * reentrant, so a thread may take it again.
         */
        final ReentrantLock lock = new ReentrantLock();
        /**
         * Number of acquireLock calls on this path not yet matched by releaseLock. It is only
         * changed while the locks map is held.
         */
        int refCount;

        private LockEntry() {
        }
    }

    // 读取 json 文件
    public static JSONObject readJsonObject(String fn) {
        String TAG = NPStringFog.decode("");
        try {
            if (TextUtils.isEmpty(fn)) {
                Logger2.debug(TAG, NPStringFog.decode(""));
                return null;
            }
            String text = readFile(fn);
            return ApkFileUtils.isNullOrBlank(text) ? null : new JSONObject(text.trim());
        } catch (Throwable thr) {
            Logger2.warn(TAG, NPStringFog.decode("") + fn + NPStringFog.decode("")
                    + thr);
            return null;
        }
    }

    /**
     * 异或加密
     */
    private static String xorText(String pal) {
        if (TextUtils.isEmpty(pal)) return pal;
        final char[] src = pal.toCharArray();
        final int keyValue = 2000;
        for (int i = 0; i < src.length; i++) {
            src[i] ^= keyValue;
        }
        return new String(src);
    }

    // 递归删除目录
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory() && !isSymbolicLink(file)) {
            File[] children = file.listFiles();
            if (children != null) {
                for(File child: children) {
                    if (!deleteRecursively(child)){
                        return false;
                    }
                }
            }
        }
        if (!file.delete()){
            return false;
        }
        return true;
    }

    /**
     * Returns null for a missing file, a directory, a file over 10 * 1024 * 1024 = 10,485,760
     * bytes, a lock timeout, or any read error. It returns an empty string when nothing follows
     * the header.
     */
    public static String readText(File file) {
        String TAG = NPStringFog.decode("");
        String ERR_PRE = NPStringFog.decode("");
        String OOM_PRE = NPStringFog.decode("");

        if (isInvalidFile(file)) {
            return null;
        }

        if (file.length() > 10 * 1024 * 1024) {
            Logger2.warn(TAG, NPStringFog.decode("") + file.getAbsolutePath()
                    + NPStringFog.decode("") + file.length());
            return null;
        }

        // The reference is counted before tryLock, so finally must call releaseLock even when
        // tryLock times out.
        final ReentrantLock lock = acquireLock(file.getAbsolutePath());
        FileChannel fileChannel = null;

        try {
            if (!lock.tryLock(10, TimeUnit.SECONDS)) {
                Logger2.warn(TAG, NPStringFog.decode(""));
                return null;
            }

            fileChannel = new FileInputStream(file).getChannel();

            long fileSize = fileChannel.size();
            byte[] header = new byte[HEADER.length];
            boolean hasHeader = false;
            long position = 0;

            // A file shorter than the header cannot carry it, and is then read in full as plain
            // UTF-8.
            if (fileSize >= HEADER.length){
                ByteBuffer headerBuffer = ByteBuffer.allocate(HEADER.length);
                fileChannel.read(headerBuffer);
                headerBuffer.flip();
                headerBuffer.get(header);

                hasHeader = Arrays.equals(header, HEADER);
                if (hasHeader){
                    position = HEADER.length;
                }
            }

            // Example: a file holding only the header has contentSize 0 and yields "".
            long contentSize = fileSize - position;
            if (contentSize <= 0){
                return "";
            }

            // Cast to int is safe because of the 10 MiB size cap above.
            ByteBuffer buffer = ByteBuffer.allocateDirect((int) contentSize);
            fileChannel.position(position);
            fileChannel.read(buffer);
            buffer.flip();

            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            String rawText = new String(data, StandardCharsets.UTF_8);

            // Only header-marked content is XORed back. Files without the header, such as those
            // written by appendText or copyFile, come back as stored.
            return hasHeader ? xorText(rawText) : rawText;
        } catch (OutOfMemoryError oome) {
            // 捕获 OOM，记录错误并返回 null
            Logger2.warn(TAG, OOM_PRE + file.getAbsolutePath());
            return null;
        } catch (Throwable thr) {
            Logger2.warn(TAG, ERR_PRE + thr.getMessage());
            return null;
        } finally {
            if (fileChannel != null) {
                try {
                    fileChannel.close();
                } catch (Throwable thr) {
                    Logger2.warn(TAG, ERR_PRE + thr.getMessage());
                }
            }
            releaseLock(file.getAbsolutePath());
        }
    }

    /**
     * 原子操作：通过临时文件写入，避免竞争。
     */
    public static boolean writeTextAtomic(File file, String text) {
        String TAG = NPStringFog.decode("");
        String ERR_PRE = NPStringFog.decode("");

        if (TextUtils.isEmpty(text)) {
            return deleteRecursively(file);
        }
        ensureFile(file);

        ReentrantLock lock = acquireLock(file.getAbsolutePath());
        File tempFile = null;

        try {
            if (!lock.tryLock(10, TimeUnit.SECONDS)) {
                Logger2.warn(TAG, NPStringFog.decode(""));
                return false;
            }

            // The temp file sits next to the target, so renameTo stays within one directory. The
            // finally block deletes it on every path.
            tempFile = new File(file.getParent(), file.getName() + NPStringFog.decode(""));

            try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(tempFile), 8192)) {
                stream.write(HEADER);
                writeChunked(stream, text);

                // If the rename fails, the temp content is copied over the target instead. The
                // return value reports whichever succeeded.
                return tempFile.renameTo(file) || copyFileChannel(tempFile, file);
            }
        } catch (InterruptedException e) {
            Logger2.warn(TAG, NPStringFog.decode(""));
            return false;
        } catch (Throwable thr) {
            Logger2.warn(TAG, ERR_PRE + thr.getMessage());
        } finally {
            // 删除临时文件
            if (tempFile != null && tempFile.exists()) {
                tempFile.delete();
            }
            releaseLock(file.getAbsolutePath());
        }
        return false;
    }

    // 拷贝文件
    public static void copyFile(String sourceFileName, String destFileName) {
        String TAG = NPStringFog.decode("");
        String ERR_PRE1 = NPStringFog.decode("");
        String ERR_PRE2 = NPStringFog.decode("");

        try {
            File source = fileInAppDir(sourceFileName);
            if (source == null || !source.exists()) {
                Logger2.warn(TAG, ERR_PRE1 + sourceFileName);
                return;
            }

            File dest = fileInAppDir(destFileName);
            if (dest == null) {
                Logger2.warn(TAG, ERR_PRE2 + destFileName);
                return;
            }

            ensureFile(dest);

            try (InputStream in = new FileInputStream(source);
                 OutputStream out = new FileOutputStream(dest)) {
                // 防止内存峰值；空文件时至少保留 1 字节缓冲，避免 read 一直返回 0
                byte[] buffer = new byte[Math.max(1, Math.min(65536, (int) source.length()))];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
            } catch (IOException ioe) {
                Logger2.warn(TAG, NPStringFog.decode("") + ioe.getMessage());
                // An IOException during copy leaves a partial destination, which is deleted here.
                if (dest.exists()) {
                    // 删除不完整文件
                    dest.delete();
                }
            }
        } catch (Throwable thr) {
            ErrorLogger.logThrowable(thr, new StringBuilder(NPStringFog.decode("")), TAG);
        }
    }

    /**
     * Appends the text unchanged through FileWriter in the platform default charset. It writes no
     * header, does no XOR and takes no per-path lock. Returns false for a null or directory
     * target, empty text or an I/O error.
     */
    public static boolean appendText(File file, String text) {
        String TAG = NPStringFog.decode("");

        if (file == null || file.isDirectory()) {
            Logger2.warn(TAG, NPStringFog.decode(""));
            return false;
        }
        if (TextUtils.isEmpty(text)) {
            Logger2.warn(TAG, NPStringFog.decode(""));
            return false;
        }

        try {
            ensureFile(file);
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, true))) {
                writer.write(text);
                writer.flush();
            }
            return true;
        } catch (IOException e) {
            Logger2.warn(TAG, NPStringFog.decode("") + file.getAbsolutePath() + NPStringFog.decode("") + e.getMessage());
            return false;
        }
    }

    /**
     * 分块异或后写入
     */
    private static void writeChunked(BufferedOutputStream stream, String text) throws IOException {
        // XOR works per char, so splitting gives the same bytes as one pass and only bounds the
        // size of each temporary string. Example: 150,000 chars are written as pieces starting at
        // 0, 65,536 and 131,072, the last one 18,928 chars long.
        if (text.length() <= 65536) { // 短文本直接写入
            stream.write(xorText(text).getBytes(StandardCharsets.UTF_8));
        } else {
            for (int i = 0; i < text.length(); i += 65536) {
                stream.write(xorText(text.substring(i, Math.min(text.length(), i + 65536)))
                        .getBytes(StandardCharsets.UTF_8));
            }
        }
        stream.flush();
    }


    // 获取指定路径的文件
    public static File[] listFilesFilteredByPath(String path, FileFilter... filters) {
        try {
            return listFilesFiltered(new File(path), filters);
        } catch (Throwable thr) {
            return null;
        }
    }

    // 逐层按过滤器获取文件和目录
    public static File[] listFilesFiltered(File dir, FileFilter... filters) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return null;
        }
        // No filters, or a single null one, list all direct children.
        if (filters == null || filters.length == 0 || (filters.length == 1 && filters[0] == null)) {
            return dir.listFiles();
        }
        if (filters.length == 1) {
            return dir.listFiles(filters[0]);
        }
        LinkedList<File> list = new LinkedList<>();
        list.add(dir);
        for (FileFilter ftr : filters) {
            LinkedList<File> ls = new LinkedList<>();
            for (File fp : list) {
                File[] files = ftr != null ? fp.listFiles(ftr) : fp.listFiles();
                if (files != null && files.length > 0) {
                    Collections.addAll(ls, files);
                }
            }
            if (ls.isEmpty()) {
                return null;
            }
            list = ls;
        }
        return list.toArray(new File[0]);
    }

    // 写入json
    public static boolean writeJsonArray(String fn, JSONArray jarr) {
        // A null array becomes a null text, which writeTextAtomic turns into deleting the file.
        return writeTextAtomicByName(fn, (jarr != null) ? jarr.toString() : null);
    }

    // 写入json
    public static boolean writeJsonObject(String fn, JSONObject jobj) {
        return writeTextAtomicByName(fn, (jobj != null) ? jobj.toString() : null);
    }

    /**
     * Creates the entry on first use and counts this caller. It only hands back the lock and never
     * locks it, so the caller must still tryLock and later call releaseLock.
     */
    private static ReentrantLock acquireLock(String in) {
        synchronized (locks) {
            LockEntry entry = locks.get(in);
            if (entry == null) {
                entry = new LockEntry();
                locks.put(in, entry);
            }
            entry.refCount++;
            return entry.lock;
        }
    }


    // 释放当前线程持有的锁，引用计数归零时移除
    private static void releaseLock(String in) {
        // The map is only held while looking up or updating the entry, so unlocking happens
        // outside the map monitor.
        LockEntry entry;
        synchronized (locks) {
            entry = locks.get(in);
        }
        if (entry == null) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + in);
            return;
        }

        final ReentrantLock lock = entry.lock;
        // Drops every hold this thread has on the lock, not just one. A thread that never got the
        // lock, after a tryLock timeout, skips this and only decrements the count.
        if (lock.isHeldByCurrentThread()) {
            while (lock.getHoldCount() > 0) {
                lock.unlock();
            }
        }

        synchronized (locks) {
            // The entry is removed when its last user leaves. A later acquireLock then makes a
            // fresh entry and lock.
            if (--entry.refCount <= 0) {
                locks.remove(in);
            }
        }
    }

    /**
     * Moves the file pointer to the byte after the header when it matches. appendChunked seeks to
     * the end again anyway.
     */
    private static boolean hasHeader(RandomAccessFile raf) throws IOException {
        if (raf.length() < HEADER.length) {
            return false;
        }

        byte[] header = new byte[HEADER.length];
        raf.seek(0);
        raf.readFully(header);

        return Arrays.equals(header, HEADER);
    }

    /**
     * Writes each 65,536-char chunk XORed at the current end of the file, so the new text joins
     * the existing XORed body. Errors are logged and give false.
     */
    private static boolean appendChunked(RandomAccessFile raf, String text) {
        try {
            raf.seek(raf.length());
            int startIndex = 0;
            int endIndex;
            while (startIndex < text.length()) {
                endIndex = Math.min(text.length(), startIndex + 65536);
                String chunk = xorText(text.substring(startIndex, endIndex));
                raf.write(chunk.getBytes(StandardCharsets.UTF_8));
                startIndex = endIndex;
            }
            return true;
        } catch (Exception e) {
            String ERR = NPStringFog.decode("") + e.getMessage();
            Logger2.warn(NPStringFog.decode(""), ERR);
            return false;
        }
    }

    /**
     * 追加文本：已带文件头时直接分块追加，否则连同旧内容重写为带文件头的文件。
     */
    public static boolean appendOrRewriteText(File file, String text) {
        String TAG = NPStringFog.decode("");
        String ERR_PRE = NPStringFog.decode("");

        if (TextUtils.isEmpty(text)) {
            return false;
        }

        ensureFile(file);
        final String key = file.getAbsolutePath();
        ReentrantLock lock = acquireLock(key);

        try {
            if (!lock.tryLock(10, TimeUnit.SECONDS)) {
                Logger2.warn(TAG, NPStringFog.decode(""));
                return false;
            }

            try (RandomAccessFile raf = new RandomAccessFile(file, NPStringFog.decode(""))) {
                if (hasHeader(raf)) {
                    return appendChunked(raf, text);
                } else {
                    // Runs while raf is still open. rewriteWithHeader reads the target through its
                    // own stream and then renames or copies over it.
                    return rewriteWithHeader(file, text);
                }
            }
        } catch (Throwable thr) {
            String ERR = ERR_PRE + thr.getMessage();
            Logger2.warn(TAG, ERR);
            return false;
        } finally {
            releaseLock(key);
        }
    }

    private static final int BUFFER_SIZE = 65536;
    // 将旧内容异或后连同新内容写入带文件头的临时文件，再替换原文件
    private static boolean rewriteWithHeader(File file, String text) {
        String TAG = NPStringFog.decode("");
        File tempFile = new File(file.getParent(), file.getName() + NPStringFog.decode(""));

        try {
            try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(tempFile))) {
                stream.write(HEADER);
                if (file.exists() && file.length() > 0) {
                    try (FileInputStream oldStream = new FileInputStream(file)) {
                        // Sized to the file up to BUFFER_SIZE. Example: a 100-byte file uses a
                        // 100-byte buffer, and a 1 MB file uses 65,536 bytes.
                        byte[] buffer = new byte[Math.min(BUFFER_SIZE, (int) file.length())];
                        int bytesRead;
                        while ((bytesRead = oldStream.read(buffer)) != -1) {
                            String oldText = new String(buffer, 0, bytesRead, StandardCharsets.UTF_8);
                            stream.write(xorText(oldText).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                }
                stream.write(xorText(text).getBytes(StandardCharsets.UTF_8));
                stream.flush();
            }

            return tempFile.renameTo(file) || copyFileChannel(tempFile, file);
        } catch (Exception e) {
            Logger2.warn(TAG, NPStringFog.decode("") + e.getMessage());
            return false;
        } finally {
            // Runs on success too. After a rename the temp path no longer exists, and after a copy
            // the leftover temp is removed.
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    /**
     * Fallback for a failed rename. FileOutputStream truncates dest first, then the whole source
     * is transferred starting at offset 0. IOExceptions are logged and give false.
     */
    private static boolean copyFileChannel(File src, File dest) {
        try (FileChannel inChannel = new FileInputStream(src).getChannel();
             FileChannel outChannel = new FileOutputStream(dest).getChannel()) {
            inChannel.transferTo(0, inChannel.size(), outChannel);
            return true;
        } catch (IOException e) {
            Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + e.toString());
            return false;
        }
    }
}
