/*
 * Shares plain text, or files copied into the app cache, by wrapping an ACTION_SEND or
 * ACTION_SEND_MULTIPLE intent in the system chooser. Both share calls build the intent and pass it
 * to start. start launches it from the activity when one is set, or from the context as a new task
 * otherwise. With withResult, the chooser carries a pending broadcast so the chosen app can be
 * reported.
 */
package app.async

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import sharing.plugin.ShareResultListener
import java.io.File
import java.io.IOException

/** Shares text and files through the system's chooser; with a result, the chosen app is reported back. */
class ProviderFactory(val context: Context, val resultListener: ShareResultListener) {
    /**
     * Set from outside; while it is null, shares launch from the context and no result request
     * code is used.
     */
    var activity: Activity? = null

    fun share(text: String, subject: String?, withResult: Boolean) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
            subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
        }
        start(intent, withResult)
    }

    @Throws(IOException::class)
    fun shareFiles(paths: List<*>, mimeTypes: List<*>?, text: String?, subject: String?, withResult: Boolean) {
        // Every file is copied before the intent exists, so one missing path throws IOException
        // and nothing is shared.
        val uris = ArrayList(paths.map { shareableUri(File(it.toString())) })
        // One file gives ACTION_SEND with a single stream; zero or several files give
        // ACTION_SEND_MULTIPLE with the list.
        val intent = Intent(if (uris.size == 1) Intent.ACTION_SEND else Intent.ACTION_SEND_MULTIPLE).apply {
            type = commonMimeType(mimeTypes?.map { it.toString() })
            if (uris.size == 1) putExtra(Intent.EXTRA_STREAM, uris[0]) else putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            text?.let { putExtra(Intent.EXTRA_TEXT, it) }
            subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
            // Lets the receiving app open the provider URIs.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        start(intent, withResult)
    }

    private fun start(intent: Intent, withResult: Boolean) {
        val chooser = if (withResult) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes every share reuse one pending
            // broadcast; FLAG_MUTABLE lets the chooser fill in the chosen component.
            val chosen = PendingIntent.getBroadcast(
                context, 0, Intent(context, SharePlusPendingIntent::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            )
            Intent.createChooser(intent, null, chosen.intentSender)
        } else {
            Intent.createChooser(intent, null)
        }
        val current = activity
        if (current != null) {
            if (withResult) current.startActivityForResult(chooser, SHARE_REQUEST_CODE) else current.startActivity(chooser)
        } else {
            // Outside an activity, starting an activity needs FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    /** A copy of the file in the shared cache folder, served by the file provider. */
    @Throws(IOException::class)
    private fun shareableUri(file: File): Uri {
        if (!file.exists()) throw IOException("no such file: $file")
        val folder = File(context.cacheDir, SHARE_FOLDER).apply { mkdirs() }
        // A file with the same name replaces any earlier copy in the folder.
        val copy = file.copyTo(File(folder, file.name), overwrite = true)
        return FileProvider.getUriForFile(context, context.packageName + AUTHORITY_SUFFIX, copy)
    }

    /** The one type of all files, their common family ("image/\*"), or any type. */
    private fun commonMimeType(types: List<String>?): String {
        if (types.isNullOrEmpty()) return "*/*"
        if (types.all { it == types[0] }) return types[0]
        val family = types[0].substringBefore('/')
        return if (types.all { it.substringBefore('/') == family }) "$family/*" else "*/*"
    }

    companion object {
        const val SHARE_REQUEST_CODE = 22643
        const val SHARE_FOLDER = "share_plus"
        const val AUTHORITY_SUFFIX = ".flutter.share_provider"
    }
}
