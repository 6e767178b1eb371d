package app.signin;

import app.bindings.TelemetryItem;

/** A call's telemetry item to batch: its batch type, how long to wait for more, and the most to batch. */
public final class BatteryStatus {
    public final TelemetryItem item;
    public final int batchType;
    public final long delayMillis;
    public final int maxBatchSize;

    public BatteryStatus(TelemetryItem item, int batchType, long delayMillis, int maxBatchSize) {
        this.item = item;
        this.batchType = batchType;
        this.delayMillis = delayMillis;
        this.maxBatchSize = maxBatchSize;
    }
}
