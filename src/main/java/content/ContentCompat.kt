package content

import android.content.ClipData
import android.view.ContentInfo

/** A content payload (as ContentInfo gives it). */
interface ContentCompat {
    fun getClipData(): ClipData

    fun getFlags2(): Int

    fun getSource2(): Int

    fun getContentInfo(): ContentInfo
}
