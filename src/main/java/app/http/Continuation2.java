package app.http;

/** Turns a completed task into a value (apply) or into the next task (then). */
public interface Continuation2 {
    Object convert(Operation operation) throws Exception;

    default Object apply(Operation operation) throws Exception {
        return convert(operation);
    }

    default Object then(Operation operation) throws Exception {
        return convert(operation);
    }
}
