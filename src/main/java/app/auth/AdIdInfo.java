package app.auth;

/** The advertising id and whether the user limited ad tracking, as the callbacks deliver them. */
public final class AdIdInfo {
    public String adId;
    public boolean limited;
}
