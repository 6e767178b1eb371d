package app.monitor

/** Usage entries; [expired] once they are too old to report. */
class SubList : ArrayList<Any?>() {
    @Volatile
    var expired = false
}
