package surface

/** An effect node's input [edge] and the outputs to make of it. */
class NodeInput(@JvmField val edge: SurfacePipe, @JvmField val outputConfigs: List<output.OutputConfig>)
