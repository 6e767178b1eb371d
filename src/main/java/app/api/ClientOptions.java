package app.api;

import app.client.ClientCallbacks;

/** Options of the clients that take no options of their own, or only their kind (see TelemetryOptions). */
public class ClientOptions implements ClientCallbacks {
}
