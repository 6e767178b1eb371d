package com.quaronia.eqnqt

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.permission.PermissionPlugin
import sharing.plugin.ShareMethodCallHandler
import sharing.plugin.SharePlusPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The plugins that MainActivity registers, called through the engine's messenger as the Dart side calls them.
 * Every plugin's channel name is hidden, so all share the blank name and the last one registered answers; to call
 * another plugin, a test gives the blank channel back to that plugin's handler.
 */
@RunWith(RobolectricTestRunner::class)
class PluginsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private val engine = activity.flutterEngine
    private val replies = mutableListOf<Any?>()

    private fun call(method: String, arguments: Any?) {
        engine.dartExecutor.dispatchFromDart("", MethodCall(method, arguments)) { replies += it }
    }

    /** Gives the blank channel to one plugin's handler, as that plugin's own registration does. */
    private fun own(handler: MethodChannel.MethodCallHandler) = MethodChannel(engine.dartExecutor, "").setMethodCallHandler(handler)

    private inline fun <reified T : FlutterPlugin> plugin() = engine.plugins.get(T::class.java) as T

    /** Answers the activity's permission request the way the system does. */
    private fun answerPermissions(requestCode: Int, permissions: Array<String>, grants: IntArray) {
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants)
        Activity::class.java.getDeclaredMethod("dispatchActivityResult", String::class.java, Int::class.java, Int::class.java,
            Intent::class.java, String::class.java).apply { isAccessible = true }
            .invoke(activity, "@android:requestPermissions:", requestCode, Activity.RESULT_OK, data, "")
    }

    @Test
    fun startRegistersPluginsAndTheLastBlankChannelAnswers() {
        listOf(sharing.plugin.SharePlusPlugin::class.java, app.permission.PermissionPlugin::class.java,
            permissions.PermissionPlugin::class.java, app.plugin2.ChannelPlugin::class.java).forEach {
            assertNotNull(engine.plugins.get(it))
        }
        // ChannelPlugin, registered last, answers "not implemented" (a null envelope).
        call("anything", null)
        assertEquals(listOf<Any?>(null), replies)
        // The proximity handler stops at its first hidden system-service name, and the start goes on.
        assertEquals(1, ShadowLog.getLogsForTag(MainActivity.TAG).count { it.throwable is NullPointerException })
    }

    @Test
    fun shareReportsTheChosenApp() {
        val share = plugin<SharePlusPlugin>()
        own(ShareMethodCallHandler(share.sharer, share.resultListener))
        // The hidden method names are blank, so the call "" with the result suffix "" is the text share.
        call("", mapOf("" to "hi"))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(22643, started.requestCode)
        assertEquals("hi", started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals(emptyList<Any?>(), replies)
        SharePlusPendingIntent().onReceive(activity, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("mail", "mail.Send")))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertEquals(listOf(listOf("mail/mail.Send")), replies)
    }

    @Test
    fun permissionRequestsAnswerGrantedAndDenied() {
        own(plugin<PermissionPlugin>().channelHandler!!)
        val camera = android.Manifest.permission.CAMERA
        val audio = android.Manifest.permission.RECORD_AUDIO
        call("requestPermissions", listOf(camera))
        answerPermissions(3001, arrayOf(camera), intArrayOf(PackageManager.PERMISSION_GRANTED))
        call("requestPermissions", listOf(audio))
        answerPermissions(3001, arrayOf(audio), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(listOf(mapOf("granted" to listOf(camera), "denied" to emptyList<String>())), replies[0])
        // The second answer holds only its own request's permissions.
        assertEquals(listOf(mapOf("granted" to emptyList<String>(), "denied" to listOf(audio))), replies[1])
        call("requestPermissionStatuses", listOf(camera))
        answerPermissions(3002, arrayOf(camera), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(mapOf(camera to 1)), replies[2])
    }

    @Test
    fun secondPermissionPluginAnswersByRequestCodeAndOnDetach() {
        own(plugin<permissions.PermissionPlugin>().handler!!)
        val camera = android.Manifest.permission.CAMERA
        call("request", listOf(camera))
        answerPermissions(4001, arrayOf(camera), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf(mapOf(camera to true)), replies[0])
        call("request", listOf(camera))
        engine.plugins.removeAll()
        assertEquals(listOf(null), replies[1])
    }
}
