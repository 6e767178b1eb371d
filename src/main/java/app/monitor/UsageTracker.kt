package app.monitor

/** Tracks for how long its [container]'s usage entries have been kept. */
class UsageTracker(val container: Container) {
    var elapsedMs = 0L

    /** Holds the entries. */
    class Container(var content: Any?)
}
