package app.signin;

/** Turns a failed call's status into the exception its task fails with (the default: an ApiError). */
public class BaseTask {
}
