/*
 * Keeps an on-disk queue of JSON report files and drains it in the background. newCacheFile and
 * writeCacheFile place new reports under a per-id cache path. A pass started by start or uploadAll
 * walks each subdirectory of that path: it packs request files, merges cached logs, sends files
 * newest first through ReportManager2, then trims the directory to 1 MiB. The static lock map is
 * shared by writers, the sender, the merger and unlockFile, so files in flight or held back are
 * neither merged nor sent again. start lets only one pass be scheduled at a time, and setStopped
 * can end a pass between directories.
 */
package cn.jiguang.report4;

import android.content.Context;
import android.text.TextUtils;

import cn.jiguang.bridge.ServiceBridge;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger;
import cn.jiguang.storage.FlagStore;
import cn.jiguang.util.FileUtils;
import cn.jiguang.util.JsonUtils;
import cn.jiguang.util.PackageUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class CacheManager {

    /**
     * Files mapped to TRUE are skipped by sendCachedFiles and mergeReports. Entries are added when
     * a file is handed to send or written with preventUpload, and are removed only by unlockFile.
     * Keys match by File equality, so the same path must be used to unlock.
     */
    private static ConcurrentHashMap<File, Boolean> lockedFiles = new ConcurrentHashMap<>();

    /**
     * Set by start through compareAndSet and cleared in processAll's finally block, or in start
     * itself when scheduling throws.
     */
    private static final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Checked only before each directory in processAll, so a directory already being processed
     * still runs to its end.
     */
    private static volatile boolean stopped = false;

    /**
     * Runs a whole pass on the caller's thread without the running check that start applies, yet
     * processAll still clears that flag when it finishes.
     */
    public static void uploadAll(Context context) {
        processAll(context);
    }

    /**
     * Filled at most once by resolveCacheDir under the class lock; processSuffix is empty for the
     * main process and otherwise holds the process name with the package prefix stripped.
     */
    private static String cacheDir;
    private static String processSuffix;

    /**
     * Returns -2 when no positive install time is known and 0 when nothing is left to send.
     * Otherwise it stops at the first send code other than 0 or 1 and returns it; processAll then
     * ends the whole pass. Locked files are left out before sorting.
     */
    private static int sendCachedFiles(Context context, final File parent) {
        long installTime = SdkCore.getInstallTime(context);
        String tag = NPStringFog.decode("");
        if (installTime <= 0) {
            Logger.debug(tag, NPStringFog.decode(""));
            return -2;
        }

        File[] files = FileUtils.listFilesFiltered(parent, FileUtils.PatternFileFilter.FILES_ONLY);
        if (files == null || files.length == 0) {
            return 0;
        }

        LinkedList<File> reports = new LinkedList<>();
        for (File file : files) {
            if (!Boolean.TRUE.equals(lockedFiles.get(file))) {
                reports.add(file);
            }
        }

        if (reports.isEmpty()) {
            return 0;
        }

        Logger.debug(tag, NPStringFog.decode("") + describeFile(parent) + NPStringFog.decode("") + reports.size() + NPStringFog.decode(""));

        // 先上报新的（修改时间更晚）。
        Collections.sort(reports, new Comparator<File>() {
            @Override
            public int compare(File file, File file1) {
                // Returning the sign of the long difference avoids truncating it to int. With
                // times 100 and 200, diff is -100, so the result is 1 and the older file sorts
                // after the newer one.
                long diff = file.lastModified() - file1.lastModified();

                if (diff < 0L) {
                    return 1;
                }

                if (diff == 0L) {
                    return 0;
                }

                return -1;
            }
        });
        for (File file : reports) {
            try {
                // A file whose JSON can't be read is deleted so it doesn't come up again on every
                // pass.
                JSONObject json = JsonFileCache.readJson(file);
                if (json == null) {
                    FileUtils.deleteRecursively(file);
                    continue;
                }
                // The lock is taken before sending, so a concurrent merge or another pass skips
                // this file until unlockFile releases it.
                lockFile(file);
                Set<String> tags = ReportManager2.parseTagsFromObject(json);
                Logger.debug(tag, NPStringFog.decode("") + tags);
                int sendCode = ReportManager2.send(context, tags, json, file, null);
                if (sendCode != 0 && sendCode != 1) {
                    return sendCode;
                }
            } catch (Throwable t) {
                ErrorLogger.logError(NPStringFog.decode(""), tag, t);
            }
        }
        return 0;
    }

    /**
     * Only the call that flips running from false to true schedules work; later calls just log
     * until processAll clears the flag. Both branches submit the same upload task and differ only
     * in the name arguments. The branch is chosen by whether a service component is set and the
     * current process is the package's main process.
     */
    public static void start(final Context context) {
        String tag = NPStringFog.decode("");
        if (running.compareAndSet(false, true)) {
            setStopped(false);
            try {
                if (!TextUtils.isEmpty(ServiceBridge.getServiceComponent(context))
                        && context.getPackageName().equals(PackageUtils.getProcessName(context))) {
                    TaskExecutor.submit(NPStringFog.decode(""), new BaseTask(NPStringFog.decode("")) {
                        @Override
                        public void execute() {
                            uploadAll(context);
                        }
                    });
                } else {
                    TaskExecutor.submit(NPStringFog.decode(""), new BaseTask(NPStringFog.decode("")) {
                        @Override
                        public void execute() {
                            uploadAll(context);
                        }
                    });
                }
            } catch (Throwable t) {
                // Without this reset a failed submit would leave running true forever, because
                // processAll, which clears it, would never run.
                running.set(false);
                ErrorLogger.logThrowable(t, new StringBuilder(NPStringFog.decode("")), tag);
            }
        } else {
            Logger.debug(tag, NPStringFog.decode(""));
        }
    }

    /**
     * The order matters. Request files are packed and logs merged first, so the send step sees
     * fewer and larger files. Trimming runs last and whatever the send code, and it deletes only
     * files outside the newest 1 MiB. The send code is passed back so processAll can decide
     * whether to go on.
     */
    private static int processDir(Context context, File dir) {
        String message = NPStringFog.decode("") + describeFile(dir);
        Logger.debug(NPStringFog.decode(""), message);

        // 打包请求
        compactFiles(context, dir);
        // 合并日志文件
        mergeReports(dir);
        // 上报本地文件
        int code = sendCachedFiles(context, dir);
        // 截去旧文件
        trimToLimit(dir);

        return code;
    }

    /**
     * The first successful resolution is cached. If fileInAppDir returns null, the fallback path
     * is returned without caching, so the next call tries again.
     */
    private static String resolveCacheDir(Context context) {
        String base = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        String dir;
        synchronized (CacheManager.class) {
            if (TextUtils.isEmpty(CacheManager.cacheDir)) {
                if (processSuffix == null) {
                    String processName = PackageUtils.getProcessName(context);
                    if (!TextUtils.isEmpty(processName)) {
                        processSuffix = processName.equals(context.getPackageName()) ? ""
                                : processName.replaceFirst(context.getPackageName() + NPStringFog.decode(""),
                                NPStringFog.decode(""));
                    }
                }
                File file = FileUtils.fileInAppDir(processSuffix != null ? prefix + processSuffix
                        : NPStringFog.decode(""));
                if (file != null) {
                    return CacheManager.cacheDir = file.getAbsolutePath();
                }
                return base + processSuffix;
            }
            dir = CacheManager.cacheDir;
        }

        return dir;
    }

    private static String buildDirPath(Context context) {
        // An empty unique id is replaced with a fixed value so the path never loses its id
        // component.
        String uniqueId = SdkCore.getUniqueId(context);
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = NPStringFog.decode("");
        }

        return kotlin.collections.unsigned.a_2.p(new StringBuilder().append(resolveCacheDir(context)), File.separator, uniqueId);
    }

    /**
     * Needs non-empty report info from ReportManager2, which is loaded with every request file of
     * a fixed subdirectory. Consecutive loaded files are merged into the current batch in the
     * target subdirectory for as long as mergeInto accepts them. When it refuses, the newer file
     * starts the next batch. For files A, B and C where A accepts B but not C: lastCache is A, A
     * takes B, A refuses C, so lastCache becomes C, and C is flushed at the end.
     */
    private static void compactFiles(Context context, File dir) {
        String tag = NPStringFog.decode("");
        String prefix = NPStringFog.decode("");
        try {
            JSONObject reportInfo = ReportManager2.buildReportInfo(context);
            if (JsonUtils.isEmpty(reportInfo)) {
                return;
            }

            // 打包请求
            File sourceDir = new File(dir, NPStringFog.decode(""));
            File[] reportFiles = FileUtils.listFilesFiltered(sourceDir, FileUtils.PatternFileFilter.FILES_ONLY);
            if (reportFiles == null || reportFiles.length == 0) {
                return;
            }

            Logger.debug(tag, prefix + describeFile(dir) + NPStringFog.decode("") + reportFiles.length + NPStringFog.decode(""));

            File targetDir = new File(dir, NPStringFog.decode(""));

            JsonFileCache lastCache = JsonFileCache.loadWith(reportFiles[0], reportInfo);

            for (int i = 1; i < reportFiles.length; i++) {
                JsonFileCache cache = JsonFileCache.loadWith(reportFiles[i], reportInfo);
                // 能合并则合并，否则以新的文件继续
                if (cache != null) {
                    // Files that fail to load are skipped; the first one that loads becomes the
                    // batch.
                    if (lastCache == null) {
                        lastCache = cache;
                    } else {
                        if (!lastCache.mergeInto(cache, targetDir)) {
                            lastCache = cache;
                        }
                    }
                }
            }

            if (lastCache != null) {
                // A null partner flushes the last open batch to the target directory.
                lastCache.mergeInto(null, targetDir);
            }
        } catch (Throwable th) {
            ErrorLogger.logError(NPStringFog.decode(""), tag, th);
        }
    }

    /**
     * With two except names the array holds three filters: the fixed pattern at slot 0 and one
     * name filter each in slots 1 and 2. A null or empty except leaves only slot 0. Every entry
     * listed under filesDir is then deleted recursively.
     */
    public static void clearFiles(Context context, String... except) {
        int size = except != null && except.length != 0 ? except.length + 1 : 1;
        FileFilter[] filters = new FileFilter[size];
        if (except != null && except.length > 0) {
            for (int i = 0; i < except.length; i++) {
                filters[i + 1] = FileUtils.PatternFileFilter.forName(except[i]);
            }
        }
        filters[0] = new FileUtils.PatternFileFilter(false, true, NPStringFog.decode(""), 1);

        File[] files = FileUtils.listFilesFiltered(context.getFilesDir(), filters);
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteRecursively(file);
            }
        }
    }

    /**
     * Removing the entry makes the file eligible for the next send or merge pass; null is ignored.
     */
    public static void unlockFile(File file) {
        if (file != null) {
            lockedFiles.remove(file);
        }
    }

    private static void lockFile(File file) {
        if (file != null) {
            lockedFiles.put(file, Boolean.TRUE);
        }
    }

    public static void setStopped(boolean stopped) {
        CacheManager.stopped = stopped;
    }

    private static boolean isStopped() {
        return stopped;
    }

    /**
     * When FlagStore's flag is set, the pass only logs and touches no files. Otherwise each
     * directory under buildDirPath is processed in listing order, and the pass stops on a stop
     * request or on any code other than 0 or 1. The finally block clears running on every exit,
     * including the early returns.
     */
    private static void processAll(Context context) {
        String tag = NPStringFog.decode("");
        try {
            String result;
            if (FlagStore.getFlag(context)) {
                result = NPStringFog.decode("");
            } else {
                File[] processDirs = FileUtils.listFilesAtPath(buildDirPath(context), FileUtils.PatternFileFilter.DIRS_ONLY);
                if (processDirs != null) {
                    for (final File dir : processDirs) {
                        if (isStopped()) {
                            Logger.debug(tag, NPStringFog.decode(""));
                            return;
                        }

                        int code = processDir(context, dir);
                        if (code != 0 && code != 1) {
                            return;
                        }
                    }
                    // A completed walk returns here, so the closing debug log is written only when
                    // the flag is set or the listing is null.
                    return;
                }
                result = NPStringFog.decode("");
            }
            Logger.debug(tag, result);
        } catch (Throwable t) {
            Logger.error(tag, NPStringFog.decode("") + t);
        } finally {
            running.set(false);
        }
    }

    // 合并文件夹中的日志文件
    private static void mergeReports(File dir) {
        String tag = NPStringFog.decode("");
        try {
            // 找到所有缓存日志文件
            File subDir = new File(dir, NPStringFog.decode(""));
            File[] subFiles = FileUtils.listFilesFiltered(subDir, FileUtils.PatternFileFilter.FILES_ONLY);
            // 没有缓存日志，直接返回
            if (subFiles == null || subFiles.length == 0) {
                return;
            }

            // 获取可以上报的日志文件
            LinkedList<File> reports = new LinkedList<>();
            for (File file : subFiles) {
                if (!Boolean.TRUE.equals(lockedFiles.get(file))) {
                    reports.add(file);
                }
            }

            // 可上报日志文件为空，直接返回
            if (reports.isEmpty()) {
                return;
            }

            // 打印剩余可上报的缓存日志条数
            Logger.debug(tag, NPStringFog.decode("") + describeFile(dir) + NPStringFog.decode("") + reports.size() + NPStringFog.decode(""));

            // These keys are passed to each loadFiltered call below.
            Set<String> cachedKeys = getReservedKeys();

            // 构建文件字典，key=extra，value=file
            Map<String, JsonFileCache> files = new HashMap<>();
            // 缓存目录上的文件合并
            JsonFileCache cachedFile = JsonFileCache.loadFiltered(FileUtils.selectFile(FileUtils.listFilesFiltered(dir, FileUtils.PatternFileFilter.FILES_ONLY)), cachedKeys);
            // The merged file already in dir, picked by FileUtils.selectFile from its direct
            // files, is seeded first so new logs with the same extras join it instead of starting
            // another file.
            if (cachedFile != null) {
                files.put(String.valueOf(cachedFile.extras), cachedFile);
            }
            for (File file : reports) {
                JsonFileCache json = JsonFileCache.loadFiltered(file, cachedKeys);
                if (json != null) {
                    String extra = String.valueOf(json.extras);
                    JsonFileCache oldCache = files.get(extra);
                    // Files are grouped by the string form of their extras. A file joins the cache
                    // for its key; when no cache exists or mergeInto refuses, it replaces the map
                    // entry. For example, two files with equal extras that fit together end up in
                    // one cache, and a third that doesn't fit becomes the new entry.
                    if (oldCache == null || !oldCache.mergeInto(json, dir)) {
                        files.put(extra, json);
                    }
                }
            }
            // Every cache still in the map is flushed into dir with a null partner.
            for (JsonFileCache cache : files.values()) {
                cache.mergeInto(null, dir);
            }
        } catch (Throwable th) {
            ErrorLogger.logError(NPStringFog.decode(""), tag, th);
        }
    }

    // 合并后的文件content保存的Set中的key
    private static Set<String> getReservedKeys() {
        // Five fixed keys plus every key that wrapSdkVersionInfo writes into an empty object; the
        // set is rebuilt on each call.
        HashSet<String> reservedKeys = new HashSet<>();
        reservedKeys.add(NPStringFog.decode(""));
        reservedKeys.add(NPStringFog.decode(""));
        reservedKeys.add(NPStringFog.decode(""));
        reservedKeys.add(NPStringFog.decode(""));
        reservedKeys.add(NPStringFog.decode(""));
        JSONObject versionInfo = new JSONObject();
        ActionManager.getInstance().wrapSdkVersionInfo(versionInfo);
        Iterator keys = versionInfo.keys();
        while (keys.hasNext()) {
            reservedKeys.add((String) keys.next());
        }
        return reservedKeys;
    }

    /**
     * Files are sorted newest first and their sizes summed. Once the running total passes 1 MiB,
     * that file and every older one after it are deleted, since the sum only grows. With 600 KiB,
     * 500 KiB and 10 KiB from newest to oldest, the totals 600, 1100 and 1110 KiB delete the
     * second and third files. A directory with one file is never trimmed, however large that file
     * is.
     */
    private static void trimToLimit(File dir) {
        // 限制1M
        int sizeLimit = 1024 * 1024;

        FileFilter filter = FileUtils.PatternFileFilter.FILES_ONLY;

        File[] files = FileUtils.listFilesFiltered(dir, filter);

        if (files == null || files.length <= 1) {
            return;
        }
        //排序文件，日期从新到老
        List<File> fileList = Arrays.asList(files);
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File file, File file1) {
                long diff = file.lastModified() - file1.lastModified();
                if (diff < 0L) {
                    return 1;
                }
                if (diff == 0L) {
                    return 0;
                }
                return -1;
            }
        });
        int sum = 0;
        for (File file : fileList) {
            sum += file.length();
            //超出文件最大值，删除
            if (sum > sizeLimit) {
                FileUtils.deleteRecursively(file);
            }
        }
        if (fileList.size() < files.length) {
            Logger.debug(NPStringFog.decode(""), NPStringFog.decode("") + describeFile(dir) + NPStringFog.decode("") + files.length + NPStringFog.decode("") + fileList.size());
        }
    }

    // 生成路径上的字符串信息，用于log打印
    private static String describeFile(File file) {
        // Builds grandparent/parent/name for log lines. If the file sits too close to the root, a
        // parent is null, and the caught exception falls back to the absolute path.
        try {
            File parent = file.getParentFile();
            File grandpa = parent.getParentFile();
            StringBuilder sb = new StringBuilder();
            sb.append(grandpa.getName());
            sb.append(File.separator);
            sb.append(parent.getName());
            sb.append(File.separator);
            sb.append(file.getName());
            return sb.toString();
        } catch (Throwable ex) {
            return file.getAbsolutePath();
        }
    }

    /**
     * 生成缓存文件的路径
     * 缓存目录/uniqueId + eventType/uuid
     *
     * @param eventType 事件类型
     * @return 生成的文件
     */
    public static File newCacheFile(Context context, String eventType) {
        // eventType is appended directly after the id with no separator added here, so any
        // separator must come from eventType. The random UUID gives every call a distinct name;
        // the file itself isn't created here.
        StringBuilder sb = new StringBuilder();
        sb.append(buildDirPath(context));
        sb.append(eventType);
        sb.append(File.separator);
        sb.append(UUID.randomUUID().toString());

        return new File(sb.toString());
    }

    /**
     * With preventUpload the lock is taken before writing, so a pass already running won't merge
     * or send the new file; it stays locked until unlockFile. The write goes through
     * FileUtils.writeTextAtomic.
     */
    public static File writeCacheFile(Context context, String subDir, JSONObject content, boolean preventUpload) {
        File file = newCacheFile(context, subDir);
        if (preventUpload) {
            lockFile(file);
        }
        FileUtils.writeTextAtomic(file, content.toString());
        return file;
    }

    /**
     * Rejects entries whose names are exactly 24 characters long and one fixed name; everything
     * else passes.
     */
    public static FileFilter getFileFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().length() != 24 && !file.getName().equals(NPStringFog.decode(""));
            }
        };
    }

    /**
     * Each matching top-level directory under filesDir loses one fixed child and is moved into a
     * unique-id folder beside it, so files/X becomes files/<uniqueId>/X. The id folder is created
     * when missing, and a failure on one directory is logged without stopping the others.
     */
    public static void migrateDirs(Context context) {
        FileUtils.PatternFileFilter dirFilter = new FileUtils.PatternFileFilter(false, true, NPStringFog.decode(""), 1);
        String uniqueId = SdkCore.getUniqueId(context);
        File[] dirs = FileUtils.listFilesFiltered(context.getFilesDir(), dirFilter, getFileFilter());
        if (dirs == null) {
            return;
        }

        for (File dir : dirs) {
            try {
                FileUtils.deleteRecursively(new File(dir, NPStringFog.decode("")));
                File newDir = new File(dir.getParent() + File.separator + uniqueId + File.separator + dir.getName());
                if (!newDir.getParentFile().exists()) {
                    newDir.getParentFile().mkdirs();
                }
                dir.renameTo(newDir);
            } catch (Throwable th) {
                Logger.debug(NPStringFog.decode(""), NPStringFog.decode("") + th);
            }
        }
    }
}
