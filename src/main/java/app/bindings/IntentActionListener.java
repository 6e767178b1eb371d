package app.bindings;

import android.app.Activity;
import android.content.Intent;

import app.signin.SignInHost;

/** The resolve button of an error dialog: starts the resolution from an activity (kind 0) or a host (kind 1). */
public final class IntentActionListener extends ActionClickListener {
    public static final int REQUEST_CODE = 2;

    public final Intent intent;
    public final Object host;
    public final int kind;

    public IntentActionListener(Intent intent, Object host, int kind) {
        this.intent = intent;
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void performAction() {
        if (intent == null) {
            return;
        }
        if (kind == 0) {
            ((Activity) host).startActivityForResult(intent, REQUEST_CODE);
        } else {
            ((SignInHost) host).startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
