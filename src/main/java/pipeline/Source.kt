package pipeline

import provider.Provider

/** Where a pipeline's values come from. */
class Source(val provider: Provider)
