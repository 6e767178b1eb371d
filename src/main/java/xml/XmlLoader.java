/*
 * Parses an XML stream into a StreamManifest. One parser factory is made at construction. Each
 * parse call gets a fresh pull parser, hands it to an AdvertisingIdHelper built from the URI
 * string, and casts the result. XML syntax errors become a malformed-manifest ParserException,
 * while I/O errors pass through unchanged.
 */
package xml;

import upstream.Loader;

import android.net.Uri;

import common.ParserException;

import com.quaronia.eqnqt.np.NPStringFog;

import datasource.BindSession;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlLoader implements Loader {

    public final XmlPullParserFactory xmlParserFactory;

    public XmlLoader() {
        try {
            xmlParserFactory = XmlPullParserFactory.newInstance();
        } catch (XmlPullParserException e) {
            throw new RuntimeException(NPStringFog.decode(""), e);
        }
    }

    @Override
    public final Object parse(Uri uri, BindSession inputStream)
            throws IOException {
        try {
            XmlPullParser xmlParser = xmlParserFactory.newPullParser();
            // A null encoding lets the pull parser detect the encoding from the stream itself.
            xmlParser.setInput(inputStream, null);
            AdvertisingIdHelper adIdHelper = new AdvertisingIdHelper(uri.toString());
            return (StreamManifest) adIdHelper.parse(xmlParser);
        } catch (XmlPullParserException e) {
            throw ParserException.createForMalformedManifest(null, e);
        }
    }
}
