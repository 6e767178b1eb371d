package appcompat

import android.view.Window
import menu.MenuBuilder

/** An activity's window panels and action bar. */
class AppCompatDelegateImpl(@JvmField val window: Window) {
    @JvmField
    var panels: Array<PanelFeatureState?>? = null

    @JvmField
    var hasActionBar = false

    @JvmField
    var destroyed = false

    /** The feature ids of the panels closed so far. */
    @JvmField
    val closedPanels = ArrayList<Int>()

    fun callOnPanelClosed(featureId: Int, panel: PanelFeatureState?, menu: MenuBuilder?) {
        closedPanels += featureId
    }

    fun closePanel(panel: PanelFeatureState, allMenusAreClosing: Boolean) {
        panel.menu = null
    }
}
