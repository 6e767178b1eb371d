package app.state

/** The state of a built pipeline: the pipeline, or an inner state. */
class PipelineState(val value: Any)
