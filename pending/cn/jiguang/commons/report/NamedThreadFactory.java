package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 命名线程工厂：统一命名与异常处理
 * <p>
 * 功能：
 * 1. 为线程设置统一名称前缀
 * 2. 设置为守护线程（daemon=true）
 * 3. 绑定异常处理器，统一捕获未处理异常
 */
final class NamedThreadFactory implements ThreadFactory {

    /** 线程计数器，原子递增，用于生成唯一线程名 */
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    /** 线程名前缀 */
    private final String namePrefix;

    /**
     * 构造命名线程工厂
     *
     * @param prefix 线程名前缀
     */
    public NamedThreadFactory(String prefix) {
        this.namePrefix = prefix;
    }

    /**
     * 创建新线程
     *
     * @param task 要在该线程上执行的任务
     * @return 已命名的守护线程
     */
    @Override
    public final Thread newThread(Runnable task) {
        // 生成线程名：前缀 + 分隔符 + 序号
        String threadName = namePrefix + NPStringFog.decode("") + threadCounter.getAndIncrement();

        // 创建线程对象
        Thread workerThread = new Thread(task, threadName);

        // 设置为守护线程，不阻止 JVM 退出
        workerThread.setDaemon(true);

        // 绑定统一异常处理器
        workerThread.setUncaughtExceptionHandler(new ThreadExceptionHandler(this));

        return workerThread;
    }
}
