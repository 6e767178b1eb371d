package menu

/** A shown popup menu. */
class PopupMenuInfo(@JvmField val menu: MenuModel)
