/*
 * Builds, sends and interprets the binary handshake messages exchanged over a BaseConnection, and
 * keeps the related client settings in ConfigStore. sendBootstrap sends an auth packet and, on a
 * zero server code, saves the returned session id, key and device id; sendRequest sends a register
 * packet and stores the server's session id and session time. Both take a new number from
 * nextSequence, wrap the packet with a session key from PacketBuilder, call receivePacket with
 * 20000, track the attempt under a ReportManager2 category and report failures through
 * ErrorReporter. encryptPayload and decryptPayload share one header layout for a separately
 * framed, optionally gzipped AES payload. The static fields cachedDeviceId, enabledFlag and
 * lastRandom carry state between calls.
 */
package cn.jiguang.net;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import app.util.StringFormatter;

import cn.jiguang.action.ActionException;
import cn.jiguang.action.ConnectionManager;
import cn.jiguang.action.RetryHandler;
import cn.jiguang.action.ServiceInvoker;
import cn.jiguang.action3.CoreBridge;
import cn.jiguang.bridge.DeviceSyncHelper;
import cn.jiguang.bridge.RemoteConfigCache;
import cn.jiguang.config2.SdkCore;
import cn.jiguang.connection.BaseConnection;
import cn.jiguang.deviceinfo.ByteWriter;
import cn.jiguang.deviceinfo.DeviceIdHelper;
import cn.jiguang.deviceinfo.DeviceInfo;
import cn.jiguang.deviceinfo.ErrorMessages;
import cn.jiguang.deviceinfo.ReportEntry;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.log.PushInitializer;
import cn.jiguang.packet.CommandResponse;
import cn.jiguang.packet.PacketBuilder;
import cn.jiguang.packet.PacketHeader;
import cn.jiguang.packet.PacketReceiver;
import cn.jiguang.packet.ServerResponse;
import cn.jiguang.report.ReportManager2;
import cn.jiguang.report.TrafficStats;
import cn.jiguang.logging.Logger2;
import cn.jiguang.session.ReportSender;
import cn.jiguang.storage.ConfigItem;
import cn.jiguang.storage.ConfigStore;
import cn.jiguang.util.AppContext;
import cn.jiguang.util.CipherUtil;
import cn.jiguang.util.DeviceIdManager;
import cn.jiguang.util.GeneralUtils;
import cn.jiguang.util.HashUtils;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.PackageUtils;
import cn.jiguang.internal.JConstants;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议客户端。
 *
 * 负责构建、压缩加密并收发与服务器交互的报文，
 * 解析服务器响应并根据返回的错误码采取对应动作。
 */
public class ProtocolClient {

