/*
 * Gives thin wrappers over Android platform calls for location updates, mock-location checks,
 * audio record context, notification action authentication and camcorder profiles. It also
 * converts EncoderProfiles into the app's own audio, video and profile types, and builds a
 * LocationRequest from stored settings. The functions keep no state and do not depend on each
 * other.
 */
package device

import android.app.Notification
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.location.LocationRequest
import android.media.AudioRecord
import android.media.CamcorderProfile
import android.media.EncoderProfiles
import app.dispatch2.AgentHeaders
import app.dispatch2.BindSession
import app.dispatch2.Builder
import app.dispatch2.CallThrottler
import app.keys.CipherConstants
import app.location.LocationUpdateListener

object DeviceCompat {

    fun requestLocationUpdates(
        info: LocationManager,
        provider: String,
        request: LocationRequest,
        executor: CipherConstants,
        listener: LocationUpdateListener,
    ) = info.requestLocationUpdates(provider, request, executor, listener)

    fun isMockLocation(info: Location): Boolean {
        return info.isMock
    }

    fun setAudioContext(builder: AudioRecord.Builder, context: Context) {
        builder.setContext(context)
    }

    fun isAuthenticationRequired(action: Notification.Action): Boolean {
        return action.isAuthenticationRequired
    }

    fun setAuthenticationRequired(builder: Notification.Action.Builder, required: Boolean) {
        builder.setAuthenticationRequired(required)
    }

    /**
     * CamcorderProfile.getAll takes the camera ID first and the quality second, the reverse of
     * this method's parameter order. Its result may be null.
     */
    fun getCamcorderProfiles(quality: Int, cameraId: String): EncoderProfiles? {
        return CamcorderProfile.getAll(cameraId, quality)
    }

    /**
     * Copies each audio and video profile field by field into BindSession and AgentHeaders,
     * keeping the platform's list order. It then passes the default duration, the recommended file
     * format and both lists to Builder.create.
     */
    fun fromEncoderProfiles(profiles: EncoderProfiles): CallThrottler {
        val defaultDurationSeconds = profiles.defaultDurationSeconds
        val recommendedFileFormat = profiles.recommendedFileFormat
        val audioProfiles = profiles.audioProfiles
        val audioList = ArrayList<BindSession>()
        for (info in audioProfiles) {
            val codec = info.codec
            val mediaType = info.mediaType
            val bitrate = info.bitrate
            val sampleRate = info.sampleRate
            val channels = info.channels
            val profile = info.profile
            audioList.add(BindSession(codec, mediaType, bitrate, sampleRate, channels, profile))
        }

        val videoProfiles = profiles.videoProfiles
        val videoList = ArrayList<AgentHeaders>()
        for (info in videoProfiles) {
            val codec = info.codec
            val mediaType = info.mediaType
            val bitrate = info.bitrate
            val frameRate = info.frameRate
            val width = info.width
            val height = info.height
            val profile = info.profile
            // The last three AgentHeaders arguments are the constants 8, 0 and 0 for every entry;
            // no EncoderProfiles field feeds them.
            videoList.add(
                AgentHeaders(
                    codec,
                    mediaType,
                    bitrate,
                    frameRate,
                    width,
                    height,
                    profile,
                    8,
                    0,
                    0
                )
            )
        }

        return Builder.create(
            defaultDurationSeconds,
            recommendedFileFormat,
            audioList,
            videoList
        )
    }

    /**
     * A minUpdateIntervalMillis of -1 falls back to the interval. With an interval of 5000, a
     * minimum of -1 becomes 5000, while a minimum of 1000 stays 1000. Duration and maximum update
     * count are set to their largest values so the request never ends by time or count. A maximum
     * update delay of 0 asks for no batching.
     */
    fun buildLocationRequest(info: AdIdInfo): LocationRequest {
        val time = info.intervalMillis
        val minInterval = info.minUpdateIntervalMillis
        return LocationRequest.Builder(time)
            .setQuality(info.quality)
            .setMinUpdateIntervalMillis(if (minInterval == -1L) time else minInterval)
            .setDurationMillis(Long.MAX_VALUE)
            .setMaxUpdates(Int.MAX_VALUE)
            .setMinUpdateDistanceMeters(info.minUpdateDistanceMeters)
            .setMaxUpdateDelayMillis(0L)
            .build()
    }
}
