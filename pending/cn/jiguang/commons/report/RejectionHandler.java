/*
 * Decides what happens to a task a pool cannot accept. If the rejecting pool is missing or shut
 * down, or forwarding is off, it throws RejectedExecutionException. Otherwise it resubmits the
 * task to the owner's fallback pool and lets that pool's rejection propagate, wrapping any other
 * failure.
 */
package cn.jiguang.commons.report;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 拒绝处理器：提供统一拒绝策略
 * <p>
 * 策略说明：
 * - 池已 shutdown：抛异常
 * - allowCallerRuns=false：直接抛异常
 * - allowCallerRuns=true：提交到兜底线程池；失败则抛异常
 */
final class RejectionHandler implements RejectedExecutionHandler {

    /** 是否允许转交兜底线程池重新执行 */
    private final boolean callerRuns;

    /** 外部执行器引用：用于访问兜底线程池 */
    final TaskExecutor owner;

    /**
     * 构造拒绝处理器
     *
     * @param owner           所属执行器
     * @param allowCallerRuns 是否允许转交兜底线程池
     */
    public RejectionHandler(TaskExecutor owner, boolean allowCallerRuns) {
        // owner supplies the fallback pool; callerRuns is false for the scheduled pool and true
        // for every pool built by TaskExecutor.newThreadPool.
        this.owner = owner;
        this.callerRuns = allowCallerRuns;
    }

    /**
     * 执行拒绝策略
     *
     * @param r        被拒绝的任务
     * @param executor 拒绝任务的线程池
     */
    @Override
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // A null task gets a fixed label, so the exception messages below can still be built.
        String name = r != null
                ? r.getClass().getSimpleName()
                : NPStringFog.decode("");

        // 线程池不可用：直接抛出异常
        if (executor == null || executor.isShutdown()) {
            throw new RejectedExecutionException(NPStringFog.decode("") + name);
        }
        // 不允许转交：直接抛出异常
        if (!callerRuns) {
            throw new RejectedExecutionException(NPStringFog.decode("") + name);
        }

        // 转交给兜底线程池执行
        try {
            // The fallback pool uses AbortPolicy, so when it is full this throws instead of coming
            // back here, and that rejection is rethrown unchanged.
            ThreadPoolExecutor single = TaskExecutor.getSinglePool(owner);
            single.execute(r);
        } catch (RejectedExecutionException re) {
            // 兜底线程池也拒绝：抛出异常
            throw re;
        } catch (Throwable t) {
            // 其他异常：包装后抛出
            throw new RejectedExecutionException(NPStringFog.decode("") + name, t);
        }
    }
}
