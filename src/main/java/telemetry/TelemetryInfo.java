package telemetry;

/** Who sends a telemetry event: the app, its languages, the model and SDK versions. */
public class TelemetryInfo {
    public String appId;
    public String appVersion;
    public java.util.List languages;
    public boolean enabled;
    public String modelName;
    public String eventName;
    public String sdkVersion;
    public int schemaVersion;
    public Object extras;
}
