package app.codec2;

import android.os.IInterface;

/** The services' barcode scanner creator. */
public interface R9 extends IInterface {
}
