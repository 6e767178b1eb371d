/*
 * Runs two kinds of phone-number requests on background threads and reports each result through a
 * callback. a_3 checks the number and the d_2.k condition, enforces a minimum interval per number
 * and send type, encrypts a JSON body with a fresh random key, posts it and maps the reply to
 * codes. b_2 looks up the value cached in c_2 for a number, posts an extra payload to a URL ending
 * in that value, and maps the JSON reply to 4000 or 4001. a_3 writes request times into the c_2
 * cache and reads them back on the next call.
 */
package cn.jiguang.verifysdk.f.e;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.util.StringFormatter;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.verifysdk.cache2.c_2;
import cn.jiguang.verifysdk.util.d_2;
import cn.jiguang.verifysdk.util.l_2;
import cn.jiguang.verifysdk.util.m_2;
import cn.jiguang.verifysdk.util.o_2;
import cn.jiguang.verifysdk.util.q_2;
import cn.jiguang.verifysdk.util.r_2;
import cn.jiguang.verifysdk.util.s_2;
import cn.jiguang.verifysdk.util.v_2;

import com.quaronia.eqnqt.np.NPStringFog;

import org.json.JSONException;
import org.json.JSONObject;

public class a_2 {
	// Key bytes used to encrypt the random key generated for each request
	private static byte[] a = {};

	public static byte[] a() {
		return a;
	}

	// Validates the number, rate-limits per number and type, then posts an encrypted request
	public static class a_3 extends Thread {
		private cn.jiguang.verifysdk.f.b.a_2 c;
		private String d;
		private String f;
		private String e;
		private int g;
		private int h;
		private Context b;

		/**
		 * Base URL; a() returns it and the request builder appends a path that depends on the send
		 * type.
		 */
		public static String a = "";


		public a_3(Context context, String phone, String sign, String template, int sendType, int channel,
							  cn.jiguang.verifysdk.f.b.a_2 callback) {
			// Keeps only the application context, so a long-running thread holds no Activity.
			this.b = context.getApplicationContext();
			this.c = callback;
			this.d = phone;
			this.e = template;
			this.f = sign;
			this.g = sendType;
			this.h = channel;
		}

		@Override
		public void run() {
			String tag = NPStringFog.decode("");

			if (!v_2.c(this.d)) {
				c.a(3002, NPStringFog.decode(""));
				Log.e(tag, NPStringFog.decode(""));
				return;
			}

			if (!d_2.k(b)) {
				c.a(2013, NPStringFog.decode(""));
				Log.e(tag, NPStringFog.decode(""));
				return;
			}

			// When no time is stored, the value stays 0, so the first request for a number and
			// type always passes the interval check.
			Long lastReqTime = c_2.a().b(this.d, this.g);
			long lastReqTimeLong = 0;

			if (lastReqTime != null) {
				lastReqTimeLong = lastReqTime;
			}
			// For example, if the interval were 60000 ms and the last request was 30000 ms ago,
			// 30000 < 60000 rejects with 3003, and the message shows 60 seconds.
			if (System.currentTimeMillis() - lastReqTimeLong < cn.jiguang.verifysdk.f.a_2.a) {
				c.a(3003, StringFormatter.appendToString(new StringBuilder(NPStringFog.decode("")), cn.jiguang.verifysdk.f.a_2.a / 1000L, NPStringFog.decode("")));

				Log.e(tag, NPStringFog.decode("") + cn.jiguang.verifysdk.f.a_2.a / 1000L + NPStringFog.decode(""));
				return;
			}

			cn.jiguang.verifysdk.f.c.a_2 info = a(this.d, this.f, this.e, this.g, this.h);

			q_2.a(tag, NPStringFog.decode("") + info);

			a(this.b, info, this.c);

		}

