package util;

import telemetry.TelemetryEventType;

/** Events logged by the image input side. */
public enum EventKey implements TelemetryEventType {
    IMAGE_CREATION
}
