package app.client;

import app.api.ClientOptions;

/** The options that an API client is created with; clients with equal options share a connection. */
public interface ClientCallbacks {
    /** No options. */
    ClientCallbacks DEFAULT = new ClientOptions();
}
