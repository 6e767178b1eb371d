package app.model;

import android.content.Context;

import app.config.ConfigSource;

/** What a backend of the event transport runs with: the app context, two clocks and the backend's name. */
public abstract class ContextConfigBase {
    public abstract Context getContext();

    public abstract ConfigSource getPrimary();

    public abstract ConfigSource getSecondary();

    public abstract String getName();
}
