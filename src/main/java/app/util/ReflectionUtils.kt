/*
 * Reflection helpers: one compares a method's return type with a Kotlin class, and the other runs
 * a check and turns its failures into a logged false.
 */
package app.util

import android.util.Log
import com.quaronia.eqnqt.np.NPStringFog
import java.lang.reflect.Method
import kotlin.reflect.KClass

object ReflectionUtils {

    @JvmStatic
    fun returnsType(methodName: Method, t: KClass<*>): Boolean {
        // The comparison uses the Java class, so Int::class matches a method returning the
        // primitive int.
        return methodName.returnType == t.java
    }

    @JvmStatic
    fun checkOrLog(logMessage: String?, check: () -> Boolean): Boolean {
        val tag = NPStringFog.decode("")
        try {
            val result = check()
            if (!result && logMessage != null) {
                Log.e(tag, logMessage)
            }
            return result
        } catch (e: ClassNotFoundException) {
            Log.e(tag, NPStringFog.decode("") + (logMessage ?: ""))
            return false
        } catch (e: NoSuchMethodException) {
            Log.e(tag, NPStringFog.decode("") + (logMessage ?: ""))
            return false
        }
    }
}
