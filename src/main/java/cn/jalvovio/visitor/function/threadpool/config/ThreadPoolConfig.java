/*
 * Holds the settings for one named thread pool as public mutable fields. ThreadPoolBase fills one
 * in from its own fields and hands it to the pool manager.
 */
package cn.jalvovio.visitor.function.threadpool.config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.TimeUnit;

public class ThreadPoolConfig {
    /**
     * 线程池名字
     */
    public String poolName;
    /**
     * 核心线程数量
     */
    public int corePoolSize = 4;
    /**
     * 最大线程数
     */
    public int maxPoolSize = 6;
    /**
     * 核心线程空闲时间
     */
    public int keepAliveSeconds = 60;
    /**
     * 缓存队列的长度
     */
    public int queueCapacity = 10;
    /**
     * 空闲时间的单位
     */
    public TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    /**
     * 拒绝处理函数
     */
    public RejectedExecutionHandler rejectedHandler;

    /**
     * 缓存队列，使用优先级队列
     */
    public BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<>();

    /**
     * 优先级
     */
    public int threadPriority = 2;

    /**
     * Only the name is required; every other setting keeps the default shown unless the caller
     * overwrites the field.
     */
    public ThreadPoolConfig(String poolName) {
        this.poolName = poolName;
    }
}
