/*
 * Wraps a LoginManager client behind the OperatorBase interface and turns its JSON replies into
 * OperatorCallback results. A single shared instance is built lazily by getInstance through a
 * factory that a subclass must register with setFactory first. The application context and the
 * channel are static and shared. initForLogin or initForToken store the credentials. loginAuth,
 * getToken or a subclass's preLogin then start a LoginManager request, and the reply goes to
 * handleJsonResponse, handleResponse or handleResult, each of which maps the reply's code to a
 * numeric result code.
 */
package cn.jiguang.verifysdk.operator.auth.handler;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.verifysdk.operator.auth.OperatorBase;
import cn.jiguang.verifysdk.operator.auth.OperatorCallback;
import cn.jiguang.verifysdk.util.HashUtil;
import cn.jiguang.verifysdk.util.VerifyLog;

import app.core3.LoginManager;
import app.auth.DebugLog;
import app.auth.LicenseStore;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONObject;

public abstract class BaseAuthHandler extends OperatorBase {
    /**
     * Shared instance set by getInstance. It stays null if creation failed, so the next
     * getInstance call tries again.
     */
    protected static OperatorBase instance;
    /**
     * Captured only when getInstance succeeds and used by every getClient call in the instance
     * methods; null before then.
     */
    protected static Context appContext;
    /**
     * Must be set through setFactory before the first getInstance call. With no factory, the
     * create call throws, the Throwable branch logs it, and getInstance returns null.
     */
    private static AuthHandlerFactory factory;
    /**
     * Static, so the value reported by getChannel and passed to every callback is shared by all
     * instances; UiAuthHandler resets it before each login.
     */
    protected static String channel = OperatorBase.DEFAULT_CHANNEL;
    /**
     * Created lazily by getClient and reused on later calls from this object.
     */
    private LoginManager client;
    protected String appId;
    protected String appKey;

