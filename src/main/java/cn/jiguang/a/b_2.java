package cn.jiguang.a;

/** String helpers the compiled code calls: f joins five parts, h starts a builder. */
public final class b_2 {
    private b_2() {
    }

    public static String f(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    public static StringBuilder h(String start) {
        return new StringBuilder(start);
    }
}
