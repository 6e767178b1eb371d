package app.camera2;

/** A listener registered with the service, through its holder. */
public final class ListenerRegistration {
    private final ListenerHolder holder;

    public ListenerRegistration(ListenerHolder holder) {
        this.holder = holder;
    }

    public ListenerHolder getListenerHolder() {
        return holder;
    }
}
