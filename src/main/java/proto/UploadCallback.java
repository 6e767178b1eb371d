package proto;

/** A value handed on with what it is for (its kind). */
public final class UploadCallback {
    public final Object target;
    public final int kind;
    public volatile boolean finished;

    public UploadCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void finishUpload() {
        finished = true;
    }
}
