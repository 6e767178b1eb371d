package collector

/** Where a pipeline's values end. */
class Collector
