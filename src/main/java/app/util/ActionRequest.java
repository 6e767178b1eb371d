package app.util;

/** What an event's sender asks for: whether the primary (JSON) encoding is in use, and whether the option is on. */
public final class ActionRequest {
    public boolean primarySelected;
    public boolean optionEnabled;
}
