package app.transport;

import app.keys3.StrKey;
import app.keys3.TaggedEntry;
import events.Event;
import events.TransportContext;

import java.util.Collections;

/** Sends one log's events: each payload, turned into bytes, is stored for its backend. */
public final class EventSender {
    public final SenderFactory factory;
    public final String name;
    public final StrKey encoding;
    public final PayloadTransformer transformer;

    public EventSender(SenderFactory factory, String name, StrKey encoding, PayloadTransformer transformer) {
        this.factory = factory;
        this.name = name;
        this.encoding = encoding;
        this.transformer = transformer;
    }

    public final void send(TaggedEntry entry) {
        byte[] bytes = transformer.apply(entry.getValue());
        TransportContext context = new TransportContext(factory.destination.name);
        Event event = new Event(bytes, Collections.emptyMap());
        // persist is called through runCritical of the same store, so the write happens under
        // whatever guard that store applies.
        factory.runtime.store.runCritical(() -> factory.runtime.store.persist(context, event));
    }
}
