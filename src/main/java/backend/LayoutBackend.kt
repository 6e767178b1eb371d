package backend

/** The window layout backend; [component] holds its listener registry. */
class LayoutBackend(@JvmField val component: Any?)
