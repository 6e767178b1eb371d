/*
 * Encodes a LogEvent by writing its payload under field tag 1 through whichever ValueEncoder is
 * passed in. The field key is built once in the static initializer and shared by every call
 * through the single INSTANCE.
 */
package app.codec2;

import app.annotation.AnnotatedKey;
import app.annotation.Encodable;
import app.annotation.ValueEncoder;
import app.camera.settings.Annotations;
import app.util.StringFormatter;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.IOException;
import java.util.Map;

public final class EventEncoder implements Encodable {
    public static final EventEncoder INSTANCE = new EventEncoder();
    public static final AnnotatedKey DESCRIPTOR;

    static {
        ProtoFieldBuilder builder = new ProtoFieldBuilder();
        builder.tag = 1;
        Map map = StringFormatter.readOnly(Annotations.mapOf(TagAnnotation.class, builder.build()));
        String name = NPStringFog.decode("");
        DESCRIPTOR = new AnnotatedKey(name, map);
    }

    /**
     * Both arguments are cast without checks, and ProtoWriter.add omits a null or default payload.
     */
    @Override
    public final void encode(Object obj, Object obj2) throws IOException {
        ((ValueEncoder) obj2).add(DESCRIPTOR, ((LogEvent) obj).payload);
    }
}
