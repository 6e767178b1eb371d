package cn.jiguang.api;

/** The SDK modules that call into the core SDK, by the name they pass as their event type. */
public enum SdkType {
    JVERIFICATION
}
