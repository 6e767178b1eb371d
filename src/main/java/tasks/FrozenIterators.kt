package tasks

import java.util.Collections

/** An iterator over the keys that can't remove them. */
fun <T> Collection<T>.frozenIterator(): Iterator<T> = Collections.unmodifiableCollection(this).iterator()
