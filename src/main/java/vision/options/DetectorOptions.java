package vision.options;

/** Options of a barcode detector: the barcode formats it looks for (a bit mask, 0 for all) and its auto-zoom settings. */
public class DetectorOptions {
    public final int formats;
    public final DetectorSettings zoomSettings;

    public DetectorOptions(int formats, DetectorSettings zoomSettings) {
        this.formats = formats;
        this.zoomSettings = zoomSettings;
    }
}
