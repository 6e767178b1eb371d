/*
 * Holds the cross-process message state used by ActionRouter. ActionQueue keeps a bounded FIFO of
 * pending actions per target process. Its drains pop and deliver entries through a binder or a
 * ContentProvider, and on failure they put the failed entry back at the head. DuplicateFilter
 * remembers the last 1000 id pairs read through getTaskId and getMsgId and flags repeats.
 * SequenceCounter stamps Bundles with an in-process counter and a launch count persisted in
 * SharedPreferences. The queue, the filter and the counter are each lazy per-process singletons.
 */
package cn.jiguang.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import cn.jiguang.android.IDataShare;
import cn.jiguang.logging.Logger2;
import cn.jiguang.util.BundleUtils;

import com.quaronia.eqnqt.np.NPStringFog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 数据共享管理器，负责跨进程消息队列、序列号管理和数据去重，提供线程安全的消息传递.
 */
public class DataShareHelper {

    /**
     * 获取Bundle中的任务ID.
     *
     * @param extras 消息数据包
     * @return 任务ID，不存在则返回-1
     */
    public static long getTaskId(Bundle extras) {
        // A null Bundle, a missing key and a stored -1 all return -1.
        return extras == null ? -1 : extras.getLong(NPStringFog.decode(""), -1);
    }

    /**
     * 获取消息ID.
     *
     * @param extras 消息数据包
     * @return 消息ID，不存在则返回-1
     */
    public static long getMsgId(Bundle extras) {
        // Uses the same -1 convention as getTaskId, under a different key.
        return extras == null ? -1 : extras.getLong(NPStringFog.decode(""), -1);
    }

    /**
     * 跨进程消息队列管理器，确保消息的顺序传输和可靠性.
     */
    public static class ActionQueue {

        // 每个目标进程的消息队列容量
        private static final int queueCapacity = 1000;

        // 存储每个进程的消息队列
        private final ConcurrentHashMap<String, LinkedBlockingQueue<QueuedAction>> queues = new ConcurrentHashMap<>();

        /**
         * 跨进程数据动作，包含数据和上下文信息.
         */
        public static class QueuedAction {

            private Context context;
            private String method;
            private String arg;
            private Bundle extras;
            private String targetProcess;

            /**
             * When built by enqueue from ActionRouter.route, method holds the component class name
             * and arg holds the action.
             */
            public QueuedAction(Context context, String method, String arg, Bundle extras, String targetProcess) {
                this.context = context;
                this.method = method;
                this.arg = arg;
                this.extras = extras;
                this.targetProcess = targetProcess;
            }

            public String getMethod() {
                return method;
            }

            public String getArg() {
                return arg;
            }

            public Bundle getExtras() {
                return extras;
            }

        }

        // 单例实例
        private static volatile ActionQueue instance;

        private ActionQueue() {
        }

        /**
         * 获取ActionQueue的单例实例
         */
        public static ActionQueue getInstance() {
            // Double-checked locking on a volatile field creates exactly one instance per process.
            if (instance == null) {
                synchronized (ActionQueue.class) {
                    if (instance == null) {
                        instance = new ActionQueue();
                    }
                }
            }
            return instance;
        }

        /**
         * 通过ContentProvider逐条提交指定进程队列中的消息
         */
        public synchronized Bundle drainCalls(Context context, Uri uri, String target) {
            // Holds the most recent provider reply, which is the only one returned.
            Bundle extras = null;
            // Null inputs return null without touching the queue.
            if (context == null || target == null) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                return extras;
            }
            QueuedAction queuedAction = null;
            try {
                queuedAction = pollAction(target);
                while (queuedAction != null) {
                    try {
                        Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + getTaskId(queuedAction.getExtras()) + NPStringFog.decode("") + uri + NPStringFog.decode("") + queuedAction.getMethod() + NPStringFog.decode("") + queuedAction.getArg());
                        // Each reply overwrites the previous one.
                        extras = context.getContentResolver().call(uri, queuedAction.getMethod(), queuedAction.getArg(), queuedAction.getExtras());
                        // The next entry is polled only after a successful call, so the entry
                        // being sent is never lost.
                        queuedAction = pollAction(target);
                    } catch (Exception e) {
                        Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
                        // The failed entry goes back to the head and the exception is rethrown.
                        // The outer catch then returns null, and the remaining entries wait for
                        // the next drain.
                        restoreQueue(queuedAction, target);
                        throw e;
                    }
                }
            } catch (Exception e) {
                Logger2.error(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
                // The result is null even if earlier entries in this drain were delivered.
                return null;
            }
            return extras;
        }

