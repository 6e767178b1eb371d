package cn.jiguang.codec;

import cn.jiguang.util.StringDecoder;

/** The plugin-update code's name for the core SDK's byte-held constants ({@link StringDecoder}). */
public class StringCodec extends StringDecoder {
}
