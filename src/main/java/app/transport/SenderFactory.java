/*
 * Ties a DispatchRuntime to one Destination; each getSender call returns a new EventSender that
 * stores its events through this runtime under this destination.
 */
package app.transport;

import app.backend.Destination;
import app.keys3.StrKey;

/** Makes the senders of one backend. */
public final class SenderFactory {
    public final DispatchRuntime runtime;
    public final Destination destination;

    public SenderFactory(DispatchRuntime runtime, Destination destination) {
        this.runtime = runtime;
        this.destination = destination;
    }

    public final EventSender getSender(String name, StrKey encoding, PayloadTransformer transformer) {
        return new EventSender(this, name, encoding, transformer);
    }
}
