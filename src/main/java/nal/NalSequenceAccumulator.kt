package nal

import java.nio.ByteBuffer

/** Collects NAL units one by one into a [NalSequence]. */
class NalSequenceAccumulator : NalSequenceBuilder {
    private val units = ArrayList<ByteBuffer>()

    fun add(unit: ByteBuffer): NalSequenceAccumulator {
        units.add(unit)
        return this
    }

    override fun build(): NalSequence = NalSequence(ArrayList(units))
}
