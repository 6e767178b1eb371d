package components

import handles.RegistrationHandle
import registry.Registrant
import registry.Token

/** Owns a registry of registrants, closed once its owner is done. */
class RegistryOwner {
    val registry = Registry()

    class Registry {
        val lock = Any()
        var closed = false
        val entries = LinkedHashMap<Token, Registrant>()

        fun register(registrant: Registrant, token: Token): RegistrationHandle {
            entries[token] = registrant
            return RegistrationHandle(token)
        }
    }
}
