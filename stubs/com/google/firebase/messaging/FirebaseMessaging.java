// Stand-in for Firebase messaging's FirebaseMessaging (outside code, served as an AAR only): l, the shared store;
// k(), which starts a token sync unless one runs.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    public static Object l;
    public boolean syncing;

    public void k() {
        syncing = true;
    }
}
