// Stand-in for Firebase messaging's intent handler under its shrunk name (outside code, served as an AAR only): the
// intents it handled; a, whether it handles them on the main thread.
package com.google.firebase.messaging;

import android.content.Intent;
import java.util.ArrayList;

public class h_2 {
    public static boolean a;
    public final ArrayList<Intent> handled = new ArrayList<>();

    public void handleIntent(Intent intent) {
        handled.add(intent);
    }
}
