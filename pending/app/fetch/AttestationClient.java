/*
 * Builds an encrypted, signed JSON request body and runs verification work on executors, reporting
 * failures through VerifyCallback.onError with 4100xx codes. verify chooses a path from
 * CryptoUtils.getNetworkType: type 1 goes through verifyWithLatch, which starts a
 * LatchedRequestTask on a fresh cached pool; type 0 goes straight to submitVerify, which queues an
 * A0_2 task on the single worker thread; any other type reports 410004. buildPayload is static and
 * needs no instance state. shutdown runs its cleanup once, guarded by the started flag, then
 * releases the requester and stops both executors.
 */
package app.fetch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.A0_2;

import com.quaronia.eqnqt.np.NPStringFog;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;

import request.LatchedRequestTask;
import verify.VerifyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public final class AttestationClient {
    /**
     * Starts false and is set to true by shutdown; after that, later shutdown calls return at
     * once.
     */
    public final AtomicBoolean started;
    public final NetworkRequester store;
    /**
     * Not final because shutdown sets it to null, so a second cleanup pass skips it.
     */
    public ScheduledExecutorService scheduler;
    /**
     * A single thread, so tasks queued by submitVerify run one at a time in submission order.
     */
    public final ExecutorService worker;
    public JsonReporter handler;

    /**
     * Each cleanup step has its own try block, so a failure while releasing the requester or
     * stopping one executor does not skip the steps after it.
     */
    public final void shutdown() {
        if (started.get()) {
            return;
        }
        started.set(true);
        try {
            store.release();
        } catch (Exception e) {
        }
        if (worker != null) {
            try {
                if (!worker.isShutdown()) {
                    worker.shutdownNow();
                }
            } catch (Exception e) {
            }
        }
        try {
            if (scheduler != null) {
                scheduler.shutdownNow();
                scheduler = null;
            }
        } catch (Exception e) {
        }
    }

    // Builds the signed JSON request body; returns an empty string on any failure.
    public static String buildPayload(final Context context, final int transport) {
        // These separator and pattern strings decide how the checksum input is joined and how the
        // ciphertexts are rewritten before they go into the JSON.
        String replacement = NPStringFog.decode("");
        String pattern = NPStringFog.decode("");
        String separator = NPStringFog.decode("");
        String innerSeparator = NPStringFog.decode("");
        String keySeparator = NPStringFog.decode("");
        try {
            final String label = NetStatus.label;
            final String extraValue = NPStringFog.decode("");
            // Taken once and used both in the checksum input and in the JSON, so the two always
            // carry the same value.
            final String timestamp = "" + System.currentTimeMillis();
            final String typeValue = NPStringFog.decode("");
            final String packageName = context.getPackageName();
            String deviceInfo;
            try {
                // If the device info cannot be serialized, a fixed fallback string takes its place
                // and the payload is still built.
                deviceInfo = CryptoUtils.toJson(CryptoUtils.collectInfo());
            } catch (JSONException ex) {
                deviceInfo = NPStringFog.decode("");
            }
            final String data = CryptoUtils.buildData(context, deviceInfo);
            final String sessionId = NetConfig.getSessionId();
            // The session id supplies the first 16 characters as the symmetric key and the next 16
            // as the IV; an id shorter than 32 characters makes substring throw, and the outer
            // catch then returns "".
            final String keyPart = sessionId.substring(0, 16);
            final String ivPart = sessionId.substring(16, 32);
            final ChainLink chain = CryptoUtils.getChain();
            final long currentTimeMillis = System.currentTimeMillis();
            chain.getClass();
            final boolean enabled = NetStatus.enabled;
            String publicKeyText = NPStringFog.decode("");
            String versionValue = NPStringFog.decode("");
            String encryptedData = null;
            try {
                // An encryption failure is swallowed and leaves encryptedData null.
                encryptedData = CryptoUtils.encrypt(data, keyPart, ivPart);
            } catch (Exception ex2) {
            }
            // The public key is rebuilt from X.509 SubjectPublicKeyInfo bytes decoded from
            // publicKeyText.
            final PublicKey publicKey = KeyFactory.getInstance(NPStringFog.decode("")).generatePublic(new X509EncodedKeySpec(CryptoUtils.decodeKey(publicKeyText)));
            final Cipher cipher = Cipher.getInstance(NPStringFog.decode(""));
            // Mode 1 is Cipher.ENCRYPT_MODE, so the whole session id, key and IV included, is
            // encrypted with the public key.
            cipher.init(1, publicKey);
            final String encryptedKey = CryptoUtils.encode(cipher.doFinal(sessionId.getBytes()));
            String appSignature;
            // When the tag matches, the signature is computed here: the first signing certificate
            // of this app is hashed with Sm3Hasher and hex-encoded; otherwise
            // CryptoUtils.getSignature derives it from the tag.
            if (NetStatus.tag.equalsIgnoreCase(NPStringFog.decode(""))) {
                final String ownPackage = context.getPackageName();
                byte[] array = null;
                try {
                    final PackageManager packageManager = context.getPackageManager();
                    PackageInfo packageInfo;
                    try {
                        packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                    } catch (Exception ignore) {
                        packageInfo = null;
                    }
                    // The certificate bytes are used only when the returned package name equals
                    // the app's own; otherwise a null array is passed to the hash, and any
                    // exception there yields an empty signature.
                    if (packageInfo != null && packageInfo.packageName.equals(ownPackage)) {
                        array = packageInfo.signatures[0].toByteArray();
                    }
                    appSignature = CryptoUtils.toHex(Sm3Hasher.hash(array));
                } catch (Exception ex3) {
                    appSignature = "";
                }
            } else {
                appSignature = CryptoUtils.getSignature(context, context.getPackageName(), NetStatus.tag);
            }
            String appKey;
            // The app key applies only to supported transports; an unset NetConfig.appKey falls
            // back to a fixed default.
            if (!NetStatus.isSupportedTransport(transport)) {
                appKey = "";
            } else if (TextUtils.isEmpty(NetConfig.appKey)) {
                appKey = NPStringFog.decode("");
            } else {
                appKey = NetConfig.appKey;
            }
            // The fields are joined in a fixed order, every separator occurrence is removed, and
            // the result is signed; replaceAll reads the separator as a regex, and the receiving
            // side must rebuild the same order to match the checksum.
            final String checksum = CryptoUtils.sign((appSignature + separator + label + separator + versionValue + keySeparator + appKey + separator + packageName + separator + encryptedData + innerSeparator + encryptedKey + separator + timestamp).replaceAll(separator, ""));
            // The pattern rewrite runs after the checksum, so the checksum covers the ciphertext
            // text as it was before the rewrite.
            final String cleanData = encryptedData.replaceAll(pattern, replacement);
            final String cleanKey = encryptedKey.replaceAll(pattern, replacement);
            try {
                JSONObject json = new JSONObject().put(NPStringFog.decode(""), appSignature).put(NPStringFog.decode(""), label).put(NPStringFog.decode(""), versionValue).put(NPStringFog.decode(""), extraValue);
                // The key field is added under the same transport test as in the appKey choice
                // above, so unsupported transports send no key field at all.
                if (NetStatus.isSupportedTransport(transport)) {
                    json = json.put(NPStringFog.decode(""), appKey);
                }
                return json.put(NPStringFog.decode(""), packageName).put(NPStringFog.decode(""), cleanData).put(NPStringFog.decode(""), typeValue).put(NPStringFog.decode(""), cleanKey).put(NPStringFog.decode(""), timestamp).put(NPStringFog.decode(""), checksum).toString();
            } catch (Exception ex4) {
                return "";
            }
        } catch (Exception e) {
            // Any earlier failure, including a bad key spec or a short session id, ends as an
            // empty string rather than an exception.
            return "";
        }
    }

    /**
     * Both executors are created here, so each instance holds one worker thread and one scheduler
     * thread until shutdown.
     */
    public AttestationClient() {
        started = new AtomicBoolean(false);
        store = new NetworkRequester();
        worker = Executors.newSingleThreadExecutor();
        scheduler = Executors.newScheduledThreadPool(1);
    }

    /**
     * Synchronized on the instance; if the worker rejects the task, for example after shutdown has
     * stopped it, the caller gets error 410009 with the exception message.
     */
    public final synchronized void submitVerify(Context context, int transport, Object expect, VerifyCallback responder) {
        try {
            worker.submit(new A0_2(this, context, expect, transport, responder));
        } catch (Exception e) {
            responder.onError(410009, "" + e.getMessage());
        }
    }

    public final void verifyWithLatch(final Context context, final int transport, final VerifyCallback verifyCallback) {
        final long currentTimeMillis = System.currentTimeMillis();
        Thread.currentThread().getName();
        final int sdkInt = Build.VERSION.SDK_INT;
        // The timeout is 2100 ms, or 1050 ms on API level 31 and above.
        int timeoutMillis = 2100;
        if (sdkInt >= 31) {
            timeoutMillis = 1050;
        }
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A new cached thread pool is created on each call, and the task receives the latch so it
        // can signal the end of the request.
        Executors.newCachedThreadPool().execute(new LatchedRequestTask(this, context, countDownLatch, currentTimeMillis, transport, verifyCallback));
        // The caller waits only when the chosen timeout is under 1000 ms; otherwise the method
        // returns right after starting the task.
        if (timeoutMillis < 1000) {
            try {
                countDownLatch.await(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ex) {
            } finally {
                Thread.currentThread().getName();
                System.currentTimeMillis();
                // Counting down in finally brings the latch to zero whether the wait ended by
                // signal, timeout or interrupt.
                countDownLatch.countDown();
            }
        }
    }

    public final void verify(final Context context, final int transport) {
        // The callback is bound to this client and serves all three paths below, including error
        // reports.
        final VerifyCallback callback = new VerifyCallback(this);
        try {
            final int networkType = CryptoUtils.getNetworkType(context.getApplicationContext());
            String primaryHost = NetConfig.hostPrimary;
            if (networkType == 1) {
                verifyWithLatch(context, transport, callback);
                return;
            }
            if (networkType == 0) {
                CryptoUtils.getChain().getClass();
                submitVerify(context, transport, null, callback);
            } else {
                callback.onError(410004, NPStringFog.decode(""));
            }
        } catch (Exception ex) {
            // Any exception while choosing a path is reported as 410005, with the exception
            // message appended.
            callback.onError(410005, NPStringFog.decode("") + ex.getMessage());
        }
    }
}
