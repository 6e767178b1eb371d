package cameraimpl

/** A camera use case's config. */
interface UseCaseConfig {
    companion object {
        const val OPTION_CAPTURE_TYPE = "camerax.core.useCase.captureType"
    }
}
