package futureutils;

/** Told of a future's value or failure. */
public interface FutureCallback {
    void onSuccess(Object value);

    void onFailure(Throwable error);
}