    /**
     * Uses double-checked creation: the outer check skips the lock once an instance exists, and
     * the inner check stops two racing threads from both building one. NoClassDefFoundError,
     * raised when a class cannot be loaded at runtime, is logged at debug level with the channel;
     * any other failure is logged as a warning. In both cases null is returned.
     */
    public static OperatorBase getInstance(Context context) {
        String prefix = NPStringFog.decode("");
        if (instance == null) {
            synchronized (BaseAuthHandler.class) {
                if (instance == null) {
                    try {
                        BaseAuthHandler handler = factory.create(context);
                        // The context and the instance are stored only after the factory returns,
                        // so a failed create leaves both fields untouched.
                        appContext = context.getApplicationContext();
                        instance = handler;
                    } catch (NoClassDefFoundError e) {
                        VerifyLog.debug(NPStringFog.decode(""), new StringBuilder(prefix).append(channel).toString());
                    } catch (Throwable e) {
                        VerifyLog.warnWithThrowable(NPStringFog.decode(""),
                                NPStringFog.decode(""), e);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Handled commands other than the environment check still reach super.handleCommand
     * afterwards. The environment check returns the client's answer directly and skips the parent.
     */
    @Override
    public Object handleCommand(int command, Object argument) {
        if (OperatorBase.CMD_SET_DEBUG == command) {
            // The argument must be a non-null Boolean; any other value makes the cast or the
            // unboxing throw.
            DebugLog.enabled = (Boolean) argument;
        } else if (OperatorBase.CMD_CLEAR_STATE == command) {
            // makes sure the client exists before its state is cleared
            this.getClient(appContext);
            // A failure while clearing is only printed, so the command still reaches the parent
            // handler.
            try {
                LicenseStore.clearState(true);
                DebugLog.debug(NPStringFog.decode(""),
                        NPStringFog.decode(""));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (OperatorBase.CMD_CHECK_ENVIRONMENT == command) {
            // The argument must be a Context; the client receives that context's application
            // context.
            return this.getClient(appContext).checkEnvironment(((Context) argument).getApplicationContext());
        }
        return super.handleCommand(command, argument);
    }

    @Override
    public String getChannel() {
        return channel;
    }

    @Override
    public void loginAuth(final OperatorCallback callback) {
        String message = new StringBuilder(NPStringFog.decode("")).append(this.appId)
                .append(NPStringFog.decode("")).append(this.appKey).toString();
        VerifyLog.info(NPStringFog.decode(""), message);
        // The succeed and code arguments of the reply are not read; only the JSON goes to
        // handleJsonResponse, which uses the 6000-series result codes.
        this.getClient(appContext).startTimedLogin(this.appId, this.appKey, new ResponseCallback() {
            @Override
            public void onResponse(boolean succeed, int code, JSONObject response) {
                BaseAuthHandler.this.handleJsonResponse(response, callback);
            }
        });
    }

    /**
     * Only the app id and key are kept; mode and extras are not read.
     */
    @Override
    public void initForLogin(String appId, String appKey, int mode, Bundle extras) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Maps a quick-login reply to 2000 or 2001. Code 103000 with a non-empty token gives 2000 with
     * type NORMAL, and 103000 with an empty token gives 2001, still NORMAL. 105012 gives 2001 with
     * type UNSUPPORTED, 105013 gives 2001 with type DISABLED, and any other code gives 2001 with
     * an empty type. A missing code reads as -1.
     */
    private void handleResponse(JSONObject response, OperatorCallback callback) {
        try {
            int code = response.optInt(NPStringFog.decode(""), -1);
            String token = response.optString(NPStringFog.decode(""));
            String raw = response.toString();
            boolean success;
            String resultType;
            if (code != 103000) {
                success = false;
                resultType = code != 105012 ? code != 105013 ? "" : OperatorBase.RESULT_TYPE_DISABLED
                        : OperatorBase.RESULT_TYPE_UNSUPPORTED;
            } else {
                resultType = OperatorBase.RESULT_TYPE_NORMAL;
                success = !TextUtils.isEmpty(token);
            }
            String message = response.optString(NPStringFog.decode(""));
            String extraInfo = response.optString(NPStringFog.decode(""));
            String bundleValue = response.optString(NPStringFog.decode(""));
            Bundle bundle = new Bundle();
            bundle.putString(NPStringFog.decode(""), bundleValue);
            int resultCode = success ? 2000 : 2001;
            callback.onResult(channel, raw, resultCode, resultType, code, message, token, "", extraInfo, bundle);
        } catch (Throwable e) {
            String message = new StringBuilder(NPStringFog.decode("")).append(e).toString();
            VerifyLog.warn(NPStringFog.decode(""), message);
            String errorMessage = e.getMessage();
            String raw = response == null ? null : response.toString();
            callback.onResult(channel, raw, 2001, "", -1, errorMessage, "", "", "", null);
        }
    }

    /**
     * Returns the cached client, or fetches LoginManager.getInstance, caches it on this object and
     * marks it enabled before returning it.
     */
    public LoginManager getClient(Context context) {
        LoginManager current = this.client;
        if (current != null) {
            return current;
        }
        VerifyLog.debug(NPStringFog.decode(""), NPStringFog.decode(""));
        LoginManager created = LoginManager.getInstance(context);
        this.client = created;
        created.enabled = true;
        return created;
    }

    @Override
    public void getToken(final OperatorCallback callback) {
        String message = new StringBuilder(NPStringFog.decode("")).append(this.appId)
                .append(NPStringFog.decode("")).append(this.appKey).toString();
        VerifyLog.info(NPStringFog.decode(""), message);
        // Replies to a quick-login request go to handleResponse, which uses the 2000-series result
        // codes.
        this.getClient(appContext).startQuickLogin(this.appId, this.appKey, new ResponseCallback() {
            @Override
            public void onResponse(boolean succeed, int code, JSONObject response) {
                BaseAuthHandler.this.handleResponse(response, callback);
            }
        });
    }

    /**
     * Must run before getInstance first succeeds; after that, getInstance returns the existing
     * instance and the factory is not consulted.
     */
    public static void setFactory(AuthHandlerFactory factory) {
        BaseAuthHandler.factory = factory;
    }

    @Override
    public void initForToken(String appId, String appKey, int mode, Bundle extras) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Maps a timed-login reply to the 6000-series codes. 103000 with a token gives 6000, while
     * 103000 with an empty token falls through the chain to 6001. 200020 gives 6002 and 200040
     * gives 6003, both with type NORMAL. 103119 gives 2017, 103902 gives 6006, and anything else
     * gives 6001 with an empty type.
     */
    public void handleJsonResponse(JSONObject response, OperatorCallback callback) {
        String empty = "";
        String prefix = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        try {
            VerifyLog.verbose(tag, new StringBuilder(prefix).append(response).toString());
            String raw = response.toString();
            int code = response.optInt(NPStringFog.decode(""), -1);
            String token = response.optString(NPStringFog.decode(""));
            boolean success;
            String resultType;
            if (code != 103000) {
                success = false;
                if (code != 200020 && code != 200040) {
                    resultType = "";
                } else {
                    resultType = OperatorBase.RESULT_TYPE_NORMAL;
                }
            } else {
                resultType = OperatorBase.RESULT_TYPE_NORMAL;
                success = !TextUtils.isEmpty(token);
            }
            String primaryMessage = response.optString(NPStringFog.decode(""));
            // Falls back to a second field when the first message is blank.
            String message = HashUtil.isBlank(primaryMessage) ? response.optString(NPStringFog.decode("")) : primaryMessage;
            String bundleValue = response.optString(NPStringFog.decode(""));
            Bundle bundle = new Bundle();
            bundle.putString(NPStringFog.decode(""), bundleValue);
            int resultCode = success ? 6000
                    : code == 200020 ? 6002
                    : code == 200040 ? 6003 : code == 103119 ? 2017 : code == 103902 ? 6006 : 6001;
            callback.onResult(channel, raw, resultCode, resultType, code, message, token, "", "", bundle);
        } catch (Throwable e) {
            VerifyLog.warnWithThrowable(tag, NPStringFog.decode(""), e);
            String raw = response != null ? response.toString() : empty;
            String errorMessage = e.getMessage();
            callback.onResult(channel, raw, 6001, "", -1, errorMessage, "", "", "", null);
        }
    }

    /**
     * Maps a pre-login reply to 7000 or 7001. It starts from 7001, so any path that does not set a
     * result keeps that value.
     */
    public void handleResult(boolean succeed, JSONObject response, OperatorCallback callback) {
        String succeedPrefix = NPStringFog.decode("");
        String jsonPrefix = NPStringFog.decode("");
        String empty = "";
        String tag = NPStringFog.decode("");
        try {
            VerifyLog.verbose(tag, new StringBuilder(jsonPrefix).append(response).toString());
            VerifyLog.verbose(tag, new StringBuilder(succeedPrefix).append(succeed).toString());
            int resultCode = 7001;
            int code;
            String raw;
            String message;
            String extraInfo;
            // A null response is reported as 7001 with code -1 and empty strings instead of
            // throwing.
            if (response == null) {
                VerifyLog.error(tag,
                        NPStringFog.decode(""));
                code = -1;
                raw = "";
                message = "";
                extraInfo = "";
            } else {
                raw = response.toString();
                String messageKey = NPStringFog.decode("");
                String codeKey = NPStringFog.decode("");
                boolean success;
                // When the request reports success, the same field is read as a boolean flag, and
                // both code 103000 and that flag must hold; for example, code 103000 with the flag
                // false gives 7001. On failure the field is read as message text and only the code
                // is checked.
                if (succeed) {
                    code = response.optInt(codeKey, -1);
                    boolean accepted = response.optBoolean(messageKey);
                    message = "";
                    extraInfo = "";
                    success = code == 103000 && accepted;
                } else {
                    code = response.optInt(codeKey, -1);
                    message = response.optString(messageKey);
                    extraInfo = response.optString(NPStringFog.decode(""));
                    success = code == 103000;
                }
                if (success) {
                    resultCode = 7000;
                } else if (code == 103119) {
                    resultCode = 2017;
                } else {
                    // Every other failure replaces the message with a fixed text.
                    message = NPStringFog.decode("");
                }
            }
            callback.onResult(channel, raw, resultCode, "", code, message, "", extraInfo, "", null);
        } catch (Throwable e) {
            VerifyLog.warnWithThrowable(tag,
                    new StringBuilder(NPStringFog.decode(""))
                            .append(e.getMessage()).toString(), e);
            String errorMessage = e.getMessage();
            String raw = response != null ? response.toString() : empty;
            callback.onResult(channel, raw, 7001, "", -1, errorMessage, "", "", "", null);
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Supplies the concrete handler for getInstance; it is called under the class lock, only while
     * no instance exists.
     */
    public interface AuthHandlerFactory {
        BaseAuthHandler create(Context context);
    }
}
