// Stand-in for a CameraX base class (outside code, under its shrunk name): a source of the device's camera list that
// observers follow. Subclasses start watching in c(), fetch the list in d(), stop in e(), and report with f().
package P;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public abstract class c_2 {
    private final List<Object> initial;
    private final List<BiConsumer<Throwable, List<?>>> observers = new ArrayList<>();

    public c_2(List<?> initial) {
        this.initial = new ArrayList<>(initial);
    }

    public List<Object> getInitial() {
        return initial;
    }

    public void addObserver(BiConsumer<Throwable, List<?>> observer) {
        observers.add(observer);
    }

    public abstract void c();

    public abstract O4.d_2 d();

    public abstract void e();

    /** Tells the observers of a new camera list, or of the error that took its place. */
    public void f(Throwable error, List<?> cameras) {
        for (BiConsumer<Throwable, List<?>> observer : new ArrayList<>(observers)) {
            observer.accept(error, cameras);
        }
    }
}
