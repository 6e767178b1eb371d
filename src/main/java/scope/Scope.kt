package scope

/** The scope a value provider's flow runs in. */
class Scope(@JvmField val name: String)
