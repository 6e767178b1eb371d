package app.signin;

import app.client.ClientBase;

/** A call for the connection manager: the call, the session it was made in, and the API client it goes through. */
public final class AdServiceConnection {
    public final LocationCallback call;
    public final int sessionId;
    public final ClientBase operation;

    public AdServiceConnection(LocationCallback call, int sessionId, ClientBase operation) {
        this.call = call;
        this.sessionId = sessionId;
        this.operation = operation;
    }
}