        /**
         * 获取指定进程的消息队列，不存在时会创建.
         */
        private LinkedBlockingQueue<QueuedAction> getQueue(String target) {
            // The lock-free read covers the common case; the synchronized re-check keeps two
            // threads from creating two queues for one process.
            LinkedBlockingQueue<QueuedAction> queue = queues.get(target);
            if (queue == null) {
                synchronized (queues) {
                    queue = queues.get(target);
                    if (queue == null) {
                        // Capacity is 1000; further offers fail until entries are drained.
                        queue = new LinkedBlockingQueue<>(queueCapacity);
                        queues.put(target, queue);
                    }
                }
            }
            return queue;
        }

        /**
         * 将队列中的消息逐条发送到指定的 IDataShare 服务.
         */
        public synchronized void drainToShare(IDataShare dataShare, String target) throws RemoteException {
            if (dataShare == null || target == null) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                return;
            }
            // Entries are delivered in FIFO order until the queue is empty or a binder call
            // throws.
            QueuedAction queuedAction = pollAction(target);
            while (queuedAction != null) {
                try {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + getTaskId(queuedAction.getExtras()) + NPStringFog.decode("") + queuedAction.getMethod() + NPStringFog.decode("") + queuedAction.getArg());
                    dataShare.onAction(queuedAction.getMethod(), queuedAction.getArg(), queuedAction.getExtras());
                    queuedAction = pollAction(target);
                } catch (RemoteException e) {
                    Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
                    // Requeue happens before rethrowing, so the caller's catch sees the exception
                    // with the entry already preserved.
                    restoreQueue(queuedAction, target);
                    throw e;
                }
            }
        }

        /**
         * 当跨进程通信失败时，将消息重新入队，防止消息丢失
         */
        private void restoreQueue(QueuedAction action, String target) {
            // Builds a new queue with the failed action first, followed by the old contents in
            // order, then swaps it into the map. For example, failed A with remaining [B, C]
            // becomes [A, B, C]. If the result would exceed 1000 entries, offer drops the overflow
            // from the tail.
            try {
                LinkedBlockingQueue<QueuedAction> queue = getQueue(target);
                if (queue != null) {
                    LinkedBlockingQueue<QueuedAction> temp = new LinkedBlockingQueue<>(queueCapacity);
                    do {
                        temp.offer(action);
                        action = queue.poll();
                    } while (action != null);
                    queues.put(target, temp);
                }
            } catch (Exception e) {
                Logger2.error(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
            }
        }

        /**
         * 从队列中取出一条跨进程的消息
         */
        private QueuedAction pollAction(String target) {
            QueuedAction queuedAction = null;
            try {
                // Uses a plain get, so polling a process that never queued anything creates no
                // queue.
                LinkedBlockingQueue<QueuedAction> queue = queues.get(target);
                if (queue != null) {
                    queuedAction = queue.poll();
                }
            } catch (Exception e) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
            }
            return queuedAction;
        }

        /**
         * 判断消息数据中是否带有排队所需的标记
         */
        public boolean hasTargetKey(Bundle targetBundle, String target) {
            if (targetBundle == null || target == null) {
                return false;
            }

            // Only the key's presence is checked, not its value.
            if (!targetBundle.containsKey(NPStringFog.decode(""))) {
                Logger2.warn(NPStringFog.decode(""), NPStringFog.decode(""));
                return false;
            }

            return true;
        }

        /**
         * 将消息入队，用于Intent/Component调用
         */
        public boolean enqueue(Context context, String action, String componentName, Bundle extras, String target) {
            // This uses the same monitor as both drain methods, so an insert cannot interleave
            // with a drain or a queue swap by restoreQueue.
            synchronized (this) {
                try {
                    Logger2.debug(NPStringFog.decode(""), NPStringFog.decode("") + action + NPStringFog.decode("") + componentName + NPStringFog.decode("") + target);
                    if (!hasTargetKey(extras, target)) {
                        return false;
                    }
                    // 复制原Bundle
                    Bundle bindBundle = BundleUtils.copyBundle(extras);
                    QueuedAction queuedAction = new QueuedAction(context, action, componentName, bindBundle, target);
                    LinkedBlockingQueue<QueuedAction> queue = getQueue(target);
                    // offer does not block; on a full queue it returns false and the message is
                    // not queued.
                    boolean ret = queue.offer(queuedAction);
                    if (!ret) {
                        Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + queue.size());
                    }
                    return ret;
                } catch (Exception e) {
                    Logger2.warn(NPStringFog.decode(""), NPStringFog.decode("") + e.getMessage());
                    return false;
                }
            }
        }
    }

    /**
     * 数据包去重过滤器，防止重复消息的多次处理
     */
    public static class DuplicateFilter {

        private static volatile DuplicateFilter instance;
        /**
         * A FIFO window of recently seen "msgId + separator + taskId" strings, capped at maxSize.
         */
        private final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<>();
        private static final int maxSize = 1000;

        private DuplicateFilter() {
        }

        public static DuplicateFilter getInstance() {
            if (instance == null) {
                synchronized (DuplicateFilter.class) {
                    if (instance == null) {
                        instance = new DuplicateFilter();
                    }
                }
            }
            return instance;
        }

        /**
         * 检查数据包是否已经处理过
         */
        public boolean isDuplicate(Bundle bundle) {
            // A null Bundle, or either id equal to -1, is never flagged and never recorded.
            if (bundle == null) {
                return false;
            }
            long taskId = DataShareHelper.getTaskId(bundle);
            long msgId = DataShareHelper.getMsgId(bundle);
            if ((taskId != -1) && (msgId != -1)) {
                String msg = msgId + NPStringFog.decode("") + taskId;
                // contains is a linear scan over up to 1000 entries.
                if (queue.contains(msg)) {
                    Logger2.debug(NPStringFog.decode(""), kotlin.collections.unsigned.a_2.t(taskId, NPStringFog.decode(""), NPStringFog.decode("")).append(msgId).append(NPStringFog.decode("")).toString());
                    return true;
                }
                synchronized (this) {
                    // At capacity the oldest pair is evicted first. For example, after 1001
                    // distinct pairs the first pair is forgotten and would be accepted again.
                    if (queue.size() >= maxSize) {
                        queue.poll();
                    }
                    queue.offer(msg);
                }
                return false;
            }
            return false;
        }

    }

    /**
     * 数据包序列号生成器，为每条消息添加唯一的序列号和进程标识
     */
    public static class SequenceCounter {

        // 进程内递增的消息序号
        private final AtomicLong counter = new AtomicLong(0);
        // 持久化的启动计数，每次创建实例时加一
        private long baseValue;

        private static volatile SequenceCounter instance;

        /**
         * 为消息数据包附加序列号和基础标识
         */
        public Bundle attach(Bundle sendData) {
            // A null argument gets a new Bundle, so callers must use the returned object.
            if (sendData == null) {
                sendData = new Bundle();
            }
            long taskId = nextValue();
            sendData.putLong(NPStringFog.decode(""), taskId);
            // The same baseValue goes into every Bundle from this process; only the first value
            // changes per call.
            sendData.putLong(NPStringFog.decode(""), baseValue);
            return sendData;
        }

        /**
         * 获取序列号计数器的单例实例
         */
        public static SequenceCounter getInstance(Context context) {
            if (instance == null) {
                synchronized (SequenceCounter.class) {
                    if (instance == null) {
                        instance = new SequenceCounter(context);
                    }
                }
            }
            return instance;
        }

        /**
         * 生成下一个消息序列号.
         */
        public synchronized long nextValue() {

            // The counter starts at 0, so the first value is 1.
            long val = this.counter.incrementAndGet();
            // Near the top of the long range the counter resets to 100, so the next value returned
            // is 101.
            if (val >= Long.MAX_VALUE - 1000) {
                this.counter.set(100);
                val = this.counter.incrementAndGet();
            }
            return val;

        }

        /**
         * 初始化序列号计数器.
         *
         * @param context 上下文
         */
        private SequenceCounter(Context context) {
            // Only the first getInstance call uses its context, and a null there throws; later
            // calls ignore the argument.
            if (context == null) {
                throw new IllegalArgumentException(NPStringFog.decode(""));
            }
            this.baseValue = readPersistedCount(context);
        }

        /**
         * 读取启动次数，并递增后保存.
         *
         * @param context 上下文
         * @return 启动次数
         */
        private long readPersistedCount(Context context) {
            SharedPreferences sp = context.getSharedPreferences(NPStringFog.decode(""), Context.MODE_PRIVATE);
            String key = NPStringFog.decode("");
            // The stored launch count plus one, so the first launch yields 0 + 1 = 1.
            long sequenceNumber = sp.getLong(key, 0) + 1;
            // Passing Integer.MAX_VALUE wraps to 0. For example, a stored 2147483647 becomes
            // 2147483648, which is reset to 0, and the next launch yields 1.
            if (sequenceNumber > Integer.MAX_VALUE) {
                sequenceNumber = 0;
            }

            // commit writes synchronously before returning, so the next process start reads the
            // incremented value.
            sp.edit().putLong(key, sequenceNumber).commit();

            return sequenceNumber;
        }

    }
}
