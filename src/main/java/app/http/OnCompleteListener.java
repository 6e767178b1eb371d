package app.http;

/** Told when a task completes, whatever its outcome. */
public interface OnCompleteListener {
    void onComplete(Operation task);
}
