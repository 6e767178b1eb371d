// Stand-in for AndroidX lifecycle's Lifecycle.Event under its shrunk name (outside code): the served
// lifecycle-common's Lifecycle.Event.
package androidx.lifecycle

typealias o_2 = Lifecycle.Event
