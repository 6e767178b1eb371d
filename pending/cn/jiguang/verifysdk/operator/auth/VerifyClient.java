package cn.jiguang.verifysdk.operator.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import cn.jiguang.verifysdk.operator.auth.net.CryptoUtil;
import cn.jiguang.verifysdk.operator.auth.net.NetworkCallbackListener;
import cn.jiguang.verifysdk.operator.auth.net.NetworkRequester;
import cn.jiguang.verifysdk.operator.auth.net.ResultCallback;
import cn.jiguang.verifysdk.operator.auth.net.RsaUtils;
import cn.jiguang.verifysdk.operator.auth.net.Sha1Digest;
import cn.jiguang.verifysdk.operator.auth.response.AuthResponse;
import cn.jiguang.verifysdk.util.HttpRequestWrapper;
import cn.jiguang.verifysdk.util.HttpResponse2;
import cn.jiguang.verifysdk.util.ResponseInfo;
import cn.jiguang.verifysdk.util.SystemInfoUtils;
import cn.jiguang.verifysdk.util.VerifyLog;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import payload.PayloadBuilder;

public class VerifyClient {

    private static VerifyClient instance;
    private Context context;
    private String appId;
    private String appSecret;
    private String sessionKey;
    private ResultCallback listener;
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    public static VerifyClient getInstance() {
        if (instance == null) {
            synchronized (VerifyClient.class) {
                if (instance == null) {
                    instance = new VerifyClient();
                }
            }
        }
        return instance;
    }

    private VerifyClient() {

    }

    public void init(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
    }

    private NetworkCallbackListener connectCallback = new NetworkCallbackListener() {
        @Override
        public void onNetworkFailed(int code, String message, ConnectivityManager.NetworkCallback callback) {
            VerifyLog.notice(NPStringFog.decode(""), message);
            if (VerifyClient.this.listener != null) {
                VerifyClient.this.listener.onFailure(code, NPStringFog.decode("") + message);
            }
            if (callback != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(NPStringFog.decode(""));
                if (cm != null)
                    cm.unregisterNetworkCallback(callback);
            }
        }

        @Override
        public void onNetworkAvailable(Network network, String _url, ConnectivityManager.NetworkCallback callback) {
            doVerify(VerifyClient.this, network, _url);

            if (callback != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(NPStringFog.decode(""));
                if (cm != null)
                    cm.unregisterNetworkCallback(callback);
            }
        }
    };

    private NetworkCallbackListener verifyCallback = new NetworkCallbackListener() {
        @Override
        public void onNetworkFailed(int code, String message, ConnectivityManager.NetworkCallback callback) {
            String errMsg = NPStringFog.decode("") + message;
            VerifyLog.notice(NPStringFog.decode(""), errMsg);
            if (callback != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(NPStringFog.decode(""));
                if (cm != null)
                    cm.unregisterNetworkCallback(callback);
            }
        }

        @Override
        public void onNetworkAvailable(Network network, String _url, ConnectivityManager.NetworkCallback callback) {
            HttpRequestWrapper httpRequest = new HttpRequestWrapper(_url);
            httpRequest.setNetwork(network);
            HttpResponse2 httpResponse = ResponseInfo.doGet(httpRequest);
            int httpCode = httpResponse.getCode();
            String response = httpResponse.getBody();
            if (httpCode == 200) {
                String msg = NPStringFog.decode("") + response;
                VerifyLog.verbose(NPStringFog.decode(""), msg);
                AuthResponse authResponse = new AuthResponse();
                authResponse.parse(response, sessionKey);
                if (authResponse.getCode() == 0) {
                    if (listener != null) {
                        listener.onSuccess(authResponse.getCode(), authResponse.getPhone(),
                                authResponse.getMessage(), authResponse.getToken());
                    }
                    if (!executor.isShutdown()) {
                        executor.shutdown();
                    }
                }
            }
            if (callback != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(NPStringFog.decode(""));
                if (cm != null)
                    cm.unregisterNetworkCallback(callback);
            }
        }
    };

