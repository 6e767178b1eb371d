package settings;

import vision.options.DetectorSettings;

/** A detector's auto-zoom settings as its zoom tracker holds them. */
public final class DetectorSettingsWrapper {
    public final DetectorSettings settings;
    public final int kind;

    public DetectorSettingsWrapper(DetectorSettings settings, int kind) {
        this.settings = settings;
        this.kind = kind;
    }
}
