package app.http;

/** The failure listener under the name that TaskImpl.continueWith and TaskRunner use. */
public interface Continuation3 extends OnFailureListener {
}