		/**
		 * Builds and sends the request. Any Throwable, including one thrown while sending such as
		 * a null response, ends here as code 3006 with the exception text.
		 */
		private static cn.jiguang.verifysdk.f.c.a_2 a(String phone, String sign, String template, int sendType, int channel) {
			String tag = NPStringFog.decode("");
			q_2.a(tag, StringFormatter.concatToBuilder(NPStringFog.decode(""), phone, NPStringFog.decode(""), sign, NPStringFog.decode("")).append(template).append(NPStringFog.decode("")).append(sendType).append(NPStringFog.decode("")).append(channel).toString());

			cn.jiguang.verifysdk.f.c.a_2 info = new cn.jiguang.verifysdk.f.c.a_2();
			info.b(phone);
			info.b(sendType);
			try {

				String aesKey = s_2.a(16);

				String aesKeyRSAEncrypted = r_2.a(aesKey, r_2.a(r_2.a(a_2.a())));

				JSONObject json = new JSONObject();
				json.put(NPStringFog.decode(""), phone);
				JSONObject jsonDeviceInfo = cn.jiguang.verifysdk.f.f.b_2.a().b();

				long uid = JCoreInterface.getUid();
				info.a(uid);
				q_2.a(tag, NPStringFog.decode("") + uid);
				// A uid of 0 is recorded on info but left out of the device JSON.
				if (uid != 0) {
					jsonDeviceInfo.put(NPStringFog.decode(""), uid);
				}
				json.put(NPStringFog.decode(""), jsonDeviceInfo);

				String url = a();

				url += NPStringFog.decode("");
				if (sendType == 0) {

					json.put(NPStringFog.decode(""), template);
					json.put(NPStringFog.decode(""), sign);
				} else if (sendType == 1) {
					url = a();
					url += NPStringFog.decode("");
					json.put(NPStringFog.decode(""), channel);
				} else {
					q_2.g(tag, NPStringFog.decode("") + sendType);
				}

				// Prefixes the body with the current time in base 32 (1000 ms would give "v8"), so
				// each encrypted body differs even when the JSON is the same.
				String jsonStr = Long.toString(System.currentTimeMillis(), 32) + json.toString();
				String aesKeyAESEncrypted = cn.jiguang.verifysdk.f.f.a_2.a(jsonStr, aesKey);

				q_2.a(tag, NPStringFog.decode("") + jsonStr);
				q_2.a(tag, NPStringFog.decode("") + aesKeyAESEncrypted);

				cn.jiguang.verifysdk.test.a_2.e(8001, NPStringFog.decode(""), jsonStr);
				// The time is stored before the network call, so a request that later fails still
				// counts against the interval.
				c_2.a().a(phone, sendType, System.currentTimeMillis());

				return a(info, url, aesKeyRSAEncrypted, aesKeyAESEncrypted);
			} catch (Throwable e) {
				e.printStackTrace();
				info.a(3006);
				info.a(NPStringFog.decode("") + e);
			}

			return info;
		}

		private static String a() {
			return a_3.a;
		}

		private static void a(Context context, cn.jiguang.verifysdk.f.c.a_2 info, cn.jiguang.verifysdk.f.b.a_2 callback) {

			cn.jiguang.verifysdk.test.a_2.e(0, NPStringFog.decode(""), new Object[]{info});

			// On success, info.e() <= 0 sends an extra request stamped in seconds before the
			// callback gets 3000. On failure, a matching c_2 entry for info.c() and info.d() is
			// passed to c_2.c, then 3005 is reported.
			if (info.a() == 2000) {
				if (info.e() <= 0) {
					cn.jiguang.verifysdk.f.d.a_2 requestEntity = new cn.jiguang.verifysdk.f.d.a_2(System.currentTimeMillis() / 1000);
					requestEntity.a(info.f());
					requestEntity.c(context);
				}
				callback.a(3000, info.f(), info.c());
			} else {
				if (info.c() != null && c_2.a().a(info.c(), info.d())) {
					c_2.a().c(info.c(), info.d());
				}
				callback.a(3005, info.b());
			}
		}

