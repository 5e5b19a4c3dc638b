/*
 * Creates or reuses a named pool in the ThreadPoolManager singleton and sends tasks to it by name.
 * The constructor stores the name, then calls newThreadPool, which creates the pool from the
 * current field values only when the manager has no pool of that name. Because this happens inside
 * the constructor, values assigned by a subclass's own field initializers or constructor come too
 * late to affect the pool's settings. execute then passes each BasePriorityTask to the manager
 * under that name.
 */
package cn.jalvovio.core.lib.threadpool.entity;

import cn.jalvovio.core.lib.threadpool.BasePriorityTask;
import cn.jalvovio.core.lib.threadpool.ThreadPoolManager;
import cn.jalvovio.core.lib.threadpool.bean.ThreadPoolParameters;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.TimeUnit;

/**
 * 默认的线程池，基本不用管配置，全部有默认配置
 *
 */
public class DefaultThreadPool {

    /**
     * Every instance made with the no-argument constructor uses this one name, so all such
     * instances share one pool.
     */
    public static final String THREAD_POOL_NAME = "DEFAULT_THREAD_POOL";

    /**
     * 线程池名称
     */
    protected String thradPoolName;

    /**
     * 核心线程池大小
     */
    protected int CORE_POOL_SIZE = 2;

    /**
     * 最大线程池容纳的线程
     */
    protected int MAXIMUM_POOL_SIZE = 4;

    /**
     * 线程池工作数量配置
     */
    protected int WORK_SIZE = 10;

    /**
     * 线程池队列
     */
    protected BlockingQueue<Runnable> mBlockingQueue = new PriorityBlockingQueue<Runnable>();

    /**
     * 拒绝策略
     */
    protected RejectedExecutionHandler handler;

    /**
     * 拒绝策略索引
     */
    protected int POLICY = 2;

    /**
     * 线程保活时间
     */
    protected int KEEP_ALIVE_TIME = 300;

    /**
     * 线程保活时间单位
     */
    protected TimeUnit UNIT = TimeUnit.SECONDS;

    /**
     * 线程池管理器
     */
    protected ThreadPoolManager threadPoolManager;

    public DefaultThreadPool() {
        this(THREAD_POOL_NAME);
    }

    /**
     * 创建线程池
     * 
     * @param thradPoolName
     */
    public DefaultThreadPool(String thradPoolName) {
        this.thradPoolName = thradPoolName;
        threadPoolManager = ThreadPoolManager.getInstance();
        newThreadPool();
    }

    /**
     * 创建一个新的线程池
     * 
     * @return true创建成功
     */
    protected boolean newThreadPool() {
        boolean mean = false;
        // When a pool of this name exists, it is reused with its existing settings and these
        // fields are ignored.
        if (!threadPoolManager.hasThreadPool(thradPoolName)) {
            int flag = threadPoolManager.newThreadPool(getThreadPoolParameters());
            // Only flags 0 and 1 count as success; any other value makes this return false, and
            // the constructor ignores the result.
            mean = flag == 0 || flag == 1;
        } else {
            mean = true;
        }
        return mean;
    }

    /**
     * 获取配置
     */
    protected ThreadPoolParameters getThreadPoolParameters() {
        ThreadPoolParameters parameters = new ThreadPoolParameters(thradPoolName);
        parameters.KEEP_ALIVE_TIME = KEEP_ALIVE_TIME;
        parameters.MAXIMUM_POOL_SIZE = MAXIMUM_POOL_SIZE;
        parameters.CORE_POOL_SIZE = CORE_POOL_SIZE;
        parameters.WORK_SIZE = WORK_SIZE;
        parameters.UNIT = UNIT;
        // handler is null unless something assigns it; POLICY is passed along next to it.
        parameters.handler = handler;
        parameters.POLICY = POLICY;
        parameters.mBlockingQueue = mBlockingQueue;
        return parameters;
    }

    /**
     * 执行任务
     * 
     * @param task 任务
     */
    public void execute(BasePriorityTask task) {
        // Tasks are routed by name alone, so two instances with the same name feed the same pool.
        threadPoolManager.execute(thradPoolName, task);
    }
}
