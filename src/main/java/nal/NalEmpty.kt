package nal

/** The builder of the empty sequence. */
object NalEmpty : NalSequenceBuilder {
    override fun build(): NalSequence = NalSequence.EMPTY
}