    private void verify(Network network, String _url) {
        String tag = NPStringFog.decode("");
        sessionKey = CryptoUtil.generateKey(null);

        String timeStamp = String.valueOf(System.currentTimeMillis());
        String params = PayloadBuilder.build(NPStringFog.decode(""), timeStamp, NPStringFog.decode(""));
        String encryptKeyInHexString = "";
        String encryptedData = CryptoUtil.encrypt(params, sessionKey);
        try {
            RSAPublicKey publicKey = (RSAPublicKey) RsaUtils.parsePublicKey(NPStringFog.decode(""));
            encryptKeyInHexString = RsaUtils.encryptToHex(sessionKey, publicKey);
        } catch (Throwable e1) {
            VerifyLog.notice(tag, e1.getMessage());
        }
        String pre = appId + NPStringFog.decode("") + encryptKeyInHexString
                + encryptedData + NPStringFog.decode("");
        byte[] sigBytes = Sha1Digest.hmac(pre, appSecret);
        String signature = Sha1Digest.toHex(sigBytes);

        HttpRequestWrapper httpRequest = new HttpRequestWrapper(_url);
        httpRequest.setNetwork(network);
        httpRequest.setConnectTimeout(20000);
        httpRequest.setReadTimeout(20000);
        httpRequest.setHeader(NPStringFog.decode(""), NPStringFog.decode(""));
        String body = NPStringFog.decode("") + appId + NPStringFog.decode("")
                + encryptKeyInHexString + NPStringFog.decode("") + encryptedData
                + NPStringFog.decode("") + signature;
        HttpResponse2 httpResponse = ResponseInfo
                .doPost(httpRequest, body, null);
        int httpCode = httpResponse.getCode();
        String response = httpResponse.getBody();
        if (httpCode == 200) {
            String msg = NPStringFog.decode("") + response;
            VerifyLog.verbose(tag, msg);
            AuthResponse authResponse = new AuthResponse();
            authResponse.parse(response, sessionKey);
            if (authResponse.getCode() == 0) {
                if (listener != null) {
                    listener.onSuccess(authResponse.getCode(), authResponse.getPhone(),
                            authResponse.getMessage(), authResponse.getToken());
                }
            } else if (authResponse.getCode() == 30002) {
                ArrayList<String> urls = authResponse.getPhoneList();
                for (int i = 0; i < urls.size(); i++) {
                    final String phone = urls.get(i);
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (SystemInfoUtils.isMobileConnected(context)) {
                                    doVerify(VerifyClient.this, null, phone);
                                } else {
                                    NetworkRequester.connect(context, phone, verifyCallback);
                                }
                            } catch (Throwable e) {
                                if (listener != null) {
                                    listener.onFailure(30002, NPStringFog.decode("") + e.getMessage());
                                }
                            }
                        }
                    });
                }
            } else {
                if (listener != null) {
                    listener.onFailure(authResponse.getCode(), authResponse.getMessage());
                }
            }
        } else {
            if (listener != null) {
                listener.onFailure(httpCode, response);
            }
        }
    }

    public static void doVerify(VerifyClient verifyClient, Network network, String _uRL) {
        verifyClient.verify(network, _uRL);
    }

    public void startVerify(ResultCallback listener) {
        this.listener = listener;
        if (SystemInfoUtils.isNetworkAvailable(context, false)) {
            boolean mobileConnected = SystemInfoUtils.isMobileConnected(context);
            String url = NPStringFog.decode("");
            if (mobileConnected) {
                verify(null, url);
            } else {
                NetworkRequester.connect(context, url, connectCallback);
            }
        } else {
            if (listener != null) {
                listener.onFailure(-10001, NPStringFog.decode(""));
            }
        }
    }

}
