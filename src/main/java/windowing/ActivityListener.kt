package windowing

import android.app.Activity
import java.util.function.Consumer
import layout.LayoutInfo

/** Hands the layouts of one [activity] to [callback]; [lastInfo] is the last one handed on. */
class ActivityListener(@JvmField val activity: Activity, @JvmField val callback: Consumer<LayoutInfo>) {
    @JvmField
    var lastInfo: LayoutInfo? = null
}
