/*
 * Runs one of several tasks on a thread, selected by kind. Kinds 0 and 2 fill a TelemetryInfo for
 * an event and pass the event to the logger's sink. Both cache the system language tags once per
 * process in a static field, guarded by a class lock. Kind 1 closes an open popup menu at once and
 * then acts on a submenu item. Any other kind, including 3 from the weak-reference constructor,
 * reports playback positions of playing players and reposts itself every 200 ms until none play.
 * The four untyped fields hold the constructor arguments, and what each holds depends on kind.
 */
package app.util

import android.content.res.Resources
import android.os.Handler
import app.bindings.PropertyCache
import audio.AudioPlugin
import audio.UpdateCallback
import app.bindings.Preconditions
import app.codec2.RequestSource
import com.quaronia.eqnqt.np.NPStringFog
import io.flutter.plugin.common.MethodChannel
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import locales.LocaleListWrapper
import locales.PlatformLocales
import menu.CascadingPopup
import menu.MenuEntry
import menu.MenuModel
import menu.PopupMenuInfo
import player.ManagedPlayer
import popup.SubmenuHoverListener
import telemetry.ImmutableTagList
import telemetry.TagListBuilder
import telemetry.TelemetryEvent
import telemetry.TelemetryEventType
import telemetry.TelemetryInfo
import telemetry.TelemetryPayload

// ========== Runnable 类 ==========

class ActionRunnable : Runnable {
    // Selects which task run() performs; set by the constructor used.
    @JvmField val kind: Int
    /**
     * Holds the event name for kinds 0 and 2, the hover listener for kind 1, and a weak reference
     * to the plugin for kind 3.
     */
    @JvmField val fourth: Any?
    @JvmField val first: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?

