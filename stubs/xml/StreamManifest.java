// Plain stand-in (with AdvertisingIdHelper) for the streaming manifest that XmlLoader hands on (missing from the first commit).
package xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A streaming manifest as read: its uri and its elements in document order, each with its attributes. */
public final class StreamManifest {
    public final String uri;
    public final List<Element> elements = new ArrayList<>();

    public StreamManifest(String uri) {
        this.uri = uri;
    }

    /** One element of the manifest. */
    public static final class Element {
        public final String name;
        public final int depth;
        public final Map<String, String> attributes;

        public Element(String name, int depth, Map<String, String> attributes) {
            this.name = name;
            this.depth = depth;
            this.attributes = attributes;
        }
    }
}
