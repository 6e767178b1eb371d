package cn.jiguang.util;

/** The core's ciphers and digests under the name most callers use ({@link cn.jiguang.aw.AdIdService}). */
public class CipherUtil extends cn.jiguang.aw.AdIdService {
}
