package layout

/** A window's layout: its display features. */
data class LayoutInfo(val features: List<Any?>)
