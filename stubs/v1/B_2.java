// Stand-in for a media library's charsets under its shrunk name (outside code, not served): UTF-8 as g.
package v1;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class B_2 {
    public static final Charset g = StandardCharsets.UTF_8;
}
