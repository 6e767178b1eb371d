package cn.jiguang.util;

import java.nio.charset.StandardCharsets;

/** The core SDK's byte-held constants: hands back their bytes as text (their content is hidden, so they are blank). */
public class StringDecoder {
    protected StringDecoder() {
    }

    public static String decode(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
