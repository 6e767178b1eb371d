package app.client;

/** Identifies one kind of API client. */
public final class ClientConverter {
}
