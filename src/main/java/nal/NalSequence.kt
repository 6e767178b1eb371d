package nal

import java.nio.ByteBuffer

/** The NAL units split out of one buffer, in order. */
class NalSequence(private val units: List<ByteBuffer>) : AbstractList<ByteBuffer>() {
    override val size: Int get() = units.size

    override fun get(index: Int): ByteBuffer = units[index]

    companion object {
        @JvmField
        val EMPTY = NalSequence(emptyList())
    }
}
