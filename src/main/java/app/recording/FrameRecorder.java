package app.recording;

import app.api.AbstractClient;
import app.client.ClientConverter;

/** An API of the service: its name, the builder of its clients and the key of that kind of client. */
public final class FrameRecorder {
    public final String name;
    public final AbstractClient factory;
    public final ClientConverter key;

    public FrameRecorder(String name, AbstractClient factory, ClientConverter key) {
        this.name = name;
        this.factory = factory;
        this.key = key;
    }
}
