package com.quaronia.eqnqt

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import io.flutter.plugin.common.MethodCall
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLog

/**
 * Starts the program in its host here, Robolectric: launches MainActivity as the launcher does, calls into its
 * engine as the Dart side would, hands the push service a message as the push service would, and prints what
 * happened. Run it with: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val engine = activity.flutterEngine
        println("MainActivity started: ${activity.lifecycle()}")
        listOf(sharing.plugin.SharePlusPlugin::class.java, app.permission.PermissionPlugin::class.java,
            permissions.PermissionPlugin::class.java, compress.ImageCompressPlugin::class.java, scanner.BarcodeHandler::class.java,
            audio.AudioPlugin::class.java, app.plugin2.ChannelPlugin::class.java).forEach {
            println("plugin ${it.name}: " + if (engine.plugins.get(it) != null) "registered" else "missing")
        }
        ShadowLog.getLogsForTag(MainActivity.TAG).forEach { println("MainActivity log: ${it.msg}: ${it.throwable}") }
        engine.dartExecutor.dispatchFromDart("", MethodCall("getPlatformVersion", null)) {
            println("call on the blank channel answered: " + (it ?: "not implemented"))
        }
        Robolectric.buildService(MingshenghuiHmsMessageService::class.java,
            Intent("com.huawei.push.action.MESSAGING_EVENT").putExtras(Bundle().apply { putString("title", "Hello") }))
            .create().startCommand(0, 1)
        Thread.sleep(500)
        val posted = Shadows.shadowOf(activity.getSystemService(NotificationManager::class.java)).allNotifications.size
        println("push message handed to the service: $posted notification(s) posted; the service's log:")
        ShadowLog.getLogs().filter { it.tag.isEmpty() }.forEach { println("  level ${it.type}: '${it.msg}' ${it.throwable ?: ""}") }
    }

    private fun MainActivity.lifecycle() = if (isFinishing) "finishing" else "resumed"
}
