package cn.jiguang.util;

/** The core's ciphers under the name the key exchange and report code use ({@link cn.jiguang.aw.AdIdService}). */
public class AdIdService extends cn.jiguang.aw.AdIdService {
}
