// Stand-in for AndroidX's NotificationCompat.Builder under its shrunk name (outside code; its fields and methods
// carry shrunk names too): e title, g content intent, k priority, u local only, b actions, J the notification's
// icon, ticker and time, E the channel; f sets a flag, c trims a text, i sets the style, d the text, b() builds.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;

import notification.NotificationAction;

public final class b_2 {
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    private final Context context;
    public final ArrayList<NotificationAction> b = new ArrayList<>();
    public CharSequence e;
    public CharSequence text;
    public PendingIntent g;
    public int k;
    public boolean u;
    public String E;
    public final Notification J = new Notification();
    private NotificationCompat.Style style;
    private int flags;

    public b_2(Context context, String channelId) {
        this.context = context;
        this.E = channelId;
        J.when = System.currentTimeMillis();
    }

    public static CharSequence c(CharSequence text) {
        if (text != null && text.length() > MAX_CHARSEQUENCE_LENGTH) {
            return text.subSequence(0, MAX_CHARSEQUENCE_LENGTH);
        }
        return text;
    }

    public void f(int flag, boolean on) {
        flags = on ? flags | flag : flags & ~flag;
    }

    public void i(NotificationCompat.Style style) {
        this.style = style;
    }

    public void d(CharSequence text) {
        this.text = c(text);
    }

    @SuppressWarnings("deprecation")
    public Notification b() {
        Notification.Builder builder = new Notification.Builder(context, E)
                .setSmallIcon(J.icon)
                .setContentTitle(e)
                .setContentText(text)
                .setContentIntent(g)
                .setTicker(J.tickerText)
                .setWhen(J.when)
                .setLocalOnly(u)
                .setPriority(k);
        for (NotificationAction action : b) {
            Notification.Action.Builder button = new Notification.Action.Builder(action.icon.toIcon(), action.title,
                    action.actionIntent).addExtras(action.extras)
                    .setAllowGeneratedReplies(action.allowGeneratedReplies)
                    .setSemanticAction(action.semanticAction)
                    .setContextual(action.contextual)
                    .setAuthenticationRequired(action.authenticationRequired);
            if (action.remoteInputs != null) {
                for (android.app.RemoteInput input : action.remoteInputs) {
                    button.addRemoteInput(input);
                }
            }
            builder.addAction(button.build());
        }
        if (style != null) {
            builder.setStyle(style.build());
        }
        Notification notification = builder.build();
        notification.flags |= flags;
        return notification;
    }
}