    /**
     * 发送请求报文并处理服务器返回的结果。
     */
    public static int sendRequest(Context context, BaseConnection connection, long seqId, String extra) {
        int status;
        String errMsg;
        String countryName;
        // The hex digest of extra becomes puid; a null digest is replaced by the empty string, so
        // the register packet never receives null for this field.
        String imei = HashUtils.digestStringToHex(extra);
        String puid = (imei != null) ? imei : "";
        String androidId = SdkCore.getUniqueId(context);
        ServiceInvoker invoker = ServiceInvoker.getInstance();
        byte encryptType = invoker.getEncryptType(context);
        String invokerKey = invoker.getAppKey();

        Logger2.infoFormatted(NPStringFog.decode(""), NPStringFog.decode("") + seqId + NPStringFog.decode("") + androidId + NPStringFog.decode("") + invokerKey + NPStringFog.decode("") + ((int) encryptType));

        short sdkVersionInt = invoker.getShortVersion();

        int netType = NetworkUtils.getNetworkType(context);
        String imsi = DeviceIdManager.getDeviceId(context);

        // The dispatched result is used only when it is a Bundle. Two doubles, each defaulting to
        // 200.0 when absent, and one long are copied into adTrackJson. A failure partway through
        // keeps whatever was already put.
        Object adTrackResult = ActionDispatcher.dispatch(context, NPStringFog.decode(""), null);
        JSONObject adTrackJson = new JSONObject();

        try {
            if (adTrackResult instanceof Bundle) {
                Bundle bundle = (Bundle) adTrackResult;

                try {
                    adTrackJson.put(NPStringFog.decode(""), bundle.getDouble(NPStringFog.decode(""), 200.0D));
                    adTrackJson.put(NPStringFog.decode(""), bundle.getDouble(NPStringFog.decode(""), 200.0D));
                    adTrackJson.put(NPStringFog.decode(""), bundle.getLong(NPStringFog.decode("")));
                }
                catch (Throwable ignored) {}
            }
        }
        catch (Throwable ignored) {}

        // errMsg first carries this JSON text, or "" when nothing was copied, as a register field.
        // Further down, the same variable is reused for error text, after the packet has already
        // been built.
        if (adTrackJson.length() > 0) {
            errMsg = adTrackJson.toString();
        } else {
            errMsg = "";
        }

        // A null result yields an empty country; otherwise the value is upper-cased, e.g. "us"
        // becomes "US".
        String simCountry = HashUtils.removeMatches(String.format(Locale.ENGLISH, getCountryCode(context)));

        if (simCountry == null) {
            countryName = "";
        } else {
            countryName = simCountry.toUpperCase();
        }

        String appKey = SdkCore.getAppKey(context);
        int sdkVersionInt2 = ReportSender.version;

        Logger2.debug(NPStringFog.decode(""),
                NPStringFog.decode("") + seqId + NPStringFog.decode("") + sdkVersionInt + NPStringFog.decode("") + netType + NPStringFog.decode("") + (!HashUtils.isNullOrBlank(imsi)) + NPStringFog.decode("") + errMsg + NPStringFog.decode("") + countryName + NPStringFog.decode("") + appKey + NPStringFog.decode("") + invokerKey + NPStringFog.decode("") + sdkVersionInt2);

        Logger2.debugFormatted(NPStringFog.decode(""),
                NPStringFog.decode("") + countryName);

        int connectionPriority = ConnectionManager.getPriority();

        Logger2.debugFormatted(NPStringFog.decode(""),
                NPStringFog.decode("") + connectionPriority);

        // A null or empty array gives an empty action list.
        JSONArray allowedActions = invoker.getAllowedActionsArray(context);
        String actionList = joinIntArray(allowedActions);

        Logger2.debug(NPStringFog.decode(""),
                NPStringFog.decode("") + actionList);

        // nextSequence is called here, so each attempt, including every 1015 retry below, consumes
        // and persists a new sequence number.
        byte[] registerPacket = PacketBuilder.buildRegisterPacket(
                nextSequence(context),
                seqId, puid, androidId, invokerKey,
                sdkVersionInt, encryptType, netType, imsi, errMsg, countryName, appKey, sdkVersionInt2,
                connectionPriority, actionList);

        Logger2.info(NPStringFog.decode(""),
                NPStringFog.decode("") + Integer.toBinaryString((encryptType & 0xFF)));

        // sessionInfo.encryptType, not the encryptType read from the invoker above, is what the
        // 1015 branch checks and disables.
        PacketBuilder.SessionInfo sessionInfo = PacketBuilder.buildSession(context, seqId, extra);
        byte[] wrapped = PacketBuilder.wrapPacket(context, registerPacket, sessionInfo.sessionKey);

        // Return codes: -1 when wrapping yields nothing, -2 when sendPacket reports non-zero, -3
        // when receivePacket throws, -6 when it returns null, and -4 when the reply is unparsable
        // or not command 1. Any other return is the server's code.
        if (wrapped == null || wrapped.length < 1) {
            errMsg = NPStringFog.decode("");
            ErrorReporter.reportError(context, 1100, errMsg);
            return -1;
        }

        // queryCount opens a category 3 entry before sending. Each failure path closes it with
        // addDetail and its code; the success path closes it with addCount.
        long reportRequestId = ReportManager2.queryCount(context, 3);
        if (connection.sendPacket(wrapped) != 0) {
            ErrorReporter.reportError(context, 1101, NPStringFog.decode(""));
            ReportManager2.addDetail(context, 3, reportRequestId,
                    1101, NPStringFog.decode(""));
            return -2;
        }
        // Sent bytes are recorded only after sendPacket succeeds.
        TrafficStats.getInstance().recordRequest(connection.host + NPStringFog.decode("") + connection.port, NPStringFog.decode(""), wrapped.length);

        ByteBuffer byteBuffer;
        try {
            byteBuffer = connection.receivePacket(20000);
        } catch (ActionException e) {
            Logger2.warnFormatted(NPStringFog.decode(""), NPStringFog.decode("") + e);

            ErrorReporter.reportError(context, 1102, NPStringFog.decode(""));
            ReportManager2.addDetail(context, 3, reportRequestId,
                    1102, NPStringFog.decode(""));
            return -3;
        }

        if (byteBuffer == null) {
            errMsg = NPStringFog.decode("");

            Logger2.warnFormatted(NPStringFog.decode(""), errMsg);
            ErrorReporter.reportError(context, 1105, errMsg);
            ReportManager2.addDetail(context, 3, reportRequestId,
                    1105, NPStringFog.decode(""));
            return -6;
        }

        Pair<PacketHeader, ByteBuffer> received = PacketReceiver.parsePacket(context, byteBuffer.array(), "");

        if (received == null || received.first == null || received.second == null
                || ((PacketHeader) received.first).command != 1) {
            errMsg = NPStringFog.decode("");

            Logger2.warnFormatted(NPStringFog.decode(""), errMsg);
            ErrorReporter.reportError(context, 1103, errMsg);
            ReportManager2.addDetail(context, 3, reportRequestId,
                    1103, NPStringFog.decode(""));
            // Received bytes are recorded on both the rejected path and the accepted path, so the
            // traffic totals include replies that failed validation.
            TrafficStats.getInstance().recordTraffic(connection.host + NPStringFog.decode("") + connection.port, NPStringFog.decode(""), byteBuffer.array().length);
            return -4;
        }

        TrafficStats.getInstance().recordTraffic(connection.host + NPStringFog.decode("") + connection.port, NPStringFog.decode(""), byteBuffer.array().length);

        ConfigItem[] pairArr = new ConfigItem[1];
        CommandResponse response = new CommandResponse((PacketHeader) received.first, (ByteBuffer) received.second);

        Logger2.debug(NPStringFog.decode(""), response.toString());

        // response.code decides the outcome, while response.status is persisted whatever the code.
        status = response.code;

        pairArr[0] = ConfigItem
                .sessionStatusSetting().withValue(Integer.valueOf(response.status));
        ConfigStore.setValues(context, pairArr);

        if (status == 0) {
            // tcpSessionId is a shared static, overwritten on every successful register.
            JConstants.tcpSessionId = response.requestId;

            // The 1000L factor forces long arithmetic before the value is stored as the session
            // time, e.g. flags 90 gives 90000.
            long serverTime = response.flags * 1000L;
            ReportSender.setSessionTime(context, serverTime);

            ReportSender.setSessionStatus(context, response.status);

            Logger2.infoAll(NPStringFog.decode(""), NPStringFog.decode("") + JConstants.tcpSessionId + NPStringFog.decode("") + serverTime);

            Logger2.debugFormatted(NPStringFog.decode(""), NPStringFog.decode("") + SdkCore.getDeviceToken(context));

            // Writes output only when seqId is positive.
            logDecodedPayload(context, seqId);

            ReportManager2.addCount(context, 3, reportRequestId);

        } else {
            // Code 1015 with a session type other than 1 disables that type and calls sendRequest
            // again with the same arguments. The recursion ends once the server replies with
            // another code or the session type is 1.
            if (1015 == status
                    && 1 != sessionInfo.encryptType) {
                CipherUtil.CipherToken.disableType(context, sessionInfo.encryptType);
                RetryHandler.handleRetry(context, sessionInfo, NPStringFog.decode(""));
                return sendRequest(context, connection, seqId, extra);
            }

            Logger2.warnAll(NPStringFog.decode(""), NPStringFog.decode("") + ErrorMessages.getMessage(status));

            // Code 10000 also raises error 1104, in addition to the general detail entry below.
            if (10000 == status) {
                ErrorReporter.reportError(context, 1104,
                        NPStringFog.decode(""));
            }

            ReportManager2.addDetail(context, 3, reportRequestId, status, NPStringFog.decode(""));
        }
        return status;
    }

