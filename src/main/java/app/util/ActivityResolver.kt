/*
 * Two separate helpers. One asks the package manager for the default, system-only activity that
 * handles a fixed intent action. The other maps each State subtype to a fixed string, or to null
 * for StateC.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import com.quaronia.eqnqt.np.NPStringFog
import state.State
import state.StateA
import state.StateB
import state.StateC

object ActivityResolver {
    fun resolveDefaultActivity(context: Context): ResolveInfo? {
        // Returns null when no activity matches; MATCH_SYSTEM_ONLY leaves out matches from apps
        // that are not part of the system image.
        return context.packageManager.resolveActivity(
            Intent(NPStringFog.decode("")),
            PackageManager.MATCH_DEFAULT_ONLY or PackageManager.MATCH_SYSTEM_ONLY
        )
    }

    fun describeState(state: State): String? {
        // This when has no else branch, so these three subtypes must cover every State for it to
        // compile.
        return when (state) {
            is StateA -> {
                NPStringFog.decode("")
            }

            is StateB -> {
                NPStringFog.decode("")
            }

            is StateC -> {
                null
            }
        }
    }
}
