package app.codec2;

import java.util.concurrent.Future;

/** A future of the codec code. */
public interface FutureLike extends Future {
}
