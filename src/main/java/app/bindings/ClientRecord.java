package app.bindings;

/** The broker's answer binder for one connection of a client; it answers once, then forgets the client. */
public final class ClientRecord extends ServiceCallbackStub {
    public com.google.android.gms.common.internal.a_2 client;
    public final int connectionId;

    public ClientRecord(com.google.android.gms.common.internal.a_2 client, int connectionId) {
        this.client = client;
        this.connectionId = connectionId;
    }
}
