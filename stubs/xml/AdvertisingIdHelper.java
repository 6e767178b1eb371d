// Plain stand-in for the streaming-manifest parser that XmlLoader hands on to (missing from the first commit):
// it reads the manifest's elements and their attributes, not the stream semantics of a full parser.
package xml;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class AdvertisingIdHelper {
    private final String uri;

    public AdvertisingIdHelper(String uri) {
        this.uri = uri;
    }

    public Object parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        StreamManifest manifest = new StreamManifest(uri);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                Map<String, String> attributes = new LinkedHashMap<>();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                manifest.elements.add(new StreamManifest.Element(parser.getName(), parser.getDepth(), attributes));
            }
        }
        return manifest;
    }
}
