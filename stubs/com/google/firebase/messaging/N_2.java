// Stand-in for Firebase messaging's bind request under its shrunk name (outside code, served as an AAR only): the
// intent a (for the messaging service) and b, completed once the request is finished.
package com.google.firebase.messaging;

import android.content.Intent;
import java.util.concurrent.CompletableFuture;

public class N_2 {
    public final Intent a;
    public final Completion b = new Completion();

    public N_2(Intent intent) {
        a = intent;
    }

    /** Completes the request's future once. */
    public static class Completion {
        public final CompletableFuture<Object> future = new CompletableFuture<>();

        public void d(Object result) {
            future.complete(result);
        }
    }
}
