/*
 * Signals that a response body went over its byte limit; the message gives the limit in whole MiB,
 * by integer division, and the size reached in bytes.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.io.IOException;

// 响应大小超限异常
public final class SizeLimitException extends IOException {
    private final long size;
    private final long limit;

    public SizeLimitException(long size, long limit) {
        super(NPStringFog.decode("") + limit / 1024 / 1024 + NPStringFog.decode("") + size
                + NPStringFog.decode(""));
        this.size = size;
        this.limit = limit;
    }
}
