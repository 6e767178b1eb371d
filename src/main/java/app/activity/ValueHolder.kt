/*
 * Lifecycle callbacks that watch one activity by identity. Its start sets started, and its
 * destruction clears activity and sets destroyed; all other events are ignored.
 */
package app.activity

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Follows the [activity] being recreated: whether it has started and has been destroyed. */
class ValueHolder(@Volatile var activity: Activity?) : Application.ActivityLifecycleCallbacks {
    @Volatile
    var token: Any? = null
    var started = false
    var destroyed = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // The comparison is by reference, so events from other activities are ignored, even
        // activities of the same class.
        if (activity === this.activity) started = true
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        if (activity === this.activity) {
            // Once the reference is cleared, later callbacks match nothing, because the passed
            // activity is never null.
            this.activity = null
            destroyed = true
        }
    }
}
