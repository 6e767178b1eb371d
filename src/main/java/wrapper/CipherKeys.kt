package wrapper

/** A key that names a logged value (a pair, a source or a target). */
interface CipherKeys
