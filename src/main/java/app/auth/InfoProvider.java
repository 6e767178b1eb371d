package app.auth;

/** A device-id provider: gives the identifier that its source (a vendor service or the system) holds. */
public abstract class InfoProvider {
    public abstract String fetchIdentifier();

    public String getInfo() {
        return fetchIdentifier();
    }
}
