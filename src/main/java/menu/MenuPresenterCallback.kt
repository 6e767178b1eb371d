package menu

/** Told when a menu closes or a submenu opens. */
interface MenuPresenterCallback {
    fun setMenuItemSelected(menu: MenuBuilder, allMenusAreClosing: Boolean)

    fun onOpenSubMenu(subMenu: MenuBuilder): Boolean
}
