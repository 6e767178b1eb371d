package streamsharing

import cameraimpl.OptionsBundle
import cameraimpl.UseCaseConfig

/** The stream-sharing use case's config. */
class StreamSharingConfig(val options: OptionsBundle) : UseCaseConfig
