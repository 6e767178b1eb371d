package app.messaging;

import android.content.Context;
import android.content.Intent;

import com.quaronia.eqnqt.MingshenghuiHmsMessageService;

/** The app's push broadcast receiver: hands each message that it receives to the app's push service. */
public final class PushReceiver extends BaseReceiver {
    @Override
    public int onHandle(Context context, BaseTask task) {
        Intent message = new Intent("com.huawei.push.action.MESSAGING_EVENT")
                .setClass(context, MingshenghuiHmsMessageService.class)
                .putExtras(task.getExtras());
        return context.startService(message) != null ? -1 : 500;
    }
}
