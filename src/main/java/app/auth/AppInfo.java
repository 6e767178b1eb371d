package app.auth;

/** The carrier login's settings: whether requests are reported at all, and how many hours apart. */
public class AppInfo implements Cloneable {
    public boolean oneShot;
    public long intervalHours;

    public AppInfo copy() throws CloneNotSupportedException {
        return (AppInfo) clone();
    }
}