    private static String fallbackIfEmpty(String value, String fallback) {
        // Null or blank input is replaced by the fallback; any other value is returned unchanged.
        return !HashUtils.isNullOrBlank(value) ? value : fallback;
    }

    /**
     * 发送初始请求，成功后保存服务器下发的会话信息。
     */
    public static int sendBootstrap(Context context, BaseConnection connection, SessionInfo existingSession) {
        // buildDeviceInfo must run first, because it refreshes cachedDeviceId, which the success
        // branch at the end of this method saves through ReportEntry.
        String clientInfo = buildDeviceInfo(context);

        String buildNumber = DeviceInfo.getInstance(context).versionName;

        String appId = buildAppInfo(context);

        String probedPkg = buildExtraInfo(context);

        long timestamp = ServiceInvoker.getInstance().getTimestamp();

        String appKey = SdkCore.getAppKey(context);

        // devicePayload only feeds the debug log; the packet below is built from the same fields
        // separately.
        String devicePayload = StringFormatter.builderOf(NPStringFog.decode(""), clientInfo, NPStringFog.decode(""), buildNumber, NPStringFog.decode(""))
                .append(appId).append(NPStringFog.decode("")).append(probedPkg)
                .append(NPStringFog.decode("")).append(timestamp)
                .append(NPStringFog.decode("")).append(appKey).toString();
        Logger2.debug(NPStringFog.decode(""), devicePayload);

        byte[] authPacket = PacketBuilder.buildAuthPacket(nextSequence(context), clientInfo, buildNumber, appId, probedPkg, timestamp, appKey);

        // Unlike sendRequest, the session key comes from requestDefaultSession, which takes only
        // the context.
        PacketBuilder.SessionInfo sessionInfo = PacketBuilder.requestDefaultSession(context);

        long reportSeqId;
        byte[] wrapped = PacketBuilder.wrapPacket(context, authPacket, sessionInfo.sessionKey);

        // Here the request size is recorded before sending, so failed sends are counted too.
        TrafficStats.getInstance().recordRequest(connection.host + NPStringFog.decode("") + connection.port, NPStringFog.decode(""), wrapped.length);

        // Category 2 tracks this exchange. addCount is called as soon as any reply arrives, so the
        // -4 parse failure below adds no detail entry.
        reportSeqId = ReportManager2.queryCount(context, 2);

        if (connection.sendPacket(wrapped) != 0) {
            String errMsg = NPStringFog.decode("");

            Logger2.warnFormatted(NPStringFog.decode(""), errMsg);
            ErrorReporter.reportError(context, 1001, errMsg);
            ReportManager2.addDetail(context, 2, reportSeqId,
                    1001, NPStringFog.decode(""));
            return -2;
        }

        ByteBuffer byteBuffer;
        try {
            byteBuffer = connection.receivePacket(20000);
        } catch (ActionException e) {
            Logger2.warnFormatted(NPStringFog.decode(""), NPStringFog.decode("") + e);
            ErrorReporter.reportError(context, 1002,
                    NPStringFog.decode("") + e);
            ReportManager2.addDetail(context, 2, reportSeqId,
                    1002, NPStringFog.decode("") + e);
            return -3;
        }

        if (byteBuffer == null) {
            String errMsg = NPStringFog.decode("");

            Logger2.warnFormatted(NPStringFog.decode(""), errMsg);
            ErrorReporter.reportError(context, 1005, errMsg);
            ReportManager2.addDetail(context, 2, reportSeqId,
                    1005, NPStringFog.decode(""));
            return -6;
        }

        ReportManager2.addCount(context, 2, reportSeqId);

        Pair<PacketHeader, ByteBuffer> authResponse = PacketReceiver.parsePacket(context, byteBuffer.array(), "");

        // A bootstrap reply must carry command 0, unlike the command 1 expected by sendRequest.
        if (authResponse == null || authResponse.first == null || authResponse.second == null
                || ((PacketHeader) authResponse.first).command != 0) {
            String infoMsg = NPStringFog.decode("");

            Logger2.warnAll(NPStringFog.decode(""), infoMsg);
            ErrorReporter.reportError(context, 1003, infoMsg);
            TrafficStats.getInstance().recordTraffic(connection.host + NPStringFog.decode("") + connection.port, NPStringFog.decode(""), byteBuffer.array().length);
            return -4;
        }

        TrafficStats.getInstance().recordTraffic(connection.host + NPStringFog.decode("") + connection.port, NPStringFog.decode(""), byteBuffer.array().length);

        ConfigItem[] pairArr = new ConfigItem[1];
        ServerResponse response = new ServerResponse((PacketHeader) authResponse.first, (ByteBuffer) authResponse.second);

        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + response);

