package app.bindings;

import app.client.ClientCallbacks;

/** Options of the sign-in API's client. */
public final class SignInOptions implements ClientCallbacks {
}
