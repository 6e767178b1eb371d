package install;

/** The answer to a module request: its status and whether the modules are there already. */
public final class AvailabilityResult {
    public final int status;
    public final boolean available;

    public AvailabilityResult(int status, boolean available) {
        this.status = status;
        this.available = available;
    }
}