		/**
		 * Only HTTP 200 and 401 are parsed. A non-empty token means success (2000). Otherwise the
		 * code and message come from a nested error object or from the top level, are kept only as
		 * text, and the stored code is always 3006. Only JSONException is caught here; other
		 * exceptions reach the caller's catch.
		 */
		private static cn.jiguang.verifysdk.f.c.a_2 a(cn.jiguang.verifysdk.f.c.a_2 info, String url, String aeskeyRSA, String dataAES) {
			String tag = NPStringFog.decode("");
			q_2.a(tag, NPStringFog.decode("") + url);
			l_2 config;
			m_2 rep;
			try {
				config = new l_2(url);
				config.a(15000);

				a(config, aeskeyRSA, dataAES);

				cn.jiguang.verifysdk.test.a_2.e(8002, NPStringFog.decode(""), dataAES);
				cn.jiguang.verifysdk.test.a_2.e(8003, NPStringFog.decode(""), aeskeyRSA);
				cn.jiguang.verifysdk.test.a_2.e(8004, NPStringFog.decode(""), url);

				rep = o_2.a(config, dataAES, null);

				q_2.a(tag, NPStringFog.decode("") + rep.toString());
				cn.jiguang.verifysdk.test.a_2.e(8005, NPStringFog.decode(""), new Object[]{rep});
				int responseCode = rep.b();

				if ((responseCode == 200) || (responseCode == 401)) {
					String response = rep.a();
					JSONObject body = new JSONObject(response);

					String token = body.optString(NPStringFog.decode(""));
					if (!TextUtils.isEmpty(token)) {
						info.a(2000);
						info.c(token);
						return info;
					}
					JSONObject errorObj = body.optJSONObject(NPStringFog.decode(""));
					int code;
					String msg;
					if (errorObj != null) {
						code = errorObj.optInt(NPStringFog.decode(""), 3006);
						msg = errorObj.optString(NPStringFog.decode(""), NPStringFog.decode(""));
					} else {
						code = body.optInt(NPStringFog.decode(""), 3006);
						msg = body.optString(NPStringFog.decode(""), NPStringFog.decode(""));
					}
					info.a(3006);
					info.a(code + NPStringFog.decode("") + msg);
				} else {
					String response = rep.a();
					// These codes are mapped to 2013 and the body is kept as is. Any other status
					// becomes 3006, with the status prefixed to the body.
					if (responseCode == 2998 ||
							responseCode == 3001 ||
							responseCode == 3003 ||
							responseCode == 3004) {
						responseCode = 2013;
					} else {
						response = responseCode + NPStringFog.decode("") + response;
						responseCode = 3006;
					}

					info.a(responseCode);
					info.a(response);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				info.a(3006);
				info.a(NPStringFog.decode("") + e);
			}
			return info;
		}

		/**
		 * The auth header is app key plus separator plus encrypted key, Base64 URL-safe with no
		 * line wrap, plus a prefix. The length header counts bytes of the body in the platform
		 * charset, so "abc" gives 3.
		 */
		private static void a(l_2 config, String aeskeyRSA, String dataAES) {
			config.a(NPStringFog.decode(""));

			String key = NPStringFog.decode("");
			String appKey;
			String authCode;
			appKey = JCoreInterface.getAppKey();

			authCode = appKey + NPStringFog.decode("") + aeskeyRSA;
			authCode = Base64.encodeToString(authCode.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
			authCode = NPStringFog.decode("") + authCode;

			config.a(key, authCode);

			String dataAESLen = String.valueOf(dataAES.getBytes().length);
			config.a(NPStringFog.decode(""), dataAESLen);
		}

	}

	// Posts the extra payload to the endpoint for the number cached under the given key
	public static class b_2 extends Thread {
		private cn.jiguang.verifysdk.f.b.a_2 c;
		private String e;
		private Context f;

		public static String a = "";

		public static String b = "";

		private String d;


		public b_2(Context context, String phone, String extra, cn.jiguang.verifysdk.f.b.a_2 callback) {
			this.c = callback;
			this.d = phone;
			this.e = extra;
			// The context is stored as given and only passed to d_2.k.
			this.f = context;
		}

		@Override
		public void run() {
			String tag = NPStringFog.decode("");
			if (!d_2.k(this.f)) {
				this.c.a(2013, NPStringFog.decode(""));
				Log.e(tag, NPStringFog.decode(""));
				return;
			}
			// Missing cache entry fails with 3007. A cached value equal to the fixed marker string
			// fails with 4001, and no request is sent.
			String number = c_2.a().a(this.d);
			if (TextUtils.isEmpty(number)) {
				this.c.a(3007, NPStringFog.decode(""));
				Log.e(tag, NPStringFog.decode(""));
				return;
			}
			if (NPStringFog.decode("").equals(number)) {
				this.c.a(4001, NPStringFog.decode(""));
				Log.e(tag, NPStringFog.decode(""));
				return;
			}
			cn.jiguang.verifysdk.f.c.a_2 info = a(this.d, this.e);
			a(info, this.c);
		}

		/**
		 * The JSON body holds only the extra text. Any exception gives 3006 with a fixed message.
		 */
		private static cn.jiguang.verifysdk.f.c.a_2 a(String phone, String extra) {
			cn.jiguang.verifysdk.f.c.a_2 info = new cn.jiguang.verifysdk.f.c.a_2();
			info.b(phone);
			try {
				String number = c_2.a().a(phone);
				info.c(number);
				String uri = a();
				uri = uri + b + number;

				JSONObject json = new JSONObject();
				json.put(NPStringFog.decode(""), extra);
				return a(info, uri, json.toString());
			} catch (Exception e) {
				e.printStackTrace();
				info.a(3006);
				info.a(NPStringFog.decode(""));
			}
			return info;
		}

		private static String a() {
			return a;
		}

		private static void a(cn.jiguang.verifysdk.f.c.a_2 info, cn.jiguang.verifysdk.f.b.a_2 callback) {
			String tag = NPStringFog.decode("");
			// If info or callback is null, the method only logs and the caller is never notified.
			if (info == null) {
				Log.d(tag, NPStringFog.decode(""));
				return;
			}

			if (callback == null) {
				Log.d(tag, NPStringFog.decode(""));
				return;
			}

			if (info.a() == 2000) {
				q_2.b(tag, NPStringFog.decode("") + info.b() + NPStringFog.decode("") + info.c());
				callback.a(4000, info.b(), info.c());
			} else {
				callback.a(4001, info.b());
			}
		}

		private static cn.jiguang.verifysdk.f.c.a_2 a(cn.jiguang.verifysdk.f.c.a_2 info, String url, String data) {
			String tag = NPStringFog.decode("");
			Log.d(tag, NPStringFog.decode("") + url);
			try {
				l_2 config = new l_2(url);
				config.a(NPStringFog.decode(""));
				config.a(NPStringFog.decode(""), String.valueOf(data.getBytes().length));
				config.a(15000);

				m_2 rep = o_2.a(config, data, null);
				// A null response maps to 2998. Statuses other than 200 and 401 pass through
				// unchanged with the raw body. A boolean field set to true means success. A
				// missing error code defaults to 2998, and malformed JSON gives 2995.
				if (rep == null) {
					info.a(2998);
					info.a(NPStringFog.decode(""));
					return info;
				}
				String body = rep.a();
				Log.d(tag, NPStringFog.decode("") + body);

				if ((rep.b() != 200) && (rep.b() != 401)) {
					info.a(rep.b());
					info.a(rep.a());
					return info;
				}
				JSONObject jsonObject = new JSONObject(body);

				if (jsonObject.optBoolean(NPStringFog.decode(""), false)) {
					info.a(2000);
					info.a(NPStringFog.decode(""));
					return info;
				}

				JSONObject errorObj = jsonObject.optJSONObject(NPStringFog.decode(""));

				int code;
				String msg;
				if (errorObj != null) {
					code = errorObj.optInt(NPStringFog.decode(""), 2998);
					msg = errorObj.optString(NPStringFog.decode(""), NPStringFog.decode(""));
				} else {
					code = jsonObject.optInt(NPStringFog.decode(""), 2998);
					msg = jsonObject.optString(NPStringFog.decode(""), NPStringFog.decode(""));
				}
				info.a(code);
				info.a(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				info.a(2995);
				info.a(NPStringFog.decode(""));
			}
			return info;
		}

	}

}
