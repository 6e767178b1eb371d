package app.codec2;

import telemetry.TelemetryEventType;

/** Events of a barcode detector and its auto-zoom, as logged. */
public enum RequestInfo implements TelemetryEventType {
    DETECTOR_CREATED, SESSION_STARTED, SESSION_RESUMED, FIRST_DETECTION, ZOOM_APPLIED, NOT_FLUSHED, STOPPED, CANCELLED
}
