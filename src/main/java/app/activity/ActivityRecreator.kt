package app.activity

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * What recreating an activity on API 26 and 27 needs from the platform's activity thread, found by reflection: the
 * activity's token and main thread fields and the thread's relaunch and stop methods (null where not found).
 */
object ActivityRecreator {
    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    private val activityThread: Class<*>? = runCatching { Class.forName("android.app.ActivityThread") }.getOrNull()
    @JvmField
    val mainThreadField: Field = Activity::class.java.getDeclaredField("mMainThread").apply { isAccessible = true }
    @JvmField
    val tokenField: Field = Activity::class.java.getDeclaredField("mToken").apply { isAccessible = true }
    @JvmField
    val performStopMethod: Method? = method("performStopActivity", android.os.IBinder::class.java,
        Boolean::class.javaPrimitiveType!!, String::class.java)
    @JvmField
    val legacyPerformStopMethod: Method? = method("performStopActivity", android.os.IBinder::class.java,
        Boolean::class.javaPrimitiveType!!)
    @JvmField
    val relaunchMethod: Method? = method("requestRelaunchActivity", android.os.IBinder::class.java,
        List::class.java, List::class.java, Int::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!,
        android.content.res.Configuration::class.java, android.content.res.Configuration::class.java,
        Boolean::class.javaPrimitiveType!!, Boolean::class.javaPrimitiveType!!)

    private fun method(name: String, vararg types: Class<*>): Method? =
        runCatching { activityThread!!.getDeclaredMethod(name, *types).apply { isAccessible = true } }.getOrNull()
}
