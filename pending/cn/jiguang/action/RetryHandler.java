/*
 * Builds a flat JSON record from either session details or a report payload and hands it to
 * ReportSender with a fixed report type. buildJson fills six fields, turning a null code into an
 * empty string, the byte block into unwrapped Base64 and the device id into a lowercase hex digest
 * through hashLower. Errors are caught and logged, so neither public method throws.
 */
package cn.jiguang.action;

import android.content.Context;
import android.util.Base64;

import cn.jiguang.deviceinfo.ByteWriter;
import cn.jiguang.logging.Logger2;
import cn.jiguang.packet.PacketBuilder;
import cn.jiguang.report4.ReportSender;
import cn.jiguang.request.ReportRequest;
import cn.jiguang.util.ApkFileUtils;
import cn.jiguang.util.CipherUtil;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class RetryHandler {

	public static void reportSession(Context context, PacketBuilder.SessionInfo sessionInfo, String secret) {
		if (context == null || sessionInfo == null) {
			return;
		}
		try {
			// The session fields fill buildJson's parameters in the order passed, with the
			// caller's secret as the first field.
			JSONObject jo = buildJson(secret, sessionInfo.encryptType, sessionInfo.appKey, sessionInfo.sessionKey, sessionInfo.sessionTime, sessionInfo.secret);
			ReportSender.report(context, jo, NPStringFog.decode(""));
		} catch (Throwable t) {
			Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""), t);
		}
	}

	public static void reportPayload(Context context, ReportRequest.ReportPayload payload) {
		if (context == null || payload == null) {
			return;
		}
		try {
			CipherUtil.CipherToken token = payload.getEncryptionInfo();
			// Without a token the type is reported as -1 and the code stays empty.
			int encryptionType = token != null ? token.getType() : -1;
			String reportCode = "";
			if (token != null) {
				byte[] encryptedData = token.getEncryptedData();
				if (encryptedData != null) {
					// The encrypted bytes become a String using the platform default charset.
					reportCode = new String(encryptedData);
				}
			}
			byte[] encryptionInfo = encodeToken(token);
			JSONObject data = buildJson(NPStringFog.decode(""), encryptionType, reportCode, encryptionInfo, payload.getAppId(), payload.getDeviceId());
			ReportSender.report(context, data, NPStringFog.decode(""));
		} catch (Throwable t) {
			Logger2.error(NPStringFog.decode(""), NPStringFog.decode(""), t);
		}
	}

	private static JSONObject buildJson(String key, int encryptionType, String reportCode, byte[] encryptionInfo, long appId, String deviceId) throws JSONException {
		JSONObject data = new JSONObject();
		data.put(NPStringFog.decode(""), key);
		data.put(NPStringFog.decode(""), encryptionType);
		data.put(NPStringFog.decode(""), appId);
		data.put(NPStringFog.decode(""), hashLower(deviceId));
		data.put(NPStringFog.decode(""), reportCode == null ? "" : reportCode);
		data.put(NPStringFog.decode(""), encryptionInfo != null ? Base64.encodeToString(encryptionInfo, Base64.NO_WRAP) : "");
		return data;
	}

	private static byte[] encodeToken(CipherUtil.CipherToken token) {
		if (token == null) {
			return null;
		}
		try {
			int outputType = token.getType();
			byte[] iv = token.getIv();

			// Type 3 is written out as 4; every other type is written unchanged, followed by the
			// token's IV.
			if (3 == outputType) {
				outputType = 4;
			}
			ByteWriter writer = new ByteWriter();
			writer.writeByte(outputType);
			writer.writeByteArray(iv);
			return writer.toByteArray();
		} catch (Throwable ignored) {
			// A null return makes buildJson write an empty string for this field.
			return null;
		}
	}

	private static String hashLower(String value) {
		try {
			// A null value is digested as the empty string; a null digest or any exception yields
			// an empty result.
			byte[] digest = ApkFileUtils.digestBytes((value == null ? "" : value).getBytes(NPStringFog.decode("")));
			if (digest == null) {
				return "";
			}
			// Locale.US keeps the lowercase conversion the same whatever the device locale is.
			return ApkFileUtils.bytesToHex(digest).toLowerCase(Locale.US);
		} catch (Throwable ignored) {
			return "";
		}
	}
}
