package app.signin;

import android.content.Intent;

/** The screen part that hosts a sign-in or an error resolution and starts its activities for a result. */
public interface SignInHost {
    void startActivityForResult(Intent intent, int requestCode);
}
