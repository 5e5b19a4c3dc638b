/*
 * Wraps one named pool held by the shared ThreadPoolManager2. Constructing an instance adds a pool
 * under its name, built from this object's settings, if the manager lacks one. execute then hands
 * each PriorityTask to that named pool. Instances with the same name share a single pool, and the
 * settings are read only when that pool is first added.
 */
package cn.jalvovio.visitor.function.threadpool.pool;

import cn.jalvovio.visitor.function.threadpool.config.ThreadPoolConfig;
import cn.jalvovio.visitor.function.threadpool.PriorityTask;
import cn.jalvovio.visitor.function.threadpool.ThreadPoolManager2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.TimeUnit;

public class ThreadPoolBase {
    /**
     * 核心线程大小
     */
    protected int corePoolSize = 2;
    /**
     * 最大线程大小
     */
    protected int maxPoolSize = corePoolSize * 2;
    /**
     * 非核心线程存活时间
     */
    protected int keepAliveSeconds = 5 * 60;
    /**
     * 单位
     */
    protected TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    /**
     * 缓存队列长度
     */
    protected int queueCapacity = 10;
    /**
     * 缓存队列
     */
    protected BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<>();
    /**
     * 线程池名字
     */
    protected String poolName;
    /**
     * 拒绝处理函数
     */
    protected RejectedExecutionHandler rejectedHandler;
    /**
     * 优先级
     */
    protected int threadPriority = 2;
    /**
     * 线程池管理对象
     */
    protected ThreadPoolManager2 manager;

    public ThreadPoolBase() {
        // Without a name, instances share the pool DEFAULT_THREAD_POOL.
        this("DEFAULT_THREAD_POOL");
    }

    public ThreadPoolBase(String poolName) {
        this.poolName = poolName;
        // The manager must be set before initPool, which queries and updates it.
        manager = ThreadPoolManager2.getInstance();
        // Runs inside the constructor after this class's field initializers, so buildConfig sees
        // the values set above.
        initPool();
    }

    public void execute(PriorityTask task) {
        // Submits by name, so the task goes to whatever pool the manager holds under poolName.
        manager.execute2(poolName, task);
    }

    protected boolean initPool() {
        // An existing pool with this name is reused as is; its settings are not replaced.
        if (!manager.hasPool(poolName)) {
            int result = manager.addPool(buildConfig());
            // An addPool result of 0 or 1 counts as success; any other value makes initPool return
            // false, which the constructor ignores.
            if (result == 0 || result == 1) {
                return true;
            }

            return false;
        }

        return true;
    }

    protected ThreadPoolConfig buildConfig() {
        ThreadPoolConfig config = new ThreadPoolConfig(poolName);
        config.keepAliveSeconds = keepAliveSeconds;
        config.maxPoolSize = maxPoolSize;
        config.corePoolSize = corePoolSize;
        config.queueCapacity = queueCapacity;
        config.keepAliveUnit = keepAliveUnit;
        config.rejectedHandler = rejectedHandler;
        config.threadPriority = threadPriority;
        // The config refers to this same queue object rather than a new one.
        config.workQueue = workQueue;
        return config;
    }
}
