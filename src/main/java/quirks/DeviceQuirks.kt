package quirks

/** The device quirks in force, as dispatch2's kinds name them. */
object DeviceQuirks {
    @JvmField
    val registry = QuirkRegistry.quirks
}
