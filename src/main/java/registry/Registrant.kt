package registry

/** Something that registers. */
class Registrant(val name: String)
