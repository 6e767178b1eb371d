/*
 * Takes items one at a time; as a fun interface, any lambda can implement it.
 */
package consumers

import values.Item

/** Takes items. */
fun interface ItemConsumer {
    fun accept(item: Item)
}
