/*
 * Turns each incoming HMS push message into a local notification, or into the removal of
 * notifications already shown. onMessageReceived merges three sources into one ordered payload:
 * the data map, then the JSON data string, then the notification title, body and image only where
 * those keys are still blank. A cancel-type payload records a timestamp and clears notifications.
 * Any other payload passes expiry, preference and permission checks and then goes to ImageLoadTask
 * or straight to showNotification. showNotification checks again, drops messages not newer than a
 * stored per-package timestamp, picks a channel and posts a notification that carries the payload
 * in its extras.
 */
package com.quaronia.eqnqt

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.core.app.NotificationCompat
import app.codec2.SelfPermissionChecker
import app.parse.ExpiryParser
import app.parse.ImageLoadTask
import app.parse.TextCleaner
import app.util.NotificationPermissions
import app.util.ReplyNotifier
import app.util.TimestampStore
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.quaronia.eqnqt.np.NPStringFog
import org.json.JSONObject

class MingshenghuiHmsMessageService : HmsMessageService() {
    override fun onMessageReceived(message: RemoteMessage?) {
        Log.i(NPStringFog.decode(""), NPStringFog.decode(""))
        // Insertion order is kept and a later put replaces an earlier one. If the data map holds
        // k=a and the JSON string holds k=b, the payload ends with k=b.
        val payload = linkedMapOf<String, String>().apply {
            message?.dataOfMap?.forEach { (key, value) ->
                if (!key.isNullOrBlank() && value != null) put(key, value.toString())
            }
            // The data string is trimmed, and parsing is skipped when nothing is left.
            message?.data?.trim().orEmpty().takeIf { it.isNotBlank() }?.let { raw ->
                try {
                    // Invalid JSON is only logged. Entries already copied from the data map stay
                    // in the payload.
                    val json = JSONObject(raw)
                    val keys = json.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        if (!key.isNullOrBlank() && !json.isNull(key)) {
                            // JSON nulls are skipped by the check above. optString turns numbers
                            // and nested objects into their string form.
                            put(key, json.optString(key))
                        }
                    }
                } catch (error: Exception) {
                    Log.w(NPStringFog.decode(""), NPStringFog.decode("") + error.message)
                }
            }
            message?.notification?.let { notification ->
                val title = notification.title?.trim().orEmpty()
                val body = notification.body?.trim().orEmpty()
                val imageUrl = notification.imageUrl?.toString()?.trim().orEmpty()
                // Notification fields only fill keys that are missing or blank, so data values win
                // over them.
                if (title.isNotBlank() && this[NPStringFog.decode("")].isNullOrBlank()) {
                    put(NPStringFog.decode(""), title)
                }
                if (body.isNotBlank() && this[NPStringFog.decode("")].isNullOrBlank()) {
                    put(NPStringFog.decode(""), body)
                }
                if (imageUrl.isNotBlank() && this[NPStringFog.decode("")].isNullOrBlank()) {
                    put(NPStringFog.decode(""), imageUrl)
                }
            }
        }
        val type = payload[NPStringFog.decode("")]?.trim()
        // Cancel request: remove the matching notifications instead of showing one
        if (type == NPStringFog.decode("")) {
            val notificationManager = getSystemService(NPStringFog.decode("")) as NotificationManager
            val packageKey = NPStringFog.decode("")
            val packageName = payload[packageKey]?.trim().orEmpty()
            // The fallback key is used only when the first key is absent, not when its value is
            // blank. A blank value trims to "".
            val fkid = (payload[NPStringFog.decode("")] ?: payload[NPStringFog.decode("")])?.trim().orEmpty()
            TimestampStore.recordTimestamp(applicationContext, packageName, fkid)
            // A missing or non-numeric id skips these two cancels, but the channel sweep below
            // still runs.
            val notificationId = payload[NPStringFog.decode("")]?.toIntOrNull()
            notificationId?.let {
                notificationManager.cancel(it)
                notificationManager.cancel(NPStringFog.decode("") + it, 0)
            }
            // This scans every posted notification on one channel. It removes those whose extras
            // hold the same package value or no package value. When the payload has no package,
            // only notifications with an empty package are removed.
            notificationManager.activeNotifications.forEach { statusBarNotification ->
                val notification = statusBarNotification.notification
                if (notification.channelId == NPStringFog.decode("")) {
                    val notificationPackage = notification.extras?.getString(packageKey)?.trim().orEmpty()
                    if (notificationPackage.isEmpty() || notificationPackage == packageName) {
                        notificationManager.cancel(statusBarNotification.tag, statusBarNotification.id)
                    }
                }
            }
            Log.i(NPStringFog.decode(""), NPStringFog.decode("") + notificationId)
            return
        }
        // Expired payloads stop here, before any preference or permission work.
        if (ExpiryParser.isExpired(payload)) {
            Log.i(NPStringFog.decode(""), NPStringFog.decode("") + payload[NPStringFog.decode("")]?.trim().orEmpty())
            return
        }
        val preferences = applicationContext.getSharedPreferences(NPStringFog.decode(""), Context.MODE_PRIVATE)
        // The default is true, so a missing preference counts as enabled.
        if (!preferences.getBoolean(NPStringFog.decode(""), true)) {
            Log.i(NPStringFog.decode(""), NPStringFog.decode(""))
            return
        }
        // Below Android 13 no runtime permission is asked for. On 13 and later the permission must
        // be granted, and NotificationPermissions must also allow it.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || SelfPermissionChecker.checkSelfPermission(this, NPStringFog.decode("")) == PackageManager.PERMISSION_GRANTED) &&
            NotificationPermissions.areNotificationsAllowed(this)
        ) {
            // receivedAt is taken once, at receipt. The same value is passed to both paths, so the
            // timestamp comparison in showNotification uses receipt time.
            val receivedAt = System.currentTimeMillis()
            // The first value with one of the expected prefixes is loaded as the notification image
            val rawImageUrl = listOf(NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""))
                .firstNotNullOfOrNull { key -> payload[key]?.trim()?.takeIf { value -> value.startsWith(NPStringFog.decode("")) || value.startsWith(NPStringFog.decode("")) } }
                .orEmpty()
            if (rawImageUrl.isNotBlank()) {
                // The image task runs on a new thread, and onMessageReceived returns without
                // waiting for it.
                Thread(ImageLoadTask(this, payload, rawImageUrl, receivedAt, 0)).start()
            } else {
                showNotification(payload, null, receivedAt)
            }
        } else {
            Log.w(NPStringFog.decode(""), NPStringFog.decode(""))
        }
    }

    /**
     * Both token callbacks route into saveToken.
     */
    override fun onNewToken(token: String?, bundle: Bundle?) {
        saveToken(token)
    }

    override fun onNewToken(token: String?) {
        saveToken(token)
    }

    /**
     * A blank token is logged and not stored. Otherwise the app id and token are written together
     * with apply(), which writes to disk asynchronously.
     */
    fun saveToken(token: String?) {
        val cleanToken = token?.trim().orEmpty()
        if (cleanToken.isBlank()) {
            Log.w(NPStringFog.decode(""), NPStringFog.decode(""))
            return
        }
        val appId = NPStringFog.decode("")
        if (appId.isNotBlank() && cleanToken.isNotBlank()) {
            applicationContext.applicationContext.getSharedPreferences(NPStringFog.decode(""), Context.MODE_PRIVATE)
                .edit()
                .putString(NPStringFog.decode(""), appId)
                .putString(NPStringFog.decode(""), cleanToken)
                .apply()
        }
        Log.i(NPStringFog.decode(""), NPStringFog.decode(""))
    }

    /**
     * The enable flag and expiry are checked again here, so a call that reaches this method by
     * another path is filtered the same way.
     */
    fun showNotification(
        data: LinkedHashMap<String, String>,
        bitmap: Bitmap?,
        receivedAt: Long
    ) {
        if (!applicationContext.getSharedPreferences(NPStringFog.decode(""), Context.MODE_PRIVATE)
                .getBoolean(NPStringFog.decode(""), true)) {
            Log.i(NPStringFog.decode(""), NPStringFog.decode(""))
            return
        }
        if (ExpiryParser.isExpired(data)) {
            Log.i(NPStringFog.decode(""), NPStringFog.decode("") + data[NPStringFog.decode("")]?.trim().orEmpty())
            return
        }
        // When the cleaned name is blank, the app's own label is used instead.
        val appName = TextCleaner.cleanText(data[NPStringFog.decode("")]).takeIf { it.isNotBlank() } ?: applicationInfo.loadLabel(packageManager).toString()
        // A blank body ends the call without posting anything.
        val body = TextCleaner.cleanText(data[NPStringFog.decode("")]).takeIf { it.isNotBlank() } ?: return
        val packageName = data[NPStringFog.decode("")]?.trim().orEmpty()
        // A missing key reads as 0, which never blocks. With a stored value of 1000, a message
        // received at 900 is dropped and one received at 1100 is shown.
        val timestamps = applicationContext.getSharedPreferences(NPStringFog.decode(""), Context.MODE_PRIVATE)
        // Skip messages older than the timestamp stored for this package
        if (packageName.isNotEmpty() && timestamps.getLong(TimestampStore.timestampKey(packageName), 0L) >= receivedAt) {
            Log.i(NPStringFog.decode(""), NPStringFog.decode("") + packageName)
            return
        }
        if (packageName.isNotEmpty()) {
            // The stored timestamp is removed after the first message that passes. Later messages
            // for this package are then no longer compared against it.
            applicationContext.getSharedPreferences(NPStringFog.decode(""), Context.MODE_PRIVATE)
                .edit()
                .remove(TimestampStore.timestampKey(packageName))
                .apply()
        }

        val channelType = data[NPStringFog.decode("")]?.trim().orEmpty()
        // Several type values map to each channel id, and any other value, including blank, maps
        // to the default channel.
        val channelId = when (channelType) {
            NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("") -> NPStringFog.decode("")
            NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("") -> NPStringFog.decode("")
            NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("") -> NPStringFog.decode("")
            else -> NPStringFog.decode("")
        }
        val manager = getSystemService(NPStringFog.decode("")) as NotificationManager
        // A channel is created only when missing, so this code leaves an existing channel
        // unchanged.
        if (manager.getNotificationChannel(channelId) == null) {
            val name = when (channelId) {
                NPStringFog.decode("") -> NPStringFog.decode("")
                NPStringFog.decode("") -> NPStringFog.decode("")
                NPStringFog.decode("") -> NPStringFog.decode("")
                else -> NPStringFog.decode("")
            }
            NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH).apply {
                description = when (channelId) {
                    NPStringFog.decode("") -> NPStringFog.decode("")
                    NPStringFog.decode("") -> NPStringFog.decode("")
                    NPStringFog.decode("") -> NPStringFog.decode("")
                    else -> NPStringFog.decode("")
                }
                setShowBadge(true)
                enableVibration(true)
                manager.createNotificationChannel(this)
            }
        }

        // Without a numeric id, the current millis are reduced modulo Int.MAX_VALUE. For example,
        // 1,700,000,000,000 gives 1,340,435,223.
        val notificationId = data[NPStringFog.decode("")]?.toIntOrNull() ?: (System.currentTimeMillis() % Int.MAX_VALUE).toInt()
        val launchIntent = packageManager.getLaunchIntentForPackage(this.packageName) ?: Intent(this, MainActivity::class.java)
        // The id is also the request code, so each id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT replaces the extras when an id repeats.
        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            launchIntent.apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                putExtra(NPStringFog.decode(""), NPStringFog.decode(""))
                // Every payload entry is copied into the launch intent as a string extra.
                data.forEach { (key, value) -> putExtra(key, value) }
            },
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The payload is also copied into the notification extras. The cancel branch later reads
        // the package value back from these extras.
        val builder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_stat_message)
            .setContentTitle(appName)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .setAutoCancel(true)
            .setColor(NotificationCompat.COLOR_DEFAULT)
            .setContentIntent(pendingIntent)
            .setExtras(Bundle().apply { data.forEach { (key, value) -> putString(key, value) } })

        // Remaining time is clamped at zero, and a zero or missing value sets no timeout. An
        // expiry 5000 ms away gives a 5000 ms timeout.
        val expiresAt = ExpiryParser.parseExpires(data)?.let { java.lang.Long.max(it - System.currentTimeMillis(), 0L) }
        expiresAt?.takeIf { it > 0L }?.let { builder.setTimeoutAfter(it) }
        // The reply helper gets the builder and id before the style and large icon are set.
        ReplyNotifier.showReplyNotification(this, builder, notificationId, data)
        if (bitmap != null) {
            builder.setLargeIcon(bitmap)
            // The bitmap serves as both the large icon and the expanded picture, with the body as
            // its summary.
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(body))
        } else {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(body))
        }

        val notificationManager = getSystemService(NPStringFog.decode("")) as NotificationManager
        // Posting under an id that is already shown, with no tag, replaces that notification.
        notificationManager.notify(notificationId, builder.build())
        Log.i(NPStringFog.decode(""), NPStringFog.decode("") + notificationId)
    }
}
