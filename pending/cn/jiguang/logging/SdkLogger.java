package cn.jiguang.logging;

/** The state store's name for the core's log ({@link Logger2}). */
public class SdkLogger extends Logger2 {
}
