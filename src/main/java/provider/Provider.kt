package provider

/** Provides a pipeline's values: a provider ([delegate]) under a kind. */
class Provider(val delegate: Provider?, val kind: Int)
