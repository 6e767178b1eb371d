package appcompat

import menu.MenuBuilder

/** A panel of a window feature and its menu. */
class PanelFeatureState(@JvmField val featureId: Int) {
    @JvmField
    var menu: MenuBuilder? = null
}
