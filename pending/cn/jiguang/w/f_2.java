package cn.jiguang.w;

/** The remote switch's name for the core's short-named log ({@link cn.jiguang.logging.f_2}). */
public class f_2 extends cn.jiguang.logging.f_2 {
}
