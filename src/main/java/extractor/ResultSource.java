package extractor;

/** A sample-size source: fixed width and count, or each sample's size in turn. */
public interface ResultSource {
    int getWidth();

    int getHeight();

    int getFormat();
}
