package flows

/** A flow whose values are combined. */
interface FlowSource
