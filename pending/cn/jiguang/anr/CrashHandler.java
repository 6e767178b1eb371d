/*
 * Installs a process-wide uncaught-exception handler that turns a crash into a JSON report, stores
 * it in a timestamped file and sends it in the background, then passes the crash on to the handler
 * that was installed before it. register must run first so that uncaughtException is called; it
 * remembers the previous default handler for chaining. reportThrowable builds the report, writes
 * it with FileUtils and hands it to sendReport, which deletes the file only on success, so
 * reportCachedFiles can resend whatever files remain. reportDeviceInfo follows the same
 * write-then-send path for a device event without a crash entry.
 */
package cn.jiguang.anr;

import android.content.Context;

import cn.jiguang.api.ReportCallBack;
import cn.jiguang.task.BaseTask;
import cn.jiguang.task.TaskExecutor;
import cn.jiguang.config2.DeviceInfo;
import cn.jiguang.log.ErrorLogger;
import cn.jiguang.logging.Logger2;
import cn.jiguang.report4.ReportManager2;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.DateUtils;
import cn.jiguang.util.FileUtils;
import cn.jiguang.uuid.AdIdInfo;
import cn.jiguang.uuid.EncoderHelper;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.File;
import java.io.FilenameFilter;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
	 */
	private static CrashHandler instance = new CrashHandler();
	/**
	 * Handler that was the process default before register replaced it; uncaughtException forwards
	 * each crash to it unless it is null or this object.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	/**
	 * Set once register has installed this handler, so later calls return early even if other code
	 * has since replaced the default.
	 */
	private volatile boolean registered = false;

	/**
	 * Thread currently inside uncaughtException, or null; it is compared with the current thread
	 * to stop a crash raised during reporting from starting another report.
	 */
	private volatile Thread handlingThread;
	private DataManager dataManager = new DataManager();
	/**
	 * Path of the latest report file; reportThrowable and reportDeviceInfo both overwrite it, and
	 * each passes the value straight to sendReport as an argument.
	 */
	private String reportPath;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Packs the crash with its thread and an AdIdInfo marked as not handled, so the report built
	 * from it records the crash as uncaught.
	 */
	private Throwable wrapThrowable(final Thread thread, Throwable throwable) {
		AdIdInfo info = new AdIdInfo();
		info.setHandled(Boolean.FALSE);
		info.setType(NPStringFog.decode(""));
		return new ThrowableWrapper(info, throwable, thread);
	}

	/**
	 * Synchronized so two concurrent calls cannot both capture the default handler; if this object
	 * is already the default, or registration already happened, nothing changes.
	 */
	public synchronized void register() {
		Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			return;
		}
		if (registered) {
			return;
		}
		// Saved before being replaced so uncaughtException can still pass the crash on to the
		// earlier handler.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		registered = true;
	}

	/**
	 * Builds a report with an SDK-info field and an array of two entries: one with CrashReporter's
	 * crash details and one with data collected by dataManager. Returns null when CrashReporter
	 * yields no crash details or when any step throws.
	 */
	private JSONObject buildReport(Context context, Throwable ex) {
		try {
			JSONObject report = new JSONObject();
			report.put(NPStringFog.decode(""), NPStringFog.decode(""));

			JSONArray jsonArray = new JSONArray();
			final JSONObject jsonCrash = new JSONObject();
			JSONObject crashInfo = CrashReporter.buildCrashReport(context, ex);
			// Missing or empty crash details mean there is nothing to report, so no event entry is
			// collected either.
			if (crashInfo == null || crashInfo.length() == 0) {
				return null;
			}
			jsonCrash.put(NPStringFog.decode(""), CrashReporter.buildTextReport(NPStringFog.decode("")));
			jsonCrash.put(NPStringFog.decode(""), crashInfo);
			jsonArray.put(jsonCrash);
			boolean onlyInitSuccess = true;
			report.put(NPStringFog.decode(""), CrashReporter.buildSdkInfo(onlyInitSuccess));

			final JSONObject jsonEvent = new JSONObject();
			EncoderHelper event = dataManager.collect();
			boolean needJPrivacy = true;
			// Marks the collected data as belonging to a crash before it becomes the event entry.
			event.setState(EncoderHelper.EncodeType.CRASH, "", needJPrivacy);

			jsonEvent.put(NPStringFog.decode(""), CrashReporter.buildTextReport(NPStringFog.decode("")));
			jsonEvent.put(NPStringFog.decode(""), CrashReporter.buildEventInfo(context, event));
			jsonArray.put(jsonEvent);

			report.put(NPStringFog.decode(""), jsonArray);

			return report;
		} catch (Throwable e) {
			Logger2.error(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
		}
		return null;
	}

	/**
	 * The thread argument is not used; the throwable goes to reportThrowable as is, without the
	 * not-handled wrapper that uncaughtException adds.
	 */
	public void handleThrowable(Thread thread, Throwable throwable) {
		Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
		reportThrowable(throwable);
	}

	public void reportThrowable(Throwable throwable) {
		// Without an application context neither CrashReporter nor the file and send steps run, so
		// the throwable is dropped after a warning.
		final Context context = AppContext.getContext(null);
		if (context == null) {
			Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
			return;
		}

		CrashReporter.reportCrash(context, throwable);
		// The crash always goes to CrashReporter first; the JSON file and upload happen only while
		// the remotely loaded SDK switch is on.
		if (RemoteConfigManager.loadSdkEnabled()) {
			try {
				JSONObject eventBody = this.buildReport(context, throwable);
				if (eventBody != null) {
					Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + eventBody.toString());
					// Writing to disk before sending leaves the file in place for
					// reportCachedFiles if the process dies before the upload completes.
					reportPath = createLogPath();
					FileUtils.writeJsonObject(reportPath, eventBody);
					sendReport(context, eventBody, reportPath);
				}
			} catch (Throwable e) {
				//ignore
			}
		}
	}

	/**
	 * Runs on TaskExecutor after 10000 ms: scans the report folder under the app's files
	 * directory, reads each file whose name ends with the suffix constant and resends it through
	 * sendReport. A folder that is missing, not a directory, or not both readable and writable is
	 * skipped.
	 */
	public void reportCachedFiles(final Context context) {
		final String crashReportPath = NPStringFog.decode("");
		BaseTask task = new BaseTask() {
			@Override
			public void execute() {
				File crashReportFolder = new File(context.getFilesDir().getAbsolutePath() + File.separator + crashReportPath);
				if (crashReportFolder.exists() && crashReportFolder.isDirectory()
						&& crashReportFolder.canWrite() && crashReportFolder.canRead()) {
					FilenameFilter filenameFilter = new FilenameFilter() {
						@Override
						public boolean accept(File file, String filename) {
							return filename.endsWith(NPStringFog.decode(""));
						}
					};
					for (File logFile : crashReportFolder.listFiles(filenameFilter)) {
						// A path relative to the folder prefix, in the same form createLogPath
						// returns, so the delete after a successful send targets this file.
						String filePath = crashReportPath + File.separator + logFile.getName();
						JSONObject eventBody = FileUtils.readJsonObject(filePath);
						if (eventBody != null) {
							sendReport(context, eventBody, filePath);
						}
					}
				}
			}
		};
		TaskExecutor.execute(NPStringFog.decode(""), task, 10000L);
	}

	/**
	 * Returns without sending when the context is null or DeviceInfo reports the feature disabled;
	 * otherwise the upload runs on TaskExecutor and the file at path is left in place unless the
	 * callback reports error code 0.
	 */
	public void sendReport(final Context context, final JSONObject report, final String path) {
		final String TAG = NPStringFog.decode("");
		if (context == null) {
			Logger2.warn(TAG, NPStringFog.decode(""));
			return;
		}
		if (!DeviceInfo.isEnabled(context)) {
			return;
		}
		try {
			BaseTask task = new BaseTask() {
				@Override
				public void execute() {
					ReportManager2.reportSingle(context, report, new ReportCallBack() {
						@Override
						public void onFinish(int errorCode) {
							// The cached file is only removed once the report was accepted
							if (errorCode == 0) {
								FileUtils.deleteFileByName(path);
							}
						}
					});
				}
			};
			TaskExecutor.execute(NPStringFog.decode(""), task);
		} catch (Throwable e) {
			ErrorLogger.logThrowable(NPStringFog.decode(""), TAG, e);
		}
	}

	/**
	 * Initialises dataManager on the calling thread, then on TaskExecutor builds a device event
	 * report with buildSdkInfo(false), writes it to a new file and sends it; any failure inside
	 * the task is swallowed.
	 */
	public void reportDeviceInfo(final Context context) {
		Logger2.debug(NPStringFog.decode(""), NPStringFog.decode(""));
		dataManager.init();
		BaseTask task = new BaseTask() {
			@Override
			public void execute() {
				try {
					EncoderHelper event = dataManager.collect();
					JSONObject eventBody = new JSONObject();
					eventBody.put(NPStringFog.decode(""), CrashReporter.buildSdkInfo(false));

					JSONArray jsonArray = new JSONArray();
					final JSONObject jsonEvent = new JSONObject();
					jsonEvent.put(NPStringFog.decode(""), CrashReporter.buildTextReport(NPStringFog.decode("")));
					jsonEvent.put(NPStringFog.decode(""), CrashReporter.buildEventInfo(context, event));
					jsonArray.put(jsonEvent);

					eventBody.put(NPStringFog.decode(""), jsonArray);
					eventBody.put(NPStringFog.decode(""), NPStringFog.decode(""));

					Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + eventBody.toString());
					reportPath = createLogPath();
					FileUtils.writeJsonObject(reportPath, eventBody);
					sendReport(context, eventBody, reportPath);
				} catch (Throwable e) {
				}
			}
		};
		TaskExecutor.execute(NPStringFog.decode(""), task);
	}

	/**
	 * The name is DateUtils.formatNow() placed between the folder prefix and the file suffix, so
	 * it depends only on the moment of the call.
	 */
	private String createLogPath() {
		String prefix = NPStringFog.decode("");
		String name = DateUtils.formatNow();
		return prefix + File.separator + name + NPStringFog.decode("");
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		final String message = NPStringFog.decode("");
		final String TAG = NPStringFog.decode("");

		Logger2.debug(TAG, message);
		// Guard against a crash raised again while this thread is already handling one
		if (handlingThread == Thread.currentThread()) {
			Logger2.errorAll(TAG, NPStringFog.decode(""));
			return;
		}

		// Cleared in the finally block so a later crash on this thread is reported again even if
		// reporting or the chained handler throws.
		handlingThread = Thread.currentThread();
		try {
			this.reportThrowable(this.wrapThrowable(thread, ex));
			Thread.UncaughtExceptionHandler handler = this.defaultHandler;
			// Skipping this object avoids the handler calling itself without end if it had been
			// recorded as its own previous handler.
			if (handler != this && handler != null) {
				handler.uncaughtException(thread, ex);
			}
		} finally {
			handlingThread = null;
		}
	}
}
