// Stand-in for a media library's data source exception under its shrunk name (outside code, not served): an I/O failure with a reason code.
package c1;

import java.io.IOException;

public class K_2 extends IOException {
    public final int reason;

    public K_2(String message, Throwable cause, boolean flag, int reason) {
        super(message, cause);
        this.reason = reason;
    }
}
