package app.inject

/** A provider that makes its value once. */
typealias InstanceProvider = CachingProvider<Any>
