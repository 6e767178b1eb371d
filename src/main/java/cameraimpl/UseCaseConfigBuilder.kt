package cameraimpl

/** Builds a camera use case's config. */
interface UseCaseConfigBuilder {
    fun getBuilder(): MutableOptionsBundle

    fun getUseCaseConfig(): UseCaseConfig
}
