package menu

/** An item of a menu. */
interface MenuEntry {
    val isEnabled: Boolean

    fun hasSubMenu(): Boolean
}
