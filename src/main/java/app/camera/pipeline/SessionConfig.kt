/*
 * Bundles a creator function, a config, a use-case group and a lazy value for a session, and
 * compares instances only by their use cases and config.
 */
package app.camera.pipeline

import app.camera.AbstractCollectionBase
import app.camera.UseCaseGroup
import app.async.DispatchLambda

import com.quaronia.eqnqt.np.NPStringFog

class SessionConfig(
    @JvmField val creator: Function1<*, *>,
    @JvmField val config: AbstractCollectionBase,
    @JvmField val useCases: UseCaseGroup,
    @JvmField val lazyValue: Lazy<Any?>
) {
    /**
     * creator and lazyValue are ignored, so a copy made by withCreator equals its source.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as SessionConfig
        if (useCases != other.useCases) return false
        if (config != other.config) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals. The trailing multiply by 31 changes every hash the
        // same way, so equal objects still hash alike.
        return (useCases.hashCode() * 31 + config.hashCode()) * 31
    }

    override fun toString(): String {
        return NPStringFog.decode("") + creator + NPStringFog.decode("") + config + NPStringFog.decode("") + useCases + NPStringFog.decode("") + lazyValue + ')'
    }

    companion object {
        @JvmStatic
        fun withCreator(source: SessionConfig, creator: DispatchLambda): SessionConfig {
            return SessionConfig(creator, source.config, source.useCases, source.lazyValue)
        }
    }
}
