// Stand-in for the push service's base class (outside code; the push service itself is a server that is not
// rebuilt). The push service starts it with an intent of the action com.huawei.push.action.MESSAGING_EVENT: with the
// extra "token" it hands on a new token, otherwise the intent's extras as a message.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null && extras.containsKey("token")) {
            onNewToken(extras.getString("token"), extras);
        } else {
            onMessageReceived(new RemoteMessage(extras));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
        onNewToken(token);
    }
}
