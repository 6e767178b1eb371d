package popup

/** Opens a hovered item's submenu in its [popup]. */
class SubmenuHoverListener(@JvmField val popup: Any?)
