package app.messaging;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.Objects;
import java.util.regex.Matcher;

public final class ReplyHandler extends app.binder.LooperHandler {
    public final RequestSender sender;

    public ReplyHandler(RequestSender sender, Looper looper) {
        super(looper);
        this.sender = sender;
        Looper.getMainLooper();
    }

    @Override
    public final void handleMessage(Message message) {
        RequestSender sender = this.sender;
        if (message != null) {
            Object obj = message.obj;
            if (obj instanceof Intent) {
                Intent intent = (Intent) obj;

                // Transfer any remote connection to the sender
                intent.setExtrasClassLoader(new IntentClassLoader());
                if (intent.hasExtra(NPStringFog.decode(""))) {
                    Parcelable messenger = intent.getParcelableExtra(NPStringFog.decode(""));
                    if (messenger instanceof EncoderHelper) {
                        sender.remoteConnection = (EncoderHelper) messenger;
                    }
                    if (messenger instanceof Messenger) {
                        sender.remoteMessenger = (Messenger) messenger;
                    }
                }

                Intent intent2 = (Intent) message.obj;
                String action = intent2.getAction();

                if (Objects.equals(action, NPStringFog.decode(""))) {
                    String messageId = intent2.getStringExtra(NPStringFog.decode(""));
                    if (messageId == null) {
                        messageId = intent2.getStringExtra(NPStringFog.decode(""));
                    }
                    if (messageId == null) {
                        String error = intent2.getStringExtra(NPStringFog.decode(""));
                        if (error == null) {
                            String extrasString = String.valueOf(intent2.getExtras());
                            String logMessage = NPStringFog.decode("");
                            Log.w(NPStringFog.decode(""), logMessage.concat(extrasString));
                            return;
                        }
                        String logTag2 = NPStringFog.decode("");
                        if (Log.isLoggable(logTag2, 3)) {
                            Log.d(logTag2, NPStringFog.decode("") + error);
                        }

                        if (error.startsWith(NPStringFog.decode(""))) {
                            String[] parts = error.split(NPStringFog.decode(""));
                            if (parts.length > 2 && Objects.equals(parts[1], NPStringFog.decode(""))) {
                                String id = parts[2];
                                String payload = parts[3];
                                if (payload.startsWith(NPStringFog.decode(""))) {
                                    payload = payload.substring(1);
                                }
                                sender.resolveRequest(
                                        intent2.putExtra(NPStringFog.decode(""), payload).getExtras(),
                                        id
                                );
                            } else {
                                Log.w(NPStringFog.decode(""), NPStringFog.decode("") + error);
                            }
                        } else {
                            synchronized (sender.pendingCallbacks) {
                                for (int index = 0; index < sender.pendingCallbacks.size(); index++) {
                                    String id = (String) sender.pendingCallbacks.keyAt(index);
                                    sender.resolveRequest(intent2.getExtras(), id);
                                }
                            }
                        }
                    } else {
                        Matcher matcher = RequestSender.messagePattern.matcher(messageId);
                        if (!matcher.matches()) {
                            if (Log.isLoggable(NPStringFog.decode(""), 3)) {
                                Log.d(NPStringFog.decode(""), NPStringFog.decode("") + messageId);
                            }
                        } else {
                            String id = matcher.group(1);
                            String payload = matcher.group(2);
                            if (id != null) {
                                Bundle bundle = intent2.getExtras();
                                bundle.putString(NPStringFog.decode(""), payload);
                                sender.resolveRequest(bundle, id);
                            }
                        }
                    }
                } else {
                    if (Log.isLoggable(NPStringFog.decode(""), 3)) {
                        Log.d(NPStringFog.decode(""), NPStringFog.decode("") + action);
                    }
                }
                return;
            }
        }
        Log.w(NPStringFog.decode(""), NPStringFog.decode(""));
    }
}
