package cn.jalvovio.core.lib.threadpool.bean;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.TimeUnit;

/**
 * 创建一个命名线程池的参数；字段公开，由调用方直接赋值
 */
public class ThreadPoolParameters {
    /**
     * 线程池名称
     */
    public String name;
    public int CORE_POOL_SIZE = 2;
    public int MAXIMUM_POOL_SIZE = 4;
    public int WORK_SIZE = 10;
    public int KEEP_ALIVE_TIME = 300;
    public TimeUnit UNIT = TimeUnit.SECONDS;
    /**
     * 拒绝策略：0 使用 handler，1 Abort，2 CallerRuns，3 Discard，4 DiscardOldest，其它为默认
     */
    public int POLICY = 2;
    public RejectedExecutionHandler handler;
    public BlockingQueue<Runnable> mBlockingQueue = new PriorityBlockingQueue<Runnable>();

    public ThreadPoolParameters(String name) {
        this.name = name;
    }
}
