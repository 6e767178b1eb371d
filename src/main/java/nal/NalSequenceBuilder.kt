package nal

/** Builds a [NalSequence]. */
interface NalSequenceBuilder {
    fun build(): NalSequence
}
