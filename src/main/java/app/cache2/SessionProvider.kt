/*
 * Supplies one shared Builder made from the application context, the default Settings, and a new
 * ClosedState on each stateSource call.
 */
package app.cache2

import android.content.Context
import app.context.AppContexts
import app.dispatch2.ModuleProvider
import app.dispatch2.Settings
import app.dispatch2.StateSource

class SessionProvider : ModuleProvider {
    fun getSharedInstance(context: Context): Builder =
        Builder.instance ?: synchronized(this) {
            Builder.instance ?: Builder(AppContexts.applicationContext(context)).also { Builder.instance = it }
        }

    override fun settings(): Settings = Settings.getDefaultInstance()
    override fun stateSource(): StateSource = ClosedState()
}
