package vision.options;

import app.client.ResponseInfo;

import java.io.Closeable;

/** A detector: an API that may need optional service modules, closed when no longer used. */
public interface Detector extends ResponseInfo, Closeable {
}
