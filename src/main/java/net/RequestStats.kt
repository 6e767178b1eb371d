package net

/** Records a request's phase and status on its settings. */
object RequestStats {
    @JvmStatic
    fun recordPhase(settings: RequestSettings, phase: String) {
        settings.values["phase"] = phase
    }

    @JvmStatic
    fun recordStatus(settings: RequestSettings, status: String) {
        settings.values["status"] = status
    }
}
