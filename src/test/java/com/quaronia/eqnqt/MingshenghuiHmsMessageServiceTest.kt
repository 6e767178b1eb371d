package com.quaronia.eqnqt

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.util.TimestampStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl

/**
 * A push message from the push service's intent to the notification. The service's hidden names are blank: the
 * tests grant the blank permission and answer the blank system-service name with the notification service, as a
 * device would answer the real names; on a device as built, getSystemService("") is null and the job stops there.
 */
@RunWith(RobolectricTestRunner::class)
class MingshenghuiHmsMessageServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(NotificationManager::class.java)

    @Before
    fun answerHiddenNames() {
        shadowOf(app).grantPermissions("")
        Shadow.extract<ShadowContextImpl>(app.baseContext).setSystemService("", notifications)
    }

    private fun push(extras: Bundle) {
        Robolectric.buildService(MingshenghuiHmsMessageService::class.java, Intent("com.huawei.push.action.MESSAGING_EVENT").putExtras(extras))
            .create().startCommand(0, 1)
    }

    /** Waits for the image thread, which shows the notification once the image is fetched or has failed. */
    private fun awaitNotifications(count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (shadowOf(notifications).allNotifications.size < count && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    @Test
    fun messageBecomesNotification() {
        push(Bundle().apply { putString("data", """{"kind":"chat"}"""); putString("title", "Hello") })
        awaitNotifications(1)
        val posted = shadowOf(notifications).allNotifications.single()
        // The title stands under the blank key, so it is read as the text, and tried (and failed) as the image URL.
        assertEquals("Hello", posted.extras.getString(android.app.Notification.EXTRA_TEXT))
        assertEquals("chat", posted.extras.getString("kind"))
        assertEquals(1, posted.actions.size)
    }

    @Test
    fun messageNotShownWhenExpiredSwitchedOffOrUnpermitted() {
        // The blank key holds the title; a number there is read as the expiry, in epoch seconds.
        push(Bundle().apply { putString("title", "1000") })
        app.getSharedPreferences("", Context.MODE_PRIVATE).edit().putBoolean("", false).commit()
        push(Bundle().apply { putString("title", "Hello") })
        app.getSharedPreferences("", Context.MODE_PRIVATE).edit().putBoolean("", true).commit()
        shadowOf(app).denyPermissions("")
        push(Bundle().apply { putString("title", "Hello") })
        Thread.sleep(300)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun messageOlderThanItsPackagesCancelIsSkipped() {
        val service = Robolectric.buildService(MingshenghuiHmsMessageService::class.java).create().get()
        val receivedAt = System.currentTimeMillis() - 1000
        // The blank key holds both the package and the text of this message.
        TimestampStore.recordTimestamp(app, "Hello", "1")
        service.showNotification(linkedMapOf("" to "Hello"), null, receivedAt)
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        service.showNotification(linkedMapOf("" to "Hello"), null, System.currentTimeMillis() + 1000)
        assertEquals(1, shadowOf(notifications).allNotifications.size)
    }

    @Test
    fun newTokenIsNotSavedWithoutTheHiddenAppId() {
        push(Bundle().apply { putString("token", "abc") })
        assertNull(app.getSharedPreferences("", Context.MODE_PRIVATE).getString("", null))
    }
}
