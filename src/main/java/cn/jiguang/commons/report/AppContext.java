package cn.jiguang.commons.report;

/** The report module's name for the core SDK's application context ({@link cn.jiguang.util.AppContext}). */
public class AppContext extends cn.jiguang.util.AppContext {
}
