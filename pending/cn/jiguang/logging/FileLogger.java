/*
 * Formats log messages into prefixed lines and appends them to one file under the app's files
 * directory, with the file I/O done on a background task. writeEntry stamps each message line with
 * time, pid, thread id, process name, level and tags, then hands the joined text to writeAsync.
 * writeAsync holds the shared lock while it resolves the path from dirName and fileName, creates
 * the directory and file if needed, empties the file once it passes 10 MB, and appends.
 * createLogDir deletes the whole log directory when InitCounter reports a zero count.
 */
package cn.jiguang.logging;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.util.FileUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.jiguang.util.AppContext;
import cn.jiguang.util.PackageUtils;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.log.ErrorLogger;

public final class FileLogger {

    /**
     * 日志目录名与文件名
     */
    public static String dirName = "", fileName = "";
    /**
     * 日志时间格式化
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(NPStringFog.decode(""), Locale.ENGLISH);
    /**
     * 用于同步文件操作的锁
     */
    private static final Object lock = new Object();


    /**
     * 删除日志文件夹和内容
     */
    public static void createLogDir() {
        final String tag = NPStringFog.decode("");
        try {

            final Context context = AppContext.get(null);

            // The directory is deleted only when the counter reads zero; otherwise nothing is
            // removed and only a debug line is logged. Any Throwable here goes to ErrorLogger
            // instead of reaching the caller.
            if (context == null || InitCounter.isZero(context)) {
                final String fileRoot = String.valueOf(context.getFilesDir()) + File.separator + dirName + File.separator;
                FileUtils.deleteFileByName(fileRoot);
            } else {
                Logger2.debug(tag, NPStringFog.decode(""));
            }

        } catch (Throwable e) {
            ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), tag);
        }
    }

    /**
     * Exposes the file lock so other code can serialize its work with writes and rotation.
     */
    public static Object getLock() {
        return lock;
    }

    /**
     * 轮转日志文件（带锁同步）+ 记录日志
     * 触发条件：file存在且大小 > 10MB
     */
    private static void rotateIfTooLarge(File file) {
        try {
            if (!file.exists()) return;
            // The threshold is 10 × 1024 × 1024 = 10,485,760 bytes, so a file of exactly that size
            // is kept. This check runs without the lock so writes to small files skip locking
            // here.
            if (file.length() <= 1024 * 1024 * 10) return; // 10MB阈值

            // writeAsync already holds this monitor when it calls in, and Java monitors are
            // reentrant, so the nested acquire does not block.
            synchronized (lock) {
                // 双重检查（避免在获取锁前被其他线程处理）
                if (!file.exists() || file.length() <= 1024 * 1024 * 10) return;

                // 删除旧文件并重建
                FileUtils.deleteRecursively(file);
                file.createNewFile();
                Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
            }
        } catch (Exception e) {
            // 异常时直接输出系统日志
            Log.w(NPStringFog.decode(""),
                    new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString());
        }

    }

    public static void rotateFile(File file) {
        rotateIfTooLarge(file);
    }

    /**
     * 异步写入字符串到文件
     * 核心逻辑：投递异步任务 + 文件轮转 + 追加写入 + 同步控制
     *
     * @param text 待写入的文本（如日志）
     */
    private static void writeAsync(final String text) {
        try {
            // Only submission happens on the caller's thread. A failure to submit is logged, while
            // the write itself and its errors happen later on the executor.
            TaskExecutor.execute(NPStringFog.decode(""), new Runnable() {
                @Override
                public void run() {
                    final String tag = NPStringFog.decode("");
                    try {
                        // 使用锁确保文件操作线程安全（同一时刻仅一个线程执行）
                        synchronized (getLock()) {
                            // 1. 获取应用上下文（空安全处理）
                            final Context context = AppContext.get(null);
                            // With no context there is no files directory, so the text is dropped.
                            if (context == null) return;
                            // 2. 构建文件路径（目录+文件名）
                            final String fileRoot = String.valueOf(context.getFilesDir()) + File.separator + dirName + File.separator;
                            // The path is built when the task runs, not when it was submitted.
                            final File file = new File(fileRoot + fileName);

                            // 3. 创建父目录（若不存在）
                            final File dir = file.getParentFile();
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // 4. 文件不存在则创建新文件（初始化文件）
                            if (!file.exists()) {
                                file.createNewFile();
                                Logger2.verbose(NPStringFog.decode(""), new StringBuilder(tag).append(file.getName()).toString());
                            }
                            // 5. 文件过大时自动轮转（切割并删除旧文件）
                            rotateFile(file);
                            // 6. 以追加模式写入内容（不覆盖原有内容）
                            FileUtils.appendText(file, text + NPStringFog.decode(""));
                        }
                    } catch (Throwable e) {
                        final String tag2 = NPStringFog.decode("");
                        ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), tag2);
                    }
                }
            });
        } catch (Throwable e) {
            ErrorLogger.logThrowable(e, new StringBuilder(NPStringFog.decode("")), NPStringFog.decode(""));
        }
    }

    /**
     * 将消息按行拼接时间、进程、线程等信息后异步写入文件
     */
    public static void writeEntry(String tag, String level, String fileName, String message, Throwable throwable) {
        final String delimiter = NPStringFog.decode("");
        final String separator = NPStringFog.decode("");
        final String fallbackTag = NPStringFog.decode("");
        // The method's fileName parameter hides the static field and is written only as a label.
        // Null or blank falls back to the decoded default tag.
        final String displayTag = fileName != null && !fileName.trim().equals("") ? fileName : fallbackTag;
        if (message != null) {
            try {
                StringBuilder stringBuilder = new StringBuilder();
                String formatedDate = dateFormat.format(new Date());
                String processName = PackageUtils.getProcessName(AppContext.get());
                int myPid = android.os.Process.myPid();
                long threadId = Thread.currentThread().getId();
                // String.split treats the delimiter as a regular expression and drops trailing
                // empty pieces. A message that splits into three pieces gives three prefixed lines
                // joined by the delimiter, and an empty message still gives one prefixed line.
                String[] lines = message.split(delimiter);
                boolean first = true;
                for (String line : lines) {
                    if (!first) {
                        stringBuilder.append(delimiter);
                    }
                    // Every line repeats the full prefix (date, pid and thread id, process name,
                    // level, tag, label), so each line can be read on its own.
                    stringBuilder.append(formatedDate);
                    stringBuilder.append(separator);
                    stringBuilder.append(myPid);
                    stringBuilder.append(NPStringFog.decode(""));
                    stringBuilder.append(threadId);
                    stringBuilder.append(separator);
                    stringBuilder.append(processName);
                    stringBuilder.append(separator);
                    stringBuilder.append(level);
                    stringBuilder.append(separator);
                    stringBuilder.append(tag);
                    stringBuilder.append(separator);
                    stringBuilder.append(NPStringFog.decode(""));
                    stringBuilder.append(displayTag);
                    stringBuilder.append(NPStringFog.decode(""));
                    stringBuilder.append(line);
                    first = false;
                }
                // The stack trace is appended once, after all message lines, with no prefix.
                if (throwable != null) {
                    StringWriter stringWriter = new StringWriter();
                    try (PrintWriter printWriter = new PrintWriter(stringWriter)) {
                        throwable.printStackTrace(printWriter);
                    }
                    String stackTrace = stringWriter.toString();
                    stringBuilder.append(delimiter);
                    stringBuilder.append(stackTrace);
                }
                // Leading and trailing whitespace is trimmed, so the stack trace's final line
                // break is not written.
                if (!TextUtils.isEmpty(stringBuilder)) {
                    writeAsync(stringBuilder.toString().trim());
                }
            } catch (Throwable e) {
                Log.w(fallbackTag, new StringBuilder(NPStringFog.decode("")).append(e.getMessage()).toString());
            }
        }
    }
}
