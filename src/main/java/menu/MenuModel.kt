package menu

/** A menu: performs an item's action, and closes (with its parents when [all]). */
interface MenuModel {
    fun performItemAction(item: MenuEntry, presenter: Any?, flags: Int): Boolean

    fun close(all: Boolean)
}
