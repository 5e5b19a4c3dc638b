package cn.jalvovio.core.lib.threadpool;

import android.text.TextUtils;

import cn.jalvovio.core.lib.threadpool.bean.ThreadPoolParameters;
import cn.jalvovio.core.lib.threadpool.entity.DefaultThreadPool;

import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 线程池管理器，按名称管理线程池；第一次用到某个名称时按默认配置创建
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;

    private final HashMap<String, ThreadPoolExecutor> pools = new HashMap<>();
    private final HashMap<String, DefaultThreadPool> entities = new HashMap<>();

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public synchronized boolean hasThreadPool(String name) {
        return pools.containsKey(name);
    }

    /**
     * 创建新的线程池
     *
     * @return 0 线程池已存在，1 创建成功，-1 参数错误
     */
    public synchronized int newThreadPool(ThreadPoolParameters parameters) {
        if (parameters == null || TextUtils.isEmpty(parameters.name)) {
            return -1;
        }
        if (pools.containsKey(parameters.name)) {
            return 0;
        }
        ThreadPoolExecutor executor;
        if (parameters.POLICY == 0 && parameters.handler != null) {
            executor = new ThreadPoolExecutor(parameters.CORE_POOL_SIZE, parameters.MAXIMUM_POOL_SIZE, parameters.KEEP_ALIVE_TIME,
                    parameters.UNIT, parameters.mBlockingQueue, parameters.handler);
        } else if (parameters.POLICY == 1) {
            executor = new ThreadPoolExecutor(parameters.CORE_POOL_SIZE, parameters.MAXIMUM_POOL_SIZE, parameters.KEEP_ALIVE_TIME,
                    parameters.UNIT, parameters.mBlockingQueue, new ThreadPoolExecutor.AbortPolicy());
        } else if (parameters.POLICY == 2) {
            executor = new ThreadPoolExecutor(parameters.CORE_POOL_SIZE, parameters.MAXIMUM_POOL_SIZE, parameters.KEEP_ALIVE_TIME,
                    parameters.UNIT, parameters.mBlockingQueue, new ThreadPoolExecutor.CallerRunsPolicy());
        } else if (parameters.POLICY == 3) {
            executor = new ThreadPoolExecutor(parameters.CORE_POOL_SIZE, parameters.MAXIMUM_POOL_SIZE, parameters.KEEP_ALIVE_TIME,
                    parameters.UNIT, parameters.mBlockingQueue, new ThreadPoolExecutor.DiscardPolicy());
        } else if (parameters.POLICY == 4) {
            executor = new ThreadPoolExecutor(parameters.CORE_POOL_SIZE, parameters.MAXIMUM_POOL_SIZE, parameters.KEEP_ALIVE_TIME,
                    parameters.UNIT, parameters.mBlockingQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
        } else {
            executor = new ThreadPoolExecutor(parameters.CORE_POOL_SIZE, parameters.MAXIMUM_POOL_SIZE, parameters.KEEP_ALIVE_TIME,
                    parameters.UNIT, parameters.mBlockingQueue);
        }
        pools.put(parameters.name, executor);
        return 1;
    }

    /**
     * 在指定线程池中执行任务，线程池不存在时按默认配置创建
     */
    public void execute(String name, BasePriorityTask task) {
        ThreadPoolExecutor executor;
        synchronized (this) {
            if (!pools.containsKey(name)) {
                newThreadPool(new ThreadPoolParameters(name));
            }
            executor = pools.get(name);
        }
        executor.execute(task);
    }

    /**
     * 获取指定名称的线程池，不存在时创建，如 NET_THREAD_POOL
     */
    public synchronized DefaultThreadPool getThreadPoolEntity(String name) {
        DefaultThreadPool entity = entities.get(name);
        if (entity == null) {
            entity = new DefaultThreadPool(name);
            entities.put(name, entity);
        }
        return entity;
    }
}
