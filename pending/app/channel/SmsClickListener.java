/*
 * Handles the SDK's SMS login click. If no SIM card is present, it shows a short toast and stops;
 * otherwise it proceeds to login through the supplied callback. Both messages are kept as plain
 * Objects, cast to String when shown, and replaced by a decoded default when null.
 */
package app.channel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.JVerifyLoginBtClickCallback;
import cn.jiguang.verifysdk.api.SmsClickActionListener;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.List;

public final class SmsClickListener implements SmsClickActionListener {
    public final Object errorMessage;
    public final Object loginMessage;

    public SmsClickListener(Object errorMessage, Object loginMessage) {
        this.errorMessage = errorMessage;
        this.loginMessage = loginMessage;
    }

    @Override
    public void onClicked(int action, String desc, Context context, Activity activity, Boolean isSimCardPresent, List simCardInfo, JVerifyLoginBtClickCallback loginCallback) {
        // The description is logged exactly as the SDK supplies it.
        Log.d(NPStringFog.decode(""), desc);
        if (!isSimCardPresent) {
            Toast.makeText(context, errorMessage != null ? (String) errorMessage : NPStringFog.decode(""), Toast.LENGTH_SHORT).show();
            return;
        }
        // For action 3005 a toast with the login message is shown before logging in; every other
        // action goes straight to login.
        if (action == 3005) {
            Toast.makeText(context, loginMessage != null ? (String) loginMessage : NPStringFog.decode(""), Toast.LENGTH_SHORT).show();
            loginCallback.login();
        } else {
            loginCallback.login();
        }
    }
}
