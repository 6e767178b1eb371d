package app.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

/** Hands an exception that a dispatched task threw to the coroutine exception handling of its context. */
public final class ExceptionHandler {
    public static void handle(Throwable error, CoroutineContext context) {
        CoroutineExceptionHandlerKt.handleCoroutineException(context, error);
    }
}
