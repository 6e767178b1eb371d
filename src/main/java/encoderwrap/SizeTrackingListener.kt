package encoderwrap

import android.util.Range
import android.util.Size
import encoder.ErrorListener

/** An encoder's info that also takes the [sizes] recorded on it, which its report left out. */
class SizeTrackingListener(private val wrapped: ErrorListener) : ErrorListener(null) {
    val sizes = LinkedHashSet<Size>()

    override fun supportedWidths(): Range<Int> = sizes.fold(wrapped.supportedWidths()) { range, size -> range.extend(size.width) }

    override fun supportedHeights(): Range<Int> = sizes.fold(wrapped.supportedHeights()) { range, size -> range.extend(size.height) }

    override fun isSizeSupported(width: Int, height: Int): Boolean =
        Size(width, height) in sizes || wrapped.isSizeSupported(width, height)
}
