package app.bandwidth

import android.content.Context

/** Estimates the bandwidth through its [meter], reset when the network type changes. */
class BandwidthListener(val meter: Meter) {
    /** Bandwidth samples and the estimate made from them. */
    class Meter(val context: Context?, val resetOnNetworkChange: Boolean, private val onSample: (Int, Long, Long) -> Unit) {
        var networkType = 0
        var countryCode: String? = null
        var bitrateEstimate = 0L
        var streamCount = 0
        var sampleStartTimeMs = 0L
        var sampleBytes = 0L
        var totalBytes = 0L
        var totalElapsedMs = 0L
        val sampleWindow = Window()

        /** The estimate to start from on a network of [networkType]: faster networks start higher. */
        fun initialBitrateEstimate(networkType: Int): Long = when (networkType) {
            2 -> 1_000_000L // Wi-Fi
            9 -> 2_500_000L // 5G
            5 -> 1_500_000L // 4G
            4 -> 500_000L // 3G
            3 -> 100_000L // 2G
            else -> 1_000_000L
        }

        fun notifyBandwidthSample(elapsedMs: Int, bytes: Long, bitrate: Long) = onSample(elapsedMs, bytes, bitrate)
    }

    /** The weighted samples the estimate is taken from. */
    class Window {
        val samples = ArrayList<Any>()
        var sortOrder = -1
        var nextSampleIndex = 0
        var totalWeight = 0
    }
}
