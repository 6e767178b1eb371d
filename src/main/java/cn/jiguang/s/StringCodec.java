package cn.jiguang.s;

import cn.jiguang.util.StringDecoder;

/** The version parser's name for the core SDK's byte-held constants ({@link StringDecoder}). */
public class StringCodec extends StringDecoder {
    public static String b(byte[] bytes) {
        return decode(bytes);
    }
}
