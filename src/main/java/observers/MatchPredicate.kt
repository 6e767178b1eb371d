package observers

/** Kind 6: matches the listener that is [target]. */
class MatchPredicate(private val target: Any?, private val kind: Int) : (Any?) -> Boolean {
    override fun invoke(candidate: Any?): Boolean = candidate === target
}
