package cn.jiguang.commons.report;

import cn.jiguang.util.StringDecoder;

/** The report module's name for the core SDK's byte-held constants ({@link StringDecoder}). */
public class ByteDecoder extends StringDecoder {
}
