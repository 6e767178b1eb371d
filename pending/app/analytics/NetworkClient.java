package app.analytics;

import app.async.ProviderFactory;
import app.auth.SecureKeyManager;
import app.core3.TypedHolder;
import app.delegate.TaggedDelegate;
import app.inject.CachedSource;
import app.logging.Logger2;
import app.pipeline.Pipeline;
import app.presets.AltPreset;
import app.presets.BasePreset;
import app.provide.Source;
import app.registry.DefaultEntry;
import app.registry.ServiceRegistry;
import com.google.firebase.messaging.B_2;
import proto.UploadCallback;
import storage.cache.KeySupplier;
import storage.cache.NameSupplier;
import storage.cache.StoreSupplier;

import android.content.Context;
import android.net.Network;
import android.text.TextUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class NetworkClient {

    public Context context;

    public NetworkClient(Context context) {
        this.context = context;
    }

    public JsonPayload fetch(String url, String postStr, int getOrPost, RequestParams rp, boolean reUpdateFlag) {
        if (url.startsWith(NPStringFog.decode(""))) {
            return fetchHttps(url, postStr, getOrPost, rp, reUpdateFlag);
        }
        byte[] errorText = DeviceHelper.errorText;
        Context context = this.context;
        String tag = NPStringFog.decode("");
        String joiner = NPStringFog.decode("");
        String httpErrorPrefix = NPStringFog.decode("");
        String redirectLimitSuffix = NPStringFog.decode("");
        String redirectLogPrefix = NPStringFog.decode("");
        JsonPayload jsonPayload = new JsonPayload();
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            HttpURLConnection httpURLConnection = openHttpConnection(url, postStr, getOrPost, rp);
            String pUploadId = (String) rp.uploadId;
            int nResponseCode = httpURLConnection.getResponseCode();
            if (nResponseCode == 200) {
                inputStream = httpURLConnection.getInputStream();
                StringBuilder sBuilder = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                for (String sTempText = null; (sTempText = reader.readLine()) != null;)
                {
                    sBuilder.append(sTempText);
                    sBuilder.append(NPStringFog.decode(""));
                }
                jsonPayload.status = 0;
                String sResult = sBuilder.toString();
                if (!TextUtils.isEmpty(sResult)) {
                    JSONObject jsonObject = new JSONObject(sResult);
                    jsonPayload.json = jsonObject;
                    ReportManager.app(pUploadId, jsonPayload.json, null);
                }
                ReportManager.app(pUploadId, jsonPayload.json, null);

                HeaderResult headerResult = HttpResponseUtil.parseHeadersAndStore(httpURLConnection, this.context);
                jsonPayload.headerData = headerResult.data;
                jsonPayload.reconfigure = headerResult.reconfigure;
                EventRecord record = ReportManager.obtainRecord(pUploadId);
                record.applyHeaders(headerResult.headers);
                record.networkType = DeviceHelper.getNetworkTypeOrDefault(this.context);
            } else {
                if (nResponseCode == 302) {
                    // follow the redirect, at most 10 times per request
                    if (rp.redirectCount < 10) {
                        rp.redirectCount += 1;
                        String Location = httpURLConnection.getHeaderField(NPStringFog.decode(""));
                        HeaderResult headerResult = HttpResponseUtil.parseHeaders(httpURLConnection);
                        EventRecord record = ReportManager.obtainRecord(pUploadId);
                        record.applyHeaders(headerResult.headers);
                        record.networkType = DeviceHelper.getNetworkTypeOrDefault(this.context);
                        boolean bValid = !TextUtils.isEmpty(headerResult.postMarker) && !headerResult.postMarker.equals(NPStringFog.decode(""))?true:false;
                        Logger2.log(tag, new StringBuilder(redirectLogPrefix).append(bValid?1:0).toString());
                        return fetch(Location, null, bValid?1:0, rp, false);
                    }
                    jsonPayload.json = DeviceHelper.buildJson(80001, XorCipher.xorDecode(DeviceHelper.errorText).concat(redirectLimitSuffix));
                    ReportManager.app(pUploadId, jsonPayload.json, NPStringFog.decode(""));

                } else {
                    jsonPayload.json = DeviceHelper.buildJson(80002, XorCipher.xorDecode(DeviceHelper.httpErrorText)+joiner+(String) rp.target+ NPStringFog.decode("") +nResponseCode);
                    String exceptionInfo = httpErrorPrefix +nResponseCode;
                    ReportManager.app(pUploadId, jsonPayload.json, exceptionInfo);
                    Logger2.log(tag, exceptionInfo);
                }
            }
        } catch (SocketTimeoutException timeoutException) {
            jsonPayload.json = DeviceHelper.buildJson(80005, XorCipher.xorDecode(DeviceHelper.timeoutText)+joiner+(String) rp.target+joiner+timeoutException.getMessage());
            Logger2.logError(tag, NPStringFog.decode("") +(String) rp.target+joiner+timeoutException.getMessage(), timeoutException);
            String logInfo = NPStringFog.decode("") +timeoutException.getMessage();
            ReportManager.app((String) rp.uploadId, jsonPayload.json, logInfo);
        } catch (UnknownHostException unknownHostException) {
            jsonPayload.json = DeviceHelper.buildJson(80006, XorCipher.xorDecode(DeviceHelper.unknownHostText)+joiner+(String) rp.target+joiner+unknownHostException.getMessage());
            Logger2.logError(tag, NPStringFog.decode("") +(String) rp.target+joiner+unknownHostException.getMessage(), unknownHostException);
            String logInfo = NPStringFog.decode("") +unknownHostException.getMessage();
            ReportManager.app((String) rp.uploadId, jsonPayload.json, logInfo);
        } catch (IOException e) {
            jsonPayload.json = DeviceHelper.buildJson(80007, XorCipher.xorDecode(DeviceHelper.ioErrorText)+joiner+(String) rp.target+joiner+e.getMessage());
            Logger2.logError(tag, NPStringFog.decode("") +(String) rp.target+joiner+e.getMessage(), e);
            String logInfo = NPStringFog.decode("") +e.getMessage();
            ReportManager.app((String) rp.uploadId, jsonPayload.json, logInfo);

        } catch (Throwable th) {
            jsonPayload.json = DeviceHelper.buildJson(80001, XorCipher.xorDecode(errorText)+joiner+(String) rp.target+joiner+th.getMessage());
            Logger2.logError(tag, NPStringFog.decode("") +(String) rp.target+joiner+th.getMessage(), th);
            String logInfo = NPStringFog.decode("") +th.getMessage();
            ReportManager.app((String) rp.uploadId, jsonPayload.json, logInfo);

        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonPayload;
    }

    public HttpURLConnection openHttpConnection(String urlStr, String postStr, int getOrPost, RequestParams rp) throws IOException {
        Context context = this.context;
        URL url = new URL(urlStr);
        Network network = (Network) rp.network;
        HttpURLConnection httpConn = (HttpURLConnection) (network != null ? network.openConnection(url) : url.openConnection());
        httpConn.setRequestProperty(NPStringFog.decode(""), NPStringFog.decode(""));
        if (getOrPost == 0) {
            httpConn.setRequestMethod(NPStringFog.decode(""));
        } else {
            httpConn.setRequestMethod(NPStringFog.decode(""));
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
        }
        int n = rp.connectTimeout;
        httpConn.setConnectTimeout(n <= 0 ? 3000 : n);
        n = rp.readTimeout;
        httpConn.setReadTimeout(n <= 0 ? 3000 : n);
        httpConn.setUseCaches(false);

        DeviceHelper.isMobileNetwork(context);

        // the same value is sent as a header and used as the body's charset
        String encoding = NPStringFog.decode("");
        httpConn.addRequestProperty(NPStringFog.decode(""), encoding);

        String pUploadId = (String) rp.uploadId;
        httpConn.addRequestProperty(NPStringFog.decode(""), pUploadId);

        String CID = IdGenerator.getDeviceId(context);
        httpConn.addRequestProperty(NPStringFog.decode(""), CID);

        if (!TextUtils.isEmpty(postStr)) {
            DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(httpConn.getOutputStream()));
            dos.write(postStr.getBytes(encoding));
            dos.flush();
            dos.close();
        } else {
            httpConn.connect();
        }
        return httpConn;
    }

    public JsonPayload fetchHttps(String urlStr, String postStr, int getOrPost, RequestParams rp, boolean reUpdateFlag) {
        byte[] errorText = DeviceHelper.errorText;
        String markedHostLabel = NPStringFog.decode("");
        byte[] altHostMarker = DeviceHelper.altHostMarker;
        String defaultHostLabel = NPStringFog.decode("");
        String tag = NPStringFog.decode("");
        Context context = this.context;
        String joiner = NPStringFog.decode("");
        String httpErrorPrefix = NPStringFog.decode("");
        String redirectLimitSuffix = NPStringFog.decode("");
        String redirectLogPrefix = NPStringFog.decode("");

        JsonPayload jsonPayload = new JsonPayload();
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            DeviceHelper.isMobileNetwork(context);
            String pUploadId = (String) rp.uploadId;
            HttpsURLConnection httpsConn = openHttpsConnection(urlStr, postStr, getOrPost, rp);

            int i = httpsConn.getResponseCode();
            String prefKey = NPStringFog.decode("");
            if (i == 200) {
                inputStream = httpsConn.getInputStream();
                StringBuilder sb = new StringBuilder();
                reader = new BufferedReader(new InputStreamReader(inputStream));
                for (String sTempText = null; (sTempText = reader.readLine()) != null;)
                {
                    sb.append(sTempText);
                    sb.append(NPStringFog.decode(""));
                }
                jsonPayload.status = 0;
                String sResult = sb.toString();

                if (!TextUtils.isEmpty(sResult)) {
                    JSONObject jsonObject = new JSONObject(sResult);
                    jsonPayload.json = jsonObject;
                    ReportManager.app(pUploadId, jsonPayload.json, null);
                }

                HeaderResult headerResult = HttpResponseUtil.parseHeadersAndStore(httpsConn, this.context);
                jsonPayload.headerData = headerResult.data;
                ReportManager.obtainRecord(pUploadId).applyHeaders(headerResult.headers);
                if (headerResult.reconfigure && reUpdateFlag) {
                    jsonPayload.hostLabel = urlStr.contains(XorCipher.xorDecode(altHostMarker)) ? markedHostLabel : defaultHostLabel;
                    jsonPayload.reconfigure = true;
                }
                if (reUpdateFlag) {

                } else if (urlStr.contains(XorCipher.xorDecode(DeviceHelper.resetHostMarker))) {
                   try {
                       DeviceHelper.putLongPref(context, prefKey, 0L);
                   } catch (Exception e2) {
                       e2.printStackTrace();
                   }
                } else {
                    try {
                        DeviceHelper.putStringPref(context, NPStringFog.decode(""), defaultHostLabel);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        DeviceHelper.putLongPref(context, prefKey, System.currentTimeMillis());

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } else if (i == 302) {
                // follow the redirect, at most 10 times per request
                if (rp.redirectCount < 10) {
                    rp.redirectCount += 1;
                    String Location = httpsConn.getHeaderField(NPStringFog.decode(""));
                    HeaderResult headerResult = HttpResponseUtil.parseHeaders(httpsConn);
                    EventRecord record = ReportManager.obtainRecord(pUploadId);
                    record.applyHeaders(headerResult.headers);
                    record.networkType = DeviceHelper.getNetworkTypeOrDefault(this.context);

                    boolean bValid = !TextUtils.isEmpty(headerResult.postMarker) && !headerResult.postMarker.equals(NPStringFog.decode(""))?true:false;
                    Logger2.log(tag, new StringBuilder(redirectLogPrefix).append(bValid?1:0).toString());
                    return fetch(Location, null, bValid?1:0, rp, false);
                }
                jsonPayload.json = DeviceHelper.buildInfoJson(80001, XorCipher.xorDecode(errorText).concat(redirectLimitSuffix));
                ReportManager.app(pUploadId, jsonPayload.json, NPStringFog.decode(""));

            }else{
                if(!reUpdateFlag){
                    try {

                        DeviceHelper.putLongPref(context, prefKey, 0L);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    jsonPayload.json = DeviceHelper.buildInfoJson(80002, XorCipher.xorDecode(DeviceHelper.httpErrorText)+joiner+(String) rp.target+ NPStringFog.decode("") +i);
                    String exceptionInfo = httpErrorPrefix +i;
                    ReportManager.app(pUploadId, jsonPayload.json, exceptionInfo);
                    Logger2.log(tag, exceptionInfo);
                } else {
                    jsonPayload.hostLabel = urlStr.contains(XorCipher.xorDecode(altHostMarker)) ? markedHostLabel : defaultHostLabel;
                    jsonPayload.reconfigure = true;
                }

            }
        } catch (SocketTimeoutException timeoutException) {
            String target = (String) rp.target;
            jsonPayload.json = DeviceHelper.buildInfoJson(80005, XorCipher.xorDecode(DeviceHelper.timeoutText)+joiner+target+joiner+timeoutException.getMessage());
            String logInfo = NPStringFog.decode("") +timeoutException.getMessage();
            ReportManager.app((String) rp.uploadId, jsonPayload.json, logInfo);
            Logger2.logError(tag, NPStringFog.decode("") +target+NPStringFog.decode("")+timeoutException.getMessage(), timeoutException);

        } catch (UnknownHostException unknownHostException) {
            if (!reUpdateFlag) {
                String target = (String) rp.target;
                jsonPayload.json = DeviceHelper.buildInfoJson(80006, XorCipher.xorDecode(DeviceHelper.unknownHostText)+joiner+target+joiner+unknownHostException.getMessage());
                String logInfo = NPStringFog.decode("") +unknownHostException.getMessage();
                ReportManager.app((String) rp.uploadId, jsonPayload.json, logInfo);
                Logger2.logError(tag, NPStringFog.decode("") +target+joiner+unknownHostException.getMessage(), unknownHostException);
            }
            jsonPayload.hostLabel = urlStr.contains(XorCipher.xorDecode(altHostMarker)) ? markedHostLabel : defaultHostLabel;
            jsonPayload.reconfigure = true;
            // release the response streams right away, ignoring any failure
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable ignored) {
            }
        } catch (IOException e2) {
            String target = (String) rp.target;
            jsonPayload.json = DeviceHelper.buildInfoJson(80007, XorCipher.xorDecode(DeviceHelper.ioErrorText)+joiner+target+joiner+e2.getMessage());
            String logInfo = NPStringFog.decode("") +e2.getMessage();
            ReportManager.app((String) rp.uploadId, jsonPayload.json, logInfo);
            Logger2.logError(tag, NPStringFog.decode("") +target+joiner+e2.getMessage(), e2);

        } catch (Throwable th) {
            String target = (String) rp.target;
            jsonPayload.json = DeviceHelper.buildInfoJson(80001, XorCipher.xorDecode(errorText)+joiner+target + joiner+th.getMessage());
            String logInfo = NPStringFog.decode("") +th.getMessage();
            ReportManager.app((String) rp.uploadId, jsonPayload.json, logInfo);
            Logger2.logError(tag, NPStringFog.decode("") +target+joiner+th.getMessage(), th);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return jsonPayload;
    }

    public HttpsURLConnection openHttpsConnection(String urlStr, String postStr, int getOrPost, RequestParams rp) throws IOException {
        Context context = this.context;
        URL url = new URL(urlStr);
        Network network = (Network) rp.network;

        HttpsURLConnection httpsConn = (HttpsURLConnection) (network != null ? network.openConnection(url) : url.openConnection());
        httpsConn.setRequestProperty(NPStringFog.decode(""), NPStringFog.decode(""));
        if (getOrPost == 0) {
            httpsConn.setRequestMethod(NPStringFog.decode(""));
        } else {
            httpsConn.setRequestMethod(NPStringFog.decode(""));
            httpsConn.setDoOutput(true);
            httpsConn.setDoInput(true);
        }
        int n = rp.connectTimeout;
        httpsConn.setConnectTimeout(n <= 0 ? 3000 : n);
        n = rp.readTimeout;
        httpsConn.setReadTimeout(n > 0 ? n : 3000);
        httpsConn.setUseCaches(false);

        DeviceHelper.isMobileNetwork(context);

        // the same value is sent as a header and used as the body's charset
        String encoding = NPStringFog.decode("");
        httpsConn.addRequestProperty(NPStringFog.decode(""), encoding);

        String pUploadId = (String) rp.uploadId;
        httpsConn.addRequestProperty(NPStringFog.decode(""), pUploadId);

        String CID = IdGenerator.getDeviceId(context);
        httpsConn.addRequestProperty(NPStringFog.decode(""),CID);

        if (!TextUtils.isEmpty(postStr)) {
            DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(httpsConn.getOutputStream()));
            dos.write(postStr.getBytes(encoding));
            dos.flush();
            dos.close();
        } else {
            httpsConn.connect();
        }
        return httpsConn;
    }

    public ServiceRegistry createServiceRegistry() {
        Context context = this.context;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + NPStringFog.decode(""));
        }
        ServiceRegistry serviceRegistry = new ServiceRegistry();
        serviceRegistry.defaultSource = CachedSource.wrap(DefaultEntry.instance);
        UploadCallback callback = new UploadCallback(context, 9);
        serviceRegistry.contextCallback = callback;
        SecureKeyManager holderKeys = new SecureKeyManager(callback, BasePreset.instance, AltPreset.instance, 15);
        serviceRegistry.holderSource = CachedSource.wrap(new TypedHolder(29, callback, holderKeys));
        UploadCallback contextCallback = serviceRegistry.contextCallback;
        serviceRegistry.keyManager = new SecureKeyManager(contextCallback, NameSupplier.instance, KeySupplier.instance, 21);
        Source delegateSource = CachedSource.wrap(new TaggedDelegate(contextCallback, 15));

        SecureKeyManager keyManager = serviceRegistry.keyManager;
        Source factorySource = serviceRegistry.factorySource = CachedSource.wrap(new ProviderFactory(BasePreset.instance, AltPreset.instance, StoreSupplier.instance, keyManager, delegateSource, 6));
        UploadCallback presetCallback = new UploadCallback(BasePreset.instance, 10);
        UploadCallback registryCallback = serviceRegistry.contextCallback;
        B_2 firstHelper = new B_2(14, registryCallback, factorySource, presetCallback, AltPreset.instance);
        Source defaultSource = serviceRegistry.defaultSource;
        Source holderSource = serviceRegistry.holderSource;

        ProviderFactory innerFactory = new ProviderFactory(defaultSource, holderSource, firstHelper, factorySource, factorySource, 5);
        Pipeline pipeline = new Pipeline(registryCallback, holderSource, factorySource, firstHelper, defaultSource, factorySource, BasePreset.instance, AltPreset.instance, factorySource);
        B_2 secondHelper = new B_2(16, defaultSource, factorySource, firstHelper, factorySource);
        serviceRegistry.rootSource = CachedSource.wrap(new ProviderFactory(BasePreset.instance, AltPreset.instance, innerFactory, pipeline, secondHelper, 4));
        return serviceRegistry;
    }

    public NetworkClient() {}

}
