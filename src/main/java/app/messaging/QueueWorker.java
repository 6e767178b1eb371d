package app.messaging;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import app.binder.FrameRecorder;
import errors.ServiceException;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class QueueWorker implements Runnable {
    public final int mode;
    public final ServiceClient worker;

    public QueueWorker(ServiceClient worker, int mode) {
        this.worker = worker;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // mode 0 sends queued requests, 1 fails a client that is still binding, any other mode fails the client
        switch (mode) {
            case 0: {
                while (true) {
                    ServiceClient worker = this.worker;
                    PendingRequest selectedAction;
                    synchronized (worker) {
                        if (worker.state == 2) {
                            if (!worker.pending.isEmpty()) {
                                selectedAction = (PendingRequest) worker.pending.poll();
                                worker.pendingByKey.put(selectedAction.code, selectedAction);
                                ResourceHolder svc = worker.owner;
                                ((ScheduledExecutorService) svc.second)
                                        .schedule(timeout(worker, selectedAction.code), 30L, TimeUnit.SECONDS);
                            } else {
                                worker.unbindIfIdle();
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    String logTag = NPStringFog.decode("");
                    if (Log.isLoggable(logTag, 3)) {
                        String actionString = String.valueOf(selectedAction);
                        String message = NPStringFog.decode("");
                        String merged = message.concat(actionString);
                        Log.d(logTag, merged);
                    }

                    ResourceHolder owner = worker.owner;
                    Messenger replyMessenger = worker.messenger;
                    int what = selectedAction.version;
                    Context context = (Context) owner.first;
                    Message msg = Message.obtain();
                    msg.what = what;
                    msg.arg1 = selectedAction.code;
                    msg.replyTo = replyMessenger;
                    Bundle data = new Bundle();
                    boolean direct = selectedAction.isDirect();
                    data.putBoolean(NPStringFog.decode(""), direct);
                    String packageName = context.getPackageName();
                    data.putString(NPStringFog.decode(""), packageName);
                    Bundle params = selectedAction.extras;
                    data.putBundle(NPStringFog.decode(""), params);
                    msg.setData(data);
                    try {
                        FrameRecorder ctx = worker.backoffPolicy;
                        Messenger messenger = (Messenger) ctx.messenger;
                        if (messenger != null) {
                            messenger.send(msg);
                        } else {
                            EncoderHelper connection = (EncoderHelper) ctx.encoderHelper;
                            if (connection == null) {
                                throw new IllegalStateException(NPStringFog.decode(""));
                            }
                            Messenger connectMessenger = connection.messenger;
                            connectMessenger.send(msg);
                        }
                    } catch (RemoteException ex) {
                        worker.fail(ex.getMessage());
                    }
                }
            }

            case 1: {
                ServiceClient worker2 = this.worker;
                synchronized (worker2) {
                    if (worker2.state == 1) {
                        String cause = NPStringFog.decode("");
                        worker2.fail(cause);
                    }
                }
                return;
            }

            default: {
                String cause = NPStringFog.decode("");
                worker.fail(cause);
            }
        }
    }

    // what app/dispatch/DispatchTask kind 7 does, until that file compiles: fails a request still unanswered
    private static Runnable timeout(ServiceClient client, int requestId) {
        return () -> {
            synchronized (client) {
                PendingRequest request = (PendingRequest) client.pendingByKey.get(requestId);
                if (request != null) {
                    Log.w(NPStringFog.decode(""), new StringBuilder(NPStringFog.decode("")).append(requestId).toString());
                    client.pendingByKey.remove(requestId);
                    request.fail(new ServiceException(NPStringFog.decode(""), null));
                    client.unbindIfIdle();
                }
            }
        };
    }
}
