/*
 * Keeps one shared policy configuration in memory, fetched from a server or loaded from the copy
 * in PreferenceStore. requestToken sends an encrypted request carrying the app key, signature hash
 * and operator list. On code 0 it replaces the stored copy, parses the reply into info and records
 * in diff how the new policy compares with the old one. requestPhone sends the same body to a
 * second endpoint and saves the reply on success. applyResult decides per region whether to reuse
 * info or refetch, fills a LoginSession and may schedule a background check built by
 * createCheckTask; getInstance needs setFactory to have run first.
 */
package cn.jiguang.verifysdk.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.jiguang.verifysdk.report.ReportUtils;
import cn.jiguang.verifysdk.report.ResultReport;
import cn.jiguang.verifysdk.impl.FeatureSwitch;
import cn.jiguang.verifysdk.operator.OperatorFactory;
import cn.jiguang.verifysdk.storage.PreferenceStore;
import cn.jiguang.verifysdk.test.DebugReporter;
import cn.jiguang.verifysdk.util.EncryptedRequester;
import cn.jiguang.verifysdk.util.HttpClient;
import cn.jiguang.verifysdk.util.SystemInfoUtils;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthManager {
    /**
     * Parsed policy shared by all callers: set by requestToken on success, by hasInfo from storage
     * and by applyResult, and read by applyResult under the instance lock.
     */
    private PolicyConfig info;
    /**
     * Holds the compareInfo result from the last successful fetch, or a constant set by hasInfo
     * when info came from storage; applyResult copies it into each session.
     */
    private String diff = NPStringFog.decode("");
    private static volatile AuthManager instance;
    private static final Object lock = new Object();
    /**
     * Must be set through setFactory before the first getInstance call, otherwise factory.create()
     * throws NullPointerException.
     */
    private static Factory factory;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check inside the lock stops two racing threads from both calling factory.create().
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = factory.create();
                }
            }
        }
        return instance;
    }

    /**
     * Returns (error, null) on failure or (null, info) on success. Codes 2998, 3001, 3003 and 3004
     * become 2013 with the raw message kept. Any other failure becomes 2011, with the raw code put
     * in front of the message. A thrown exception also counts as 2011, so a report is still sent
     * even if sendRequest never returns.
     */
    public Pair<Pair<Integer, String>, PolicyConfig> requestToken(Context context, HttpClient.RequestListener requestListener) {
        String TAG = NPStringFog.decode("");

        // Runs requestPhone first on the same thread, so every token request is preceded by a
        // blocking phone request whose result is not used here.
        prefetch(context);

        long sT = System.currentTimeMillis();

        ResultReport report = new ResultReport(System.currentTimeMillis() / 1000);
        report.markStart();

        VerifyLog.debug(TAG, NPStringFog.decode(""));
        int code = 2011;
        String msg = null;

        String url = SessionInfo.getTokenLabel();
        EncryptedRequester requester = new EncryptedRequester(url);
        try {
            // Captured before the request so compareInfo can set the new policy against the
            // previous one.
            PolicyConfig oldInfo = info;
            String appKey = SystemInfoUtils.getChannelName(context);
            JSONObject header = new JSONObject();
            header.put(NPStringFog.decode(""), appKey);
            header.put(NPStringFog.decode(""), SystemInfoUtils.getAppSignatureHash(context));
            header.put(NPStringFog.decode(""), buildOperators(context));
            header.put(NPStringFog.decode(""), NPStringFog.decode(""));

            VerifyLog.verbose(TAG, NPStringFog.decode("") + url);
            DebugReporter.report(5001, NPStringFog.decode(""), url);
            Pair<Integer, String> result = requester.sendRequest(header.toString(), appKey, true, requestListener);
            code = result.first;
            msg = result.second;

            if (code == 0) {
                // Storage is cleared before the write, so the new reply replaces everything
                // PreferenceStore held. If parse then throws, the catch turns the result into 2011
                // while storage stays cleared and info keeps its old value.
                PreferenceStore.clearAll();
                info = PolicyConfig.parse(msg);
                PreferenceStore.writePrimary(msg);
                diff = compareInfo(oldInfo, info);
            }

        } catch (Throwable e) {
            msg = e.toString();
            code = 2011;
        }

        if (code != 0) {
            VerifyLog.warn(TAG, NPStringFog.decode("") + code + msg);
            VerifyLog.debug(TAG, NPStringFog.decode("") + (System.currentTimeMillis() - sT));

            int errCode = 2011;
            // Example: code 3003 gives errCode 2013 with msg unchanged; code 500 gives errCode
            // 2011 and a msg that starts with 500 followed by the original message.
            if (code == 2998 ||  code == 3001 || code == 3003 || code == 3004) {
                errCode = 2013;
            } else {
                msg = code + NPStringFog.decode("") + msg;
            }

            report.setResultCode(errCode);
            // On this failure path info has not been replaced, so the report carries the stage
            // operator of the previous policy.
            report.setErrorMessage(ReportUtils.getStageOperator(info));
            report.computeDuration();
            report.reportIfAllowed(context);
            DebugReporter.report(5004, NPStringFog.decode(""), new Object[]{msg});
            return new Pair<>(new Pair<>(errCode, msg), null);
        }

        report.setResultCode(code);
        report.setErrorMessage(ReportUtils.getStageOperator(info));
        report.computeDuration();
        report.reportIfAllowed(context);
        DebugReporter.report(5003, NPStringFog.decode(""), new Object[]{msg});
        VerifyLog.verbose(TAG, NPStringFog.decode("") + msg);
        VerifyLog.debug(TAG, NPStringFog.decode("") + (System.currentTimeMillis() - sT));
        return new Pair<>(null, info);
    }

    /**
     * Same request body and error folding as requestToken, but sent to the endpoint from
     * SessionInfo.getTokenText, with 19005 as the default failure code. On success the reply text
     * is returned as the phone value and persisted. Unlike requestToken, no ResultReport is sent.
     */
    public Pair<Pair<Integer, String>, String> requestPhone(Context context, HttpClient.RequestListener requestListener) {
        String TAG = NPStringFog.decode("");
        long sT = System.currentTimeMillis();

        String msg = null;
        String phone = null;
        String path = SessionInfo.getTokenText();
        VerifyLog.debug(TAG, NPStringFog.decode("") + path);
        int code = 19005;

        EncryptedRequester requester = new EncryptedRequester(path);
        try {
            String appKey = SystemInfoUtils.getChannelName(context);
            JSONObject data = new JSONObject();
            data.put(NPStringFog.decode(""), appKey);
            data.put(NPStringFog.decode(""), SystemInfoUtils.getAppSignatureHash(context));
            data.put(NPStringFog.decode(""), buildOperators(context));
            data.put(NPStringFog.decode(""), NPStringFog.decode(""));

            VerifyLog.verbose(TAG, NPStringFog.decode("") + path);
            DebugReporter.report(19001, NPStringFog.decode(""), path);
            Pair<Integer, String> result = requester.sendRequest(data.toString(), appKey, true, requestListener);

            code = result.first;
            msg = result.second;
            if (code == 0) {
                phone = msg;
            }

        } catch (Throwable e) {
            msg = e.toString();
            code = 19005;
        }

        if (code != 0) {
            VerifyLog.warn(TAG, NPStringFog.decode("") + msg);
            VerifyLog.debug(TAG, NPStringFog.decode("") + (System.currentTimeMillis() - sT));

            int errCode = 19005;
            if (code == 2998 ||  code == 3001 || code == 3003 || code == 3004) {
                errCode = 2013;
            } else {
                msg = code + NPStringFog.decode("") + msg;
            }
            DebugReporter.report(19004, NPStringFog.decode(""), new Object[]{msg});
            return new Pair<>(new Pair<>(errCode, msg), null);
        }

        DebugReporter.report(19003, NPStringFog.decode(""), new Object[]{msg});
        VerifyLog.verbose(TAG, NPStringFog.decode("") + msg);
        // Persisted only on the success path, once code 0 has been confirmed.
        PrefStore.getInstance().writeExtra(context, msg);
        VerifyLog.debug(TAG, NPStringFog.decode("") + (System.currentTimeMillis() - sT));
        return new Pair<>(null, phone);
    }

    public PolicyConfig getInfo() {
        return info;
    }

    public String getDiff() {
        return diff;
    }

    /**
     * The task yields true when the saved policy time is within a day, or when a refetch through
     * requestToken returns a policy; any exception yields false. As a FutureTask it must be run,
     * here by FeatureSwitch.schedule, before get() returns.
     */
    public FutureTask<Boolean> createCheckTask(Context context) {
        return new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String TAG = NPStringFog.decode("");
                boolean isValid = false;
                try {
                    if (!isFresh(AuthManager.this)) {
                        DebugReporter.report(5005, NPStringFog.decode(""));
                        VerifyLog.debug(TAG, NPStringFog.decode(""));
                        // Calls requestToken on the singleton, which also runs prefetch and, on
                        // success, replaces its info and diff.
                        Pair<Pair<Integer, String>, PolicyConfig> result = getInstance().requestToken(context, null);
                        if (result.second != null) {
                            isValid = true;
                        }
                    } else {
                        DebugReporter.report(5006, NPStringFog.decode(""));
                        isValid = true;
                    }
                } catch (Throwable e) {
                    VerifyLog.warn(TAG, NPStringFog.decode("") + e.getMessage());
                }
                DebugReporter.report(5007, NPStringFog.decode(""), isValid);
                return isValid;
            }
        });
    }

    /**
     * Returns one of four constant results: one when the new policy is null, one when there was no
     * previous policy, and otherwise one of two depending on whether both policies give the same
     * stage operator.
     */
    private String compareInfo(PolicyConfig clientInfo, PolicyConfig serverInfo) {
        String result = NPStringFog.decode("");
        if (serverInfo == null) {
            return result;
        }
        result = NPStringFog.decode("");
        if (clientInfo == null) {
            return result;
        }
        result = TextUtils.equals(ReportUtils.getStageOperator(clientInfo), ReportUtils.getStageOperator(serverInfo)) ? NPStringFog.decode("") : NPStringFog.decode("");
        return result;
    }

    /**
     * Synchronized on the instance, the same monitor applyResult locks. Java monitors are
     * reentrant, so the call from requestToken inside applyResult does not block itself. The
     * listener callbacks are empty, so this phone request reports no progress.
     */
    public synchronized void prefetch(Context context) {
        requestPhone(context, new HttpClient.RequestListener() {
            @Override
            public void onStart() { }
            @Override
            public void onFinish() { }
        });
    }

    private JSONArray buildOperators(Context context) {
        JSONArray array = new JSONArray();

        // Keeps the order in which OperatorFactory returns the operators.
        for (String op : OperatorFactory.getOperators()) {
            array.put(op);
        }

        return array;
    }

    public interface Factory {
        AuthManager create();
    }

    public static void setFactory(Factory factory) {
        AuthManager.factory = factory;
    }

    /**
     * Freshness depends only on the saved auth time, not on whether info is set.
     */
    public static boolean isFresh(AuthManager authManager) {
        return authManager.isWithinDay();
    }
    
    /**
     * Runs under the instance lock. It fetches a policy when info is null or isPolicyValid(region)
     * is true, and otherwise reuses info. It fails with 4031 or 4033 for two specific regions
     * lacking entries, and returns false with no code for other regions. It refetches if the
     * policy is still valid for the region. It succeeds only when info ends non-null with
     * isPolicyValid false, and then sets the FeatureSwitch flag. Any other outcome sets 2006; an
     * exception is logged and returns false.
     */
    public boolean applyResult(boolean osCheckAuth, final String region, LoginSession session) {
        String TAG = NPStringFog.decode("");
        synchronized (this) {
            try {
                DebugReporter.report(5009, NPStringFog.decode(""), osCheckAuth);
                // The background check is scheduled only when a policy is in memory or can be
                // loaded; hasInfo may fill info from storage as a side effect.
                if (osCheckAuth && getInstance().hasInfo()) {
                    FeatureSwitch.getInstance().schedule(createCheckTask(session.context));
                }

                if (info == null || info.isPolicyValid(region)) {
                    Pair<Pair<Integer, String>, PolicyConfig> auth = requestToken(session.context, new HttpClient.RequestListener() {
                        @Override
                        public void onStart() {
                            session.tracker.start();
                        }

                        @Override
                        public void onFinish() {
                            session.tracker.finish();
                        }
                    });
                    // A non-null first element means the fetch failed; its code and message go to
                    // the session and the method stops.
                    if (auth.first != null) {
                        session.message = auth.first.second;
                        session.setErrorCode(auth.first.first);
                        return false;
                    }
                    this.info = auth.second;
                    session.fromNetwork = true;
                } else {
                    session.info = this.info;
                    session.fromNetwork = false;
                }
                session.diff = diff;

                // Example: a region that matches neither constant returns false here without any
                // error code on the session.
                if (info != null && !info.hasEntries(region)) {
                    if (NPStringFog.decode("").equals(region)) {
                        session.message = NPStringFog.decode("");
                        session.setErrorCode(4031);
                    } else if (NPStringFog.decode("").equals(region)) {
                        session.message = NPStringFog.decode("");
                        session.setErrorCode(4033);
                    }
                    return false;
                }

                if (info != null && info.isPolicyValid(region)) {
                    Pair<Pair<Integer, String>, PolicyConfig> result = requestToken(session.context, null);
                    if (result.first != null) {
                        session.message = result.first.second;
                        session.setErrorCode(result.first.first);
                        return false;
                    }
                    this.info = result.second;
                    session.fromNetwork = true;
                    session.diff = diff;
                }

                if (info != null && !info.isPolicyValid(region)) {
                    session.info = this.info;
                    FeatureSwitch.getInstance().flag.set(true);
                    return true;
                } else {
                    session.setErrorCode(2006);
                    return false;
                }
            } catch (Throwable e) {
                VerifyLog.notice(TAG, NPStringFog.decode("") + e);
            }
            return false;
        }
    }

    // The stored policy counts as fresh for one day after it was saved
    private boolean isWithinDay() {

        // A missing time reads as -1, so the difference is about the whole current epoch time and
        // the policy counts as stale.
        long lastTime = PreferenceStore.readAuthTime(-1L);

        // Math.abs also treats a saved time more than a day in the future as stale; 86400000 ms is
        // 24 × 60 × 60 × 1000.
        return Math.abs(System.currentTimeMillis() - lastTime) < 86400000L;
    }

    /**
     * When info is null it is parsed from PreferenceStore's primary entry, and diff is reset to a
     * constant. A JSONException is printed and leaves info null, so the method returns false.
     */
    public boolean hasInfo() {

        String TAG = NPStringFog.decode("");

        if (info != null) {
            DebugReporter.report(5008, TAG, true);
            return true;
        } else {
            String preInfo = PreferenceStore.readPrimary(null);
            if (preInfo != null) {
                try {
                    DebugReporter.report(5011, NPStringFog.decode(""), preInfo);
                    info = PolicyConfig.parse(preInfo);
                    diff = NPStringFog.decode("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        boolean flag = (info != null);
        DebugReporter.report(5008, TAG, flag);
        return flag;
    }
}
