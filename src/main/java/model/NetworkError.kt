package model

/** A failed network request: a [code] and a [message]. */
class NetworkError(@JvmField val code: Int, @JvmField val message: String?)
