/*
 * Tracks whether the app's UI is hidden and tells each listed AdServiceProxy when that flips.
 * Going to the background is learned from onTrimMemory at the UI-hidden level, and coming back
 * from an activity being created or resumed. Both flips use a compare-and-set on inBackground, so
 * each change is reported once. initialize must be given the Application to register the single
 * shared instance, and listeners are walked while holding that instance's lock.
 */
package app.signin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** Watches whether the app is in the background: its UI hidden until an activity comes up again. */
public final class CipherConstants implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    public static final CipherConstants instance = new CipherConstants();

    public final AtomicBoolean inBackground = new AtomicBoolean();
    public final AtomicBoolean initialized = new AtomicBoolean();
    public final ArrayList<AdServiceProxy> listeners = new ArrayList<>();
    private boolean registered;

    public static void initialize(Application application) {
        synchronized (instance) {
            // The registered flag, checked under the instance lock, makes repeated calls register
            // the callbacks only once.
            if (!instance.registered) {
                application.registerActivityLifecycleCallbacks(instance);
                application.registerComponentCallbacks(instance);
                instance.registered = true;
            }
        }
    }

    private void changed(boolean background) {
        synchronized (this) {
            for (AdServiceProxy listener : listeners) {
                listener.onBackgroundStateChanged(background);
            }
        }
    }

    private void foreground() {
        // Only a true-to-false flip is reported; resuming an activity while already in the
        // foreground notifies no one.
        boolean wasBackground = inBackground.compareAndSet(true, false);
        initialized.set(true);
        if (wasBackground) {
            changed(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        foreground();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foreground();
    }

    @Override
    public void onTrimMemory(int level) {
        // Other trim levels are ignored, and the compare-and-set keeps repeated UI-hidden signals
        // from notifying twice.
        if (level == TRIM_MEMORY_UI_HIDDEN && inBackground.compareAndSet(false, true)) {
            initialized.set(true);
            changed(true);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