        // The server code is persisted before it is interpreted, on both the success and failure
        // paths.
        int status = response.code;
        pairArr[0] = ConfigItem
                .authCodeSetting().withValue(Integer.valueOf(status));
        ConfigStore.setValues(context, pairArr);

        if (status == 0) {
            String appKeyResponse;
            String reserved1;

            long sessionId = response.userId;
            String sessionKey = response.sessionToken;
            String androidId = response.deviceId;
            appKeyResponse = response.appKey;
            reserved1 = response.extra;

            Logger2.infoFormatted(NPStringFog.decode(""), NPStringFog.decode("") + sessionId + NPStringFog.decode("") + androidId + NPStringFog.decode("")
                    + !HashUtils.isNullOrBlank(appKeyResponse) + NPStringFog.decode("") +
                    reserved1);

            // Success also needs a non-blank device id, a non-blank session key and a non-zero
            // session id. Otherwise -5 is returned and nothing is saved.
            if (HashUtils.isNullOrBlank(androidId) || 0L == sessionId
                    || HashUtils.isNullOrBlank(sessionKey)) {
                Logger2.errorFormatted(NPStringFog.decode(""), NPStringFog.decode(""));
                return -5;
            }

            // A failed save is only logged; existingSession is still filled and 0 is returned.
            if (!ReportSender.saveSession(context, sessionId, sessionKey, androidId, appKeyResponse)) {
                Logger2.warnAll(NPStringFog.decode(""),
                        NPStringFog.decode(""));
            }

            // existingSession is this class's nested SessionInfo, not PacketBuilder.SessionInfo. A
            // null one is allowed and skipped.
            if (existingSession != null) {
                existingSession.sessionId = sessionId;
                existingSession.sessionKey = sessionKey;
            }

            new ReportEntry().setPayload(cachedDeviceId).saveToCache(context);

        } else {
            // Code 10000 returns immediately, so it never reaches the 1015 retry.
            if (10000 == status) {
                ErrorReporter.reportError(context, 1004, NPStringFog.decode(""));
                return status;
            }

            // Same 1015 handling as sendRequest, retrying with the same connection and
            // existingSession.
            if (1015 == status
                    && 1 != sessionInfo.encryptType) {
                CipherUtil.CipherToken.disableType(context, sessionInfo.encryptType);
                RetryHandler.handleRetry(context, sessionInfo, NPStringFog.decode(""));
                return sendBootstrap(context, connection, existingSession);
            }
            return status;
        }
        return status;
    }

    public static void resetPreferences(Context context) {
        // Both variants, true and false, of the cached-info setting are cleared in a single write.
        ConfigStore.setValues(context,
                ConfigItem.cachedInfoSetting(true).withValue(null),
                ConfigItem.cachedInfoSetting(false).withValue(null));
    }

    public static void setReportEnabled(Context context, boolean enabled) {
        // The value is persisted, and isReportEnabled reads it back.
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + enabled);

        ConfigStore.setValues(context,
                ConfigItem.reportEnabledSetting().withValue(Boolean.valueOf(enabled)));
    }

    private static String joinIntArray(JSONArray jsonArray) {
        StringBuilder builder;
        // Separators go only between entries. optInt gives 0 for an entry that is not a number, so
        // [3,"x",5] yields 3, 0 and 5.
        if (jsonArray == null || jsonArray.length() == 0) {
            return "";
        }

        builder = new StringBuilder();
        int i = 0;
        while (i < jsonArray.length()) {
            if (i > 0) {
                builder.append(NPStringFog.decode(""));
            }
            builder.append(jsonArray.optInt(i));
            i++;
        }
        return builder.toString();
    }

    /**
     * 清空已保存的注册相关配置，并重置会话。
     */
    public static void clearSavedSettings(Context context) {
        // Eleven registration and cache settings, including both variants where a setting takes a
        // flag, are nulled in one ConfigStore call. ReportSender.resetSession then drops the
        // session. handleErrorCode runs this for code 1012.
        ConfigItem[] items = new ConfigItem[11];
        items[0] = ConfigItem.registrationInfoSetting().withValue(null);
        items[1] = ConfigItem.registrationExtraSetting().withValue(null);
        items[2] = ConfigItem.registrationKeySetting(false).withValue(null);
        items[3] = ConfigItem.registrationKeySetting(true).withValue(null);
        items[4] = ConfigItem.registrationTokenSetting().withValue(null);
        items[5] = ConfigItem.registrationFlagSetting().withValue(null);
        items[6] = ConfigItem.registrationTimeSetting().withValue(null);
        items[7] = ConfigItem.registrationDataSetting(true).withValue(null);
        items[8] = ConfigItem.registrationDataSetting(false).withValue(null);
        items[9] = ConfigItem.cachedInfoSetting(true).withValue(null);
        items[10] = ConfigItem.cachedInfoSetting(false).withValue(null);
        ConfigStore.setValues(context, items);
        ReportSender.resetSession(context);
    }

    public static void handleErrorCode(Context context, int errorCode) {
        // Logging and error-event recording are on for this entry point.
        handleErrorCodeWithLog(context, errorCode, true);
    }

    public static void handleErrorCodeWithLog(Context context, int errorCode, boolean enableLog) {
        String deviceIdentifier;
        String errorDescription;
        // With enableLog false, only the switch action runs: there is no message lookup, no
        // logging and no recordErrorEvent.
        if (enableLog) {
            errorDescription = ErrorMessages.getMessage(errorCode);

            Logger2.errorFormatted(NPStringFog.decode(""), NPStringFog.decode("") + errorCode);
            if (!TextUtils.isEmpty(errorDescription)) {
                Logger2.warnFormatted(NPStringFog.decode(""),
                        NPStringFog.decode("") + errorDescription);
            }
            ServiceInvoker.getInstance().recordErrorEvent(context, 0, errorCode, errorDescription);
        }
        // deviceIdentifier is fetched for every code, though only 1005, 1008 and 1009 put it into
        // notification text.
        deviceIdentifier = SdkCore.getUniqueId(context);
        // Code 11 does nothing, 1012 clears saved registration state and 1007 only logs. Codes
        // 10001, 1005, 1006, 1008 and 1009 show a notification; any other code is just logged.
        switch (errorCode) {
            case 11:
                return;

            case 1012:
                clearSavedSettings(context);
                return;

            case 10001:
                PackageUtils.showNotification(context, NPStringFog.decode(""),
                        -1);
                return;

            case 1005:
                PackageUtils.showNotification(context, NPStringFog.decode("") + context.getPackageName() + NPStringFog.decode("") + deviceIdentifier + NPStringFog.decode(""), -1);
                return;

            case 1006:
                PackageUtils.showNotification(context, NPStringFog.decode("") + context.getPackageName() + NPStringFog.decode(""), -1);
                return;

            case 1007:
                Logger2.info(NPStringFog.decode(""),
                        NPStringFog.decode(""));
                return;

            case 1008:
                PackageUtils.showNotification(context, NPStringFog.decode("") + deviceIdentifier + NPStringFog.decode(""), -1);
                return;

            case 1009:
                PackageUtils.showNotification(context, NPStringFog.decode("") + deviceIdentifier + NPStringFog.decode(""), -1);
                return;

            default:
                Logger2.infoFormatted(NPStringFog.decode(""), NPStringFog.decode("") + errorCode);
        }
    }

    private static void logDecodedPayload(Context context, long value) {
        // Zero or negative values produce no output.
        if (value > 0L) {
            String token = PushInitializer.bytesToken;

            // The decimal text of value is encrypted with PushInitializer.bytesToken; a null or
            // empty result skips the log line.
            String decoded = CipherUtil.encryptText(StringFormatter.formatLong(value, ""), token);

            if (!TextUtils.isEmpty(decoded)) {
                // Base64 flag 2 is NO_WRAP, so the text stays on one line. It is written through
                // android.util.Log directly, not through Logger2.
                String encodedInfo = new String(Base64.encode(decoded.getBytes(), 2));
                String tag = NPStringFog.decode("").concat(encodedInfo);
                Log.i(NPStringFog.decode(""), tag);
            }
        }
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        // The value is persisted, and isPushEnabled reads it back.
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + enabled);

        ConfigStore.setValues(context,
                ConfigItem.pushEnabledSetting().withValue(Boolean.valueOf(enabled)));
    }

    public static void setEnabledFlag(boolean enabled) {
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + enabled);

        // Creates the cached flag on first use or overwrites it. Once it is set, isFlagEnabled
        // returns this value without reading ConfigStore.
        AtomicBoolean atomicBoolean = enabledFlag;
        if (atomicBoolean == null) {
            enabledFlag = new AtomicBoolean(enabled);
        } else {
            atomicBoolean.set(enabled);
        }
    }

    /**
     * Refreshed by buildDeviceInfo and read when a successful bootstrap saves its ReportEntry, so
     * it holds the device id from the latest buildDeviceInfo call.
     */
    private static String cachedDeviceId;
    /**
     * Null until setEnabledFlag or isFlagEnabled creates it; from then on it is the only source
     * isFlagEnabled consults.
     */
    private static AtomicBoolean enabledFlag;

    /**
     * The last number nextSequence handed out in this process, or -1 before the first call. It
     * replaces the stored value when that is unset or out of window.
     */
    private static volatile long lastRandom = -1L;

    // 环形计数下判断 a 是否落在 b 之后的半个窗口内
    private static boolean isWithinWindow(long a, long b, long windowSize) {
        // Adding windowSize before the modulo keeps diff non-negative for a and b in
        // 0..windowSize-1. With size 10000, a 100 and b 9900 gives 200, which is within 5000; a
        // 9900 and b 100 gives 9800, which is outside.
        long diff = (a - b + windowSize) % windowSize;
        long halfWindow = windowSize / 2L;

        return diff <= halfWindow;
    }

    /**
     * Needs a two-character session and non-empty data, otherwise it throws
     * IllegalArgumentException. As a static synchronized method it serializes on the class.
     */
    private static synchronized byte[] buildPacket(String session, int id, byte[] data, boolean gzipped, int originalLength) {
        if (TextUtils.isEmpty(session) || session.length() != 2 || data == null || data.length == 0) {
            throw new IllegalArgumentException(NPStringFog.decode(""));
        }
        ByteWriter writer = new ByteWriter(300);
        // Layout: bytes 0-1 hold the total length, 2-3 the session characters, 4-7 id, 8-9
        // originalLength, then data. decryptPayload reads the same offsets.
        writer.writeShort(0);
        writer.writeBytes(session.getBytes());
        writer.writeInt(id);
        writer.writeShort(originalLength);
        writer.writeBytes(data);
        // 在开头回填报文总长度
        writer.putShort(writer.getPosition(), 0);
        // 第 4 字节写入标志位，最低位表示是否压缩
        byte b = (byte) ((gzipped ? 1 : 0) | 0x10);
        // Byte 4 is the top byte of id, so a reader sees flags in the high 8 bits and only the low
        // 24 bits of id. Gzipped data gives 0x11, plain data 0x10.
        writer.putByte(b, 4);
        return writer.toByteArray();
    }

    public static byte[] encryptPayload(String session, String content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] data = HashUtils.getBytesSafely(content);
        boolean compressed = false;
        // gzip output is kept only when it is strictly smaller, and an IOException leaves the raw
        // bytes, e.g. 40 bytes that compress to 55 are sent uncompressed.
        try {
            byte[] gzipped = GeneralUtils.gzip(data);
            if (gzipped.length < data.length) {
                data = gzipped;
                compressed = true;
            }
        } catch (IOException e) {
        }

        // This is the length after the optional gzip, taken before AES changes the size.
        int originalLength = data.length;
        int id = CipherUtil.randomPositiveInt();
        // The key text is derived from the random id, and its first 16 characters serve as the IV,
        // so the derived key must have at least 16 characters. decryptPayload rebuilds both from
        // the id in the header.
        String key = CipherUtil.obfuscateLong(id);
        String iv = key.substring(0, 16);
        byte[] encrypted = CipherUtil.aesCrypt(data, key, iv, true);
        return buildPacket(session, id, encrypted, compressed, originalLength);
    }

    public static byte[] sendAndReceive(DatagramSocket socket, DatagramPacket packet) throws IOException {
        // receive waits at most 6000 ms and then throws SocketTimeoutException, which is an
        // IOException.
        socket.setSoTimeout(6000);
        socket.send(packet);
        // Datagrams longer than 1024 bytes are cut by the socket; only getLength bytes are copied
        // into the result.
        byte[] buffer = new byte[1024];
        DatagramPacket response = new DatagramPacket(buffer, 1024);
        Logger2.error(NPStringFog.decode(""),
                NPStringFog.decode(""));
        socket.receive(response);
        int length = response.getLength();
        byte[] result = new byte[length];
        System.arraycopy(response.getData(), 0, result, 0, length);
        return result;
    }

    /**
     * 解析报文头，按需解密并解压报文体。
     */
    public static byte[] decryptPayload(byte[] packet) throws ActionException {
        // This one message is shared by both decryption failure paths.
        String errMsg = NPStringFog.decode("");
        // Null or empty input and any header read failure give code 4; decryption failures give
        // code 5.
        if (packet == null || packet.length == 0) {
            throw new ActionException(4, NPStringFog.decode(""));
        }
        int flags;
        long keyId;
        byte[] body;
        try {
            ByteBuffer buffer = ByteBuffer.wrap(packet);
            // Skips the length and session fields. The short after the header int is the stored
            // length, also skipped, and everything left is body.
            buffer.getShort();
            buffer.getShort();
            int header = buffer.getInt();
            // 高 8 位为标志位，低 24 位为密钥编号
            flags = header >>> 24;
            // For example, header 0x11000ABC gives flags 0x11 and keyId 0xABC.
            keyId = header & 0xffffff;
            buffer.getShort();
            int remaining = buffer.remaining();
            body = new byte[remaining];
            buffer.get(body, 0, remaining);
        } catch (Throwable e) {
            throw new ActionException(4,
                    NPStringFog.decode("") + e.getMessage());
        }
        // A zero keyId means the body is used as read, with no decryption.
        if (keyId != 0L) {
            String key = CipherUtil.obfuscateLong(keyId);
            try {
                body = CipherUtil.aesCrypt(body, key, key.substring(0, 16), false);
                if (body == null) {
                    throw new ActionException(5, errMsg);
                }
            } catch (Exception e) {
                throw new ActionException(5, errMsg);
            }
        }
        // Only the lowest flag bit selects gzip; if gunzip fails, the still-compressed body is
        // returned instead of an error.
        if ((flags & 1) == 1) {
            try {
                return GeneralUtils.gunzip(body);
            } catch (IOException e) {
                return body;
            }
        }
        return body;
    }

    /**
     * 生成下一个报文序列号，取值在 0~9999 内循环。
     */
    public static synchronized long nextSequence(Context context) {
        // A stored -1 means no number has been issued yet.
        long current = ConfigStore.getValue(context, ConfigItem.sequenceSetting()).longValue();
        // The stored value is replaced when it is unset, or when it falls outside the half window
        // after lastRandom. For example, stored 100 and lastRandom 200 gives a diff of 9900, so
        // 200 is used. With no lastRandom, a start in 0..9999 comes from SecureRandom.
        if (current == -1L || lastRandom != -1L && !isWithinWindow(current, lastRandom, 10000)) {
            if (lastRandom != -1L) {
                current = lastRandom;
            } else {
                current = Math.abs(new SecureRandom().nextInt(10000));
            }
        }
        // Even values step by 1 and odd values by 2, modulo 10000, so every returned number is
        // odd: 4 gives 5, 5 gives 7, and 9999 gives 1.
        long step = current % 2L == 0L ? 1L : 2L;
        long next = (current + step) % 10000;
        // lastRandom and the stored value are updated together under the class lock.
        lastRandom = next;
        ConfigStore.setValues(context, ConfigItem.sequenceSetting().withValue(Long.valueOf(next)));
        return next;
    }

    public static boolean isPushEnabled(Context context) {
        // Returns the value stored by setPushEnabled.
        Boolean enabled = ConfigStore.getValue(context, ConfigItem.pushEnabledSetting());
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + enabled);
        return enabled;
    }

    public static boolean isReportEnabled(Context context) {
        // Returns the value stored by setReportEnabled.
        Boolean enabled = ConfigStore.getValue(context, ConfigItem.reportEnabledSetting());
        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + enabled);
        return enabled;
    }

    public static boolean isFlagEnabled(Context context) {
        String prefix = NPStringFog.decode("");
        boolean result;
        synchronized (ProtocolClient.class) {
            try {
                // The flag is computed once: it is true only when the stored setting is true and
                // RemoteConfigCache holds a non-empty value. A null context is resolved through
                // AppContext.
                if (enabledFlag == null) {
                    boolean stored = ConfigStore.getValue(context == null ? AppContext.resolveContext(null) : context,
                            ConfigItem.enabledFlagSetting()).booleanValue();
                    boolean enabled = stored && !TextUtils.isEmpty(RemoteConfigCache.getCachedValue());
                    enabledFlag = new AtomicBoolean(enabled);
                    Logger2.debug(NPStringFog.decode(""), prefix + enabledFlag.get());
                }
            } catch (Throwable e) {
                // Any failure caches false, so later calls return false until setEnabledFlag
                // changes it.
                enabledFlag = new AtomicBoolean(false);
                Logger2.warn(NPStringFog.decode(""),
                        NPStringFog.decode(""));
            }
            result = enabledFlag.get();
        }
        return result;
    }

    public static boolean isSupported(Context context) {
        // Returns false for every context.
        return false;
    }

    /**
     * Mutable holder that sendBootstrap fills with the server's session id and key after a valid
     * zero-code reply.
     */
    public static final class SessionInfo {
        public String sessionKey;
        public long sessionId;
    }

    private static String buildDeviceInfo(Context context) {
        // Side effect: refreshes the static cachedDeviceId that sendBootstrap later saves.
        cachedDeviceId = DeviceIdHelper.getDeviceId(context);
        String clientInfo = DeviceInfo.getInstance(context).extraOne;
        String defaultValue = NPStringFog.decode("");
        // A blank device id or extraOne is replaced by the default; the package name and unique id
        // are appended as they are.
        return fallbackIfEmpty(cachedDeviceId, defaultValue) + NPStringFog.decode("") + fallbackIfEmpty(clientInfo, defaultValue) + NPStringFog.decode("") + context.getPackageName() + NPStringFog.decode("") + SdkCore.getUniqueId(context);
    }

    private static String buildAppInfo(Context context) {
        // runtimeInfo appears both in a debug line and in the returned text.
        String runtimeInfo = ServiceInvoker.getInstance().getRuntimeInfo();
        String ip = NPStringFog.decode("") + runtimeInfo;
        Logger2.debug(NPStringFog.decode(""), ip);
        DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
        String defaultValue = NPStringFog.decode("");
        // Only the first five fields pass through fallbackIfEmpty; the remaining values are
        // appended unchanged.
        return fallbackIfEmpty(deviceInfo.fingerprint, defaultValue) + NPStringFog.decode("")
                + fallbackIfEmpty(deviceInfo.secondaryId, defaultValue) + NPStringFog.decode("")
                + fallbackIfEmpty(deviceInfo.cacheId, defaultValue) + NPStringFog.decode("")
                + fallbackIfEmpty(deviceInfo.device, defaultValue) + NPStringFog.decode("")
                + fallbackIfEmpty(SdkCore.getMacAddress(context), defaultValue) + NPStringFog.decode("")
                + runtimeInfo + NPStringFog.decode("")
                + deviceInfo.enabled + NPStringFog.decode("")
                + deviceInfo.serial + NPStringFog.decode("")
                + deviceInfo.androidId + NPStringFog.decode("")
                + deviceInfo.sdkInt + NPStringFog.decode("") + deviceInfo.targetSdk + NPStringFog.decode("")
                + DeviceSyncHelper.getSyncState(context);
    }

    private static String buildExtraInfo(Context context) {
        String extraInfo = "";
        try {
            String placeholderVal = DeviceInfo.getInstance(context).placeholder;
            // A placeholder equal to the fixed text, ignoring case, is swapped for the default
            // value.
            boolean matches = NPStringFog.decode("").equalsIgnoreCase(placeholderVal);
            String defaultValue = NPStringFog.decode("");
            if (matches) {
                placeholderVal = defaultValue;
            }

            String androidId = DeviceIdManager.getDeviceId(context);
            int idSource = DeviceIdManager.source;
            String reserved2 = DeviceInfo.getInstance(context).extraTwo;
            String deviceId = DeviceInfo.getInstance(context).deviceId;
            String macAddress = PackageUtils.getInstance().getMacAddress(context, "", false);
            String advertiserId = CoreBridge.getPrimaryConfig();
            String serial = CoreBridge.getSecondaryConfig();

            String configValue;
            try {
                // A null config or any error while reading it leaves configValue empty.
                JSONObject config = CoreBridge.getJsonConfig();
                if (config != null) {
                    configValue = config.optString(NPStringFog.decode(""));
                } else {
                    configValue = "";
                }
            } catch (Throwable e) {
                configValue = "";
            }

            // Three slots are fed a literal empty string through fallbackIfEmpty.
            extraInfo = idSource + NPStringFog.decode("") + fallbackIfEmpty(androidId, defaultValue) + NPStringFog.decode("") + fallbackIfEmpty(reserved2, defaultValue)
                    + NPStringFog.decode("") + fallbackIfEmpty(deviceId, defaultValue) + NPStringFog.decode("") + fallbackIfEmpty(macAddress, defaultValue)
                    + NPStringFog.decode("") + fallbackIfEmpty(placeholderVal, defaultValue) + NPStringFog.decode("") + fallbackIfEmpty("", defaultValue)
                    + NPStringFog.decode("") + fallbackIfEmpty(advertiserId, defaultValue) + NPStringFog.decode("") + fallbackIfEmpty("", defaultValue)
                    + NPStringFog.decode("") + fallbackIfEmpty("", defaultValue) + NPStringFog.decode("") + fallbackIfEmpty(serial, defaultValue)
                    + NPStringFog.decode("") + fallbackIfEmpty(configValue, defaultValue);
        } catch (Exception e) {
        }
        // Any exception while gathering returns "" rather than partial text.
        return extraInfo;
    }

    private static String getCountryCode(Context context) {
        // Lookup order is testCountry, then the stored country setting, then the reflection-based
        // lookup; the first non-empty value wins.
        String simCountry = JConstants.testCountry;
        if (!TextUtils.isEmpty(simCountry)) {
            return simCountry;
        }

        simCountry = ConfigStore.getValue(context, ConfigItem
                .countryCodeSetting());

        if (!TextUtils.isEmpty(simCountry)) {
            return simCountry;
        }

        return PackageUtils.getDeviceInfoByReflection(context);
    }

    /**
     * Sends numbered error events as JSON through ReportSender, gated by errorReportSetting.
     */
    public static class ErrorReporter {
        private static JSONObject buildErrorJson(int errno, String errmsg) throws JSONException {
            JSONObject root = new JSONObject();
            root.put(NPStringFog.decode(""), errno);
            // A null message is stored as an empty string, so the JSON always holds both keys.
            if (errmsg == null) {
                errmsg = "";
            }
            root.put(NPStringFog.decode(""), errmsg);
            return root;
        }

        public static void reportError(Context projectContext, int errorCode, String errmsg) {
            // A null context falls back to AppContext; if that is also null, the report is dropped
            // with a warning.
            if (projectContext == null) {
                projectContext = AppContext.getContext();
            }

            if (projectContext == null) {
                Logger2.warn(NPStringFog.decode(""),
                        NPStringFog.decode(""));
                return;
            }

            // When the setting is off, the report is dropped without logging.
            if (!ConfigStore.getValue(projectContext,
                    ConfigItem.errorReportSetting()).booleanValue()) {
                return;
            }

            // Send failures are logged and swallowed, so the handshake methods never receive an
            // exception from reporting.
            try {
                ReportSender.sendReport(projectContext, buildErrorJson(errorCode, errmsg), NPStringFog.decode(""));
            } catch (Throwable t) {
                Logger2.errorWithThrowable(NPStringFog.decode(""),
                        NPStringFog.decode(""), t);
            }
        }
    }
}
