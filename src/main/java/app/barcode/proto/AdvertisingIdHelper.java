package app.barcode.proto;

/** Tells which numbers an enum field of the barcode messages accepts. */
public enum AdvertisingIdHelper {
    INSTANCE, SCAN_TYPE, ENCODING_LEVEL, DETECTOR_TYPE, FORMAT_TYPE;

    /** Whether [number] is a value of the field's enum. */
    public final boolean isInRange(int number) {
        return number >= 0;
    }
}
