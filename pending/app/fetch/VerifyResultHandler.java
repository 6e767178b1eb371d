/*
 * A Callback that releases the latch in verifyWithLatch and then either sends the returned payload
 * on to AttestationClient.submitVerify or reports error 410003.
 */
package app.fetch;

import android.content.Context;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.CountDownLatch;

import verify.VerifyCallback;

public final class VerifyResultHandler implements Callback {
    public final AttestationClient client;
    public final CountDownLatch latch;
    public final Context context;
    public final int requestCode;
    public final VerifyCallback callback;

    public VerifyResultHandler(AttestationClient client, CountDownLatch latch, Context context, int requestCode, VerifyCallback verifyCallback) {
        this.client = client;
        this.latch = latch;
        this.context = context;
        this.requestCode = requestCode;
        callback = verifyCallback;
    }

    @Override
    public final void onResult(Object payload, boolean success) {
        // The count-down comes first, so a thread waiting on the latch is released before any
        // follow-up work is queued.
        this.latch.countDown();
        System.currentTimeMillis();
        Thread.currentThread().getName();
        VerifyCallback callback = this.callback;
        if (success) {
            CryptoUtils.getChain().getClass();
            // requestCode is passed as the transport argument, and the payload becomes the
            // expected value for the queued task.
            this.client.submitVerify(this.context, this.requestCode, payload, callback);
        } else {
            callback.onError(410003, NPStringFog.decode(""));
        }
    }
}