    constructor(first: Any?, second: Any?, third: Enum<*>?, fourth: String?, kind: Int) {
        // Serves the telemetry tasks. first must be an AppSession for kind 0 or a RequestSource
        // for kind 2, because run() casts by kind and a mismatch throws ClassCastException.
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor(listener: SubmenuHoverListener?, info: PopupMenuInfo?, item: MenuEntry?, menu: MenuModel?) {
        // info may be null, in which case run() closes no menu and only the item action is
        // considered.
        this.kind = 1
        this.fourth = listener
        this.first = info
        this.second = item
        this.third = menu
    }

    constructor(map: ConcurrentHashMap<*, *>, channel: MethodChannel, handler: Handler, plugin: AudioPlugin) {
        // Every argument is held weakly, so a pending handler post does not keep the map, channel,
        // handler or plugin reachable. run() stops rescheduling once any of them is collected.
        this.kind = 3
        this.first = WeakReference(map)
        this.second = WeakReference(channel)
        this.third = WeakReference(handler)
        this.fourth = WeakReference(plugin)
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 builds telemetry metadata for an AppSession logger.
                val logger = first as AppSession
                val event = second as TelemetryEvent
                val type = third as TelemetryEventType
                val eventName = fourth as String
                val payload = event.payload as TelemetryPayload
                // The payload's type is set before the info is attached, so the sent event carries
                // both.
                payload.type = type
                val details = payload.details
                val modelName: String?
                if (details != null) {
                    val detailName = details.name
                    // A missing details object, a null name and an empty name all fall back to the
                    // same decoded constant.
                    modelName = if (detailName == null || detailName.isEmpty()) NPStringFog.decode("") else detailName
                } else {
                    modelName = NPStringFog.decode("")
                }
                val info = TelemetryInfo()
                info.appId = logger.packageName
                info.appVersion = logger.installId
                var languages: LocaleSet? = null
                // This is a check-then-build under the class lock, so concurrent runs build the
                // language list only once. Later changes to the system locales are not picked up
                // after the first build.
                synchronized(AppSession::class.java) {
                    languages = AppSession.sharedInstance
                    if (languages == null) {
                        val locales = Resources.getSystem().configuration.locales
                        val wrapper = LocaleListWrapper(PlatformLocales(locales))
                        val builder = ListBuilder()
                        for (index in 0 until wrapper.size()) {
                            val locale = wrapper.impl.localeList.get(index)
                            builder.add(locale.toLanguageTag())
                        }
                        // The builder is frozen before its contents are read. An empty locale list
                        // yields the shared EMPTY set instead of a new one.
                        builder.frozen = true
                        val contents = builder.contents
                        val size = builder.size
                        languages = if (size == 0) LocaleSet.EMPTY else LocaleSet(contents, size)
                        AppSession.sharedInstance = languages
                    }
                }
                info.languages = languages
                info.enabled = true
                info.modelName = modelName
                info.eventName = eventName
                // The cached result of primaryHolder is used once it has succeeded. Otherwise the
                // value is loaded from PropertyCache under the logger's key.
                info.sdkVersion = if (logger.primaryHolder.isSuccessful()) logger.primaryHolder.getResult() as String else PropertyCache.instance.loadProperty(logger.key)
                info.schemaVersion = 10
                info.extras = logger.resourceId
                event.info = info
                // The event is sent only after event.info is assigned, so the sink always receives
                // it with metadata.
                logger.sink.send(event)
            }
            1 -> {
                // Kind 1 reaches the cascading popup through the hover listener stored in fourth.
                val popup = (fourth as SubmenuHoverListener).popup as CascadingPopup
                val item = second as MenuEntry
                val info = first as PopupMenuInfo?
                if (info != null) {
                    // The immediate-close flag is raised only around this close and then lowered,
                    // so later closes of the popup take the normal path.
                    popup.closeImmediately = true
                    info.menu.close(false)
                    popup.closeImmediately = false
                }
                // The action runs only for an enabled item that has a submenu, with flag value 4.
                if (item.isEnabled && item.hasSubMenu()) {
                    (third as MenuModel).performItemAction(item, null, 4)
                }
            }
            2 -> {
                // Kind 2 repeats kind 0 for a RequestSource logger, with two differences. A
                // non-empty detail name passes through Preconditions.checkNotEmpty. The language
                // list comes from TagListBuilder.build().
                val logger = first as RequestSource
                val event = second as TelemetryEvent
                val type = third as TelemetryEventType
                val eventName = fourth as String
                val payload = event.payload as TelemetryPayload
                payload.type = type
                val details = payload.details
                val detailName = details?.name
                val modelName: String
                if (details != null && detailName != null && detailName.isNotEmpty()) {
                    Preconditions.checkNotEmpty(detailName)
                    modelName = detailName
                } else {
                    modelName = NPStringFog.decode("")
                }
                val info = TelemetryInfo()
                info.appId = logger.packageName
                info.appVersion = logger.installId
                var languages: ImmutableTagList? = null
                synchronized(RequestSource::class.java) {
                    // The cache lives in RequestSource.languages and is filled at most once, under
                    // the RequestSource class lock.
                    languages = RequestSource.languages
                    if (languages == null) {
                        val locales = Resources.getSystem().configuration.locales
                        val wrapper = LocaleListWrapper(PlatformLocales(locales))
                        val builder = TagListBuilder()
                        for (index in 0 until wrapper.size()) {
                            val locale = wrapper.impl.localeList.get(index)
                            builder.add(locale.toLanguageTag())
                        }
                        languages = builder.build()
                        RequestSource.languages = languages
                    }
                }
                info.languages = languages
                info.enabled = true
                info.modelName = modelName
                info.eventName = eventName
                info.sdkVersion = if (logger.primaryHolder.isSuccessful()) logger.primaryHolder.getResult() as String else PropertyCache.instance.loadProperty(logger.key)
                info.schemaVersion = 10
                info.extras = logger.resourceId
                event.info = info
                logger.sink.send(event)
            }
            else -> {
                // The players map, channel, handler and callback are taken from their weak
                // references, and any of them may already be null.
                val map = (first as WeakReference<*>).get() as ConcurrentMap<*, *>?
                val channel = (second as WeakReference<*>).get() as MethodChannel?
                val handler = (third as WeakReference<*>).get() as Handler?
                val callback = (fourth as WeakReference<*>).get() as UpdateCallback?
                if (map != null && channel != null && handler != null && callback != null) {
                    var anyPlaying = false
                    for (entry in map.values) {
                        val managed = entry as ManagedPlayer
                        // A player reports only when its playing and prepared flags are both set
                        // and its engine says it is playing.
                        if (managed.playing && managed.prepared) {
                            val engine = managed.engine
                            if (engine != null && engine.isPlaying()) {
                                // A missing engine or position is sent as 0 instead of null.
                                val currentPosition: Int? = if (managed.prepared) managed.engine?.currentPosition else null
                                managed.eventHandler.send(
                                    NPStringFog.decode(""),
                                    hashMapOf(NPStringFog.decode("") to (currentPosition ?: 0))
                                )
                                anyPlaying = true
                            }
                        }
                    }
                    // For example, with two players of which one is still playing, the runnable
                    // reposts itself in 200 ms. Once both stop, the plugin's updateRunnable is
                    // removed from the plugin handler instead.
                    if (anyPlaying) {
                        handler.postDelayed(this, 200L)
                    } else {
                        val plugin = callback as AudioPlugin
                        val updateRunnable = plugin.updateRunnable
                        if (updateRunnable != null) {
                            plugin.handler.removeCallbacks(updateRunnable)
                        }
                    }
                } else if (callback != null) {
                    // If another reference was collected but the plugin is still alive, the update
                    // loop is still cancelled. If the plugin is gone too, nothing is done.
                    val plugin = callback as AudioPlugin
                    val updateRunnable = plugin.updateRunnable
                    if (updateRunnable != null) {
                        plugin.handler.removeCallbacks(updateRunnable)
                    }
                }
            }
        }
    }
}
