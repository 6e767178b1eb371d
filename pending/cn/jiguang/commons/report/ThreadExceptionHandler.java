/*
 * Logs an exception that escaped a pool thread, together with the thread's name;
 * NamedThreadFactory attaches this handler to every thread it creates.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * 线程异常处理器：捕获未处理异常
 */
final class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {

    final NamedThreadFactory factory;

    public ThreadExceptionHandler(NamedThreadFactory factory) {
        this.factory = factory;
    }

    /**
     * 记录线程未捕获异常
     *
     * @param thread 异常发生的线程
     * @param ex     抛出的异常对象
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        String threadName = NPStringFog.decode("") + thread.getName();
        Logger2.error(NPStringFog.decode(""), threadName, ex);
    }
}
