// Stand-in for Play services' resolution activity (outside code, a host that is not rebuilt): the activity that an
// error notification opens; it closes when its error dialog is cancelled.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.DialogInterface;

public class GoogleApiActivity extends Activity implements DialogInterface.OnCancelListener {
    public static int b;

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }
}
