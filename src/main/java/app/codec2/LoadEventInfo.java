package app.codec2;

import app.annotation.Encodable;
import app.annotation.ValueEncoder;

import java.io.IOException;
import java.util.Map;

/** Writes a map entry as a message of its key (tag 1) and its value (tag 2). */
public final class LoadEventInfo implements Encodable {
    @Override
    public void encode(Object value, Object encoder) throws IOException {
        Map.Entry entry = (Map.Entry) value;
        ((ValueEncoder) encoder).add(ProtoWriter.ONE_TAG, entry.getKey()).add(ProtoWriter.TWO_TAG, entry.getValue());
    }
}
