package vision.options;

/** Builds detector options. */
public class OptionsBuilder {
    public int formats;
    public DetectorSettings zoomSettings;
}
