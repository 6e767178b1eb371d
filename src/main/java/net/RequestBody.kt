package net

/** A request body: [data] is what is sent. */
interface RequestBody {
    fun data(): String
}
