package app.messaging;

import app.auth.SecureKeyManager;
import app.http.TaskCompletionSource;
import app.http.TaskImpl;

import app.delayed.DelayedTask;

import vision.barcode.ScanResultMapper;

import app.binder.PendingIntentFlags;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class RequestSender implements scheduling.TaskRegistry {
    public static final Pattern messagePattern;
    public static int requestId = 0;
    public static PendingIntent replyPendingIntent;
    public final ScanResultMapper helper;
    public final Messenger replyMessenger;
    public final androidx.collection.l_2 pendingCallbacks = new androidx.collection.l_2();
    public final Context context;
    public Messenger remoteMessenger;
    public EncoderHelper remoteConnection;
    public final ScheduledThreadPoolExecutor scheduler;

    static {
        messagePattern = Pattern.compile(NPStringFog.decode(""));
    }

    public RequestSender(Context context) {
        this.context = context;
        this.helper = new ScanResultMapper(context);
        this.replyMessenger = new Messenger(new ReplyHandler(this, Looper.getMainLooper()));
        ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1);
        scheduler.setKeepAliveTime(60L, TimeUnit.SECONDS);
        scheduler.allowCoreThreadTimeOut(true);
        this.scheduler = scheduler;
    }

    public final TaskImpl sendRequest(Bundle requestBundle) {
        String requestId;
        synchronized (RequestSender.class) {
            requestId = Integer.toString(RequestSender.requestId++);
        }
        TaskCompletionSource completion = new TaskCompletionSource();
        synchronized (pendingCallbacks) {
            pendingCallbacks.put(requestId, completion);
        }
        Intent intent = new Intent();
        intent.setPackage(NPStringFog.decode(""));
        if (helper.resolveMode() == 2) {
            intent.setAction(NPStringFog.decode(""));
        } else {
            intent.setAction(NPStringFog.decode(""));
        }
        intent.putExtras(requestBundle);
        Context pendingIntent = context;
        synchronized (RequestSender.class) {
            if (replyPendingIntent == null) {
                Intent emptyIntent = new Intent();
                emptyIntent.setPackage(NPStringFog.decode(""));
                replyPendingIntent = PendingIntent.getBroadcast(pendingIntent, 0, emptyIntent, PendingIntentFlags.immutableFlag);
            }
            PendingIntent pendingIntent2 = replyPendingIntent;
            intent.putExtra(NPStringFog.decode(""), pendingIntent2);
        }
        String messageId = new StringBuilder(NPStringFog.decode(""))
                .append(requestId)
                .append(NPStringFog.decode(""))
                .toString();
        intent.putExtra(NPStringFog.decode(""), messageId);
        String logTag = NPStringFog.decode("");
        if (Log.isLoggable(logTag, 3)) {
            String extrasString = String.valueOf(intent.getExtras());
            String message = NPStringFog.decode("");
            String body = message.concat(extrasString);
            Log.d(logTag, body);
        }
        intent.putExtra(NPStringFog.decode(""), replyMessenger);
        label1: {
            if (remoteMessenger != null || remoteConnection != null) {
                Message s = Message.obtain();
                s.obj = intent;
                try {
                    Messenger messenger = remoteMessenger;
                    if (messenger != null) {
                        messenger.send(s);
                        break label1;
                    }
                    Messenger connectionMessenger = remoteConnection.messenger;
                    connectionMessenger.send(s);
                    break label1;
                } catch (RemoteException ex) {
                    String logTag2 = NPStringFog.decode("");
                    if (Log.isLoggable(logTag2, 3)) {
                        Log.d(logTag2, NPStringFog.decode(""));
                    }
                }
            }
            if (helper.resolveMode() == 2) {
                context.sendBroadcast(intent);
            } else {
                context.startService(intent);
            }
        }
        ScheduledFuture currentTask = scheduler.schedule(new DelayedTask(completion, 11), 30L, TimeUnit.SECONDS);
        completion.task.addOnCompleteListener(BindSession.executor,
                new SecureKeyManager(this, requestId, currentTask, 28));
        return completion.task;
    }

    @Override
    public java.util.Map getPending() {
        return pendingCallbacks;
    }

    public final void resolveRequest(Bundle responseBundle, String requestId) {
        String messagePrefix = NPStringFog.decode("");
        synchronized (pendingCallbacks) {
            TaskCompletionSource completionSource = (TaskCompletionSource) pendingCallbacks.remove(requestId);
            if (completionSource != null) {
                completionSource.setResult(responseBundle);
                return;
            }
            String logTag = NPStringFog.decode("");
            String message = new StringBuilder(messagePrefix)
                    .append(requestId)
                    .toString();
            Log.w(logTag, message);
        }
    }
}
