package cn.jiguang.util;

/** The core's text checks and digests under the name most callers use ({@link HashUtils}). */
public class ApkFileUtils extends HashUtils {
}
