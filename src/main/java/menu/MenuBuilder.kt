package menu

import android.view.Menu

/** A menu, or a submenu of [parent]. */
abstract class MenuBuilder(private val parent: MenuBuilder? = null) : Menu {
    fun getRootMenu(): MenuBuilder = parent?.getRootMenu() ?: this
}
