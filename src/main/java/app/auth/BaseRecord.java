package app.auth;

import org.json.JSONObject;

/** A named record that is reported as JSON. */
public abstract class BaseRecord {
    public abstract String getName();

    public abstract JSONObject toJson();
}
