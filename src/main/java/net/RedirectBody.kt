package net

/** The body sent again to a redirect's target. */
class RedirectBody(@JvmField val original: String) : RequestBody {
    override fun data(): String = original
}
