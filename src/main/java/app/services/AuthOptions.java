package app.services;

import app.client.ClientCallbacks;

/** Options of the account sign-in client. */
public final class AuthOptions implements ClientCallbacks {
}
