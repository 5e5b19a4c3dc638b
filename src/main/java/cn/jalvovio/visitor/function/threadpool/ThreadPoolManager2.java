/*
 * Keeps named thread pools in a lazily created singleton. Two registries stay separate: configs
 * holds ThreadPoolBase objects that getPool creates on demand by name, while pools holds
 * ThreadPoolExecutor instances added through addPool, putPool or execute2. hasPool and execute2
 * look only at pools and getPool only at configs, so one name can have an entry in each.
 */
package cn.jalvovio.visitor.function.threadpool;

import android.text.TextUtils;

import cn.jalvovio.visitor.function.threadpool.config.ThreadPoolConfig;
import cn.jalvovio.visitor.function.threadpool.pool.DownloadThreadPool;
import cn.jalvovio.visitor.function.threadpool.pool.NetThreadPool;
import cn.jalvovio.visitor.function.threadpool.pool.ThreadPoolBase;
import cn.jalvovio.visitor.function.threadpool.pool.UploadThreadPool;

import java.util.HashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理器，通过HashMap管理已有的线程池，可以自定义线程池，并添加到HashMap中
 */
public class ThreadPoolManager2 {

    private static ThreadPoolManager2 instance;

    private ThreadPoolManager2() {
    }

    public static ThreadPoolManager2 getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager2();
        }
        return instance;
    }

    //Map中添加键值对，key是线程池的名字，值是线程池配置
    private HashMap<String, ThreadPoolBase> configs = new HashMap<>();
    private HashMap<String, ThreadPoolExecutor> pools = new HashMap<>();
    private HashMap<String, ScheduledThreadPoolExecutor> scheduledPools = new HashMap<>();

    /**
     * 创建新的线程池
     *
     * @param config 线程池配置
     * @return 0为线程池已存在 1为成功 -1为错误
     */
    public int addPool(ThreadPoolConfig config) {
        // Returns 1 after building and storing a pool, 0 without building anything when the name
        // is already in pools, and -1 for a null config.
        if (config != null) {
            if (!hasPool(config.poolName)) {
                ThreadPoolExecutor executor;
                //判断线程优先级，并设置线程池丢弃Runnable任务的策略
                if (config.threadPriority == 0) {
                    // Keep-alive is always read as seconds here, unlike PoolExecutor, which uses
                    // the config's own unit.
                    executor = new ThreadPoolExecutor(config.corePoolSize, config.maxPoolSize, config.keepAliveSeconds,
                            TimeUnit.SECONDS, config.workQueue, config.rejectedHandler);
                } else if (config.threadPriority == 1) {
                    executor = new ThreadPoolExecutor(config.corePoolSize, config.maxPoolSize, config.keepAliveSeconds,
                            TimeUnit.SECONDS, config.workQueue, new ThreadPoolExecutor.AbortPolicy());
                } else if (config.threadPriority == 2) {
                    executor = new ThreadPoolExecutor(config.corePoolSize, config.maxPoolSize, config.keepAliveSeconds,
                            TimeUnit.SECONDS, config.workQueue, new ThreadPoolExecutor.CallerRunsPolicy());
                } else if (config.threadPriority == 3) {
                    executor = new ThreadPoolExecutor(config.corePoolSize, config.maxPoolSize, config.keepAliveSeconds,
                            TimeUnit.SECONDS, config.workQueue, new ThreadPoolExecutor.DiscardPolicy());
                } else if (config.threadPriority == 4) {
                    executor = new ThreadPoolExecutor(config.corePoolSize, config.maxPoolSize, config.keepAliveSeconds,
                            TimeUnit.SECONDS, config.workQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
                } else {
                    executor = new ThreadPoolExecutor(config.corePoolSize, config.maxPoolSize, config.keepAliveSeconds,
                            TimeUnit.SECONDS, config.workQueue);
                }
                putPool(config.poolName, executor);
                return 1;
            } else {
                return 0;
            }
        } else {
            return -1;
        }
    }

    /**
     * 直接将线程池放进pools的Map中
     * @param name 线程池名字
     * @param executor 线程池
     * @return 返回线程池
     */
    public ThreadPoolExecutor putPool(String name, ThreadPoolExecutor executor) {
        // A null or empty name, or a null executor, yields null; if the name is taken the stored
        // executor is returned and the new one is not stored.
        if (!TextUtils.isEmpty(name) && executor != null) {
            if (!hasPool(name)) {
                pools.put(name, executor);
                return executor;
            } else {
                return pools.get(name);
            }
        } else {
            return null;
        }
    }

    /**
     * 判断HashMap中有没有该线程池
     * @param poolName 线程池名字
     * @return true 说明有该线程池
     */
    public boolean hasPool(String poolName) {
        // Checks only pools, not the configs that getPool fills.
        return pools.containsKey(poolName);
    }

    /**
     * 执行任务
     *
     * @param poolName 线程池名字
     * @param runnable 任务
     */
    public boolean execute2(String poolName, Runnable runnable) {
        // An unknown name gets a PoolExecutor built from new ThreadPoolConfig(poolName), stored
        // for later calls; a null or empty name runs nothing and returns false.
        if (!TextUtils.isEmpty(poolName)) {
            if (pools.containsKey(poolName)) {
                pools.get(poolName).execute(runnable);
            } else {
                ThreadPoolExecutor executor = new PoolExecutor(new ThreadPoolConfig(poolName));
                pools.put(poolName, executor);
                executor.execute(runnable);
            }
            return true;
        }
        return false;
    }

    /**
     * 获取配置文件
     *
     * @param poolName 线程池名字
     * @return 线程池配置
     */
    public ThreadPoolBase getPool(String poolName) {
        // A name mapped to null is treated as missing and replaced.
        if (configs.containsKey(poolName) && configs.get(poolName) != null) {
            return configs.get(poolName);
        } else {
            ThreadPoolBase config;
            // The four known names get their specific ThreadPoolBase type; any other name,
            // including null, gets a ThreadPoolBase built with that name. The result is cached, so
            // RequestSender reuses one NetThreadPool for every send.
            if ("DEFAULT_THREAD_POOL".equals(poolName)) {
                config = new ThreadPoolBase();
            } else if ("NET_THREAD_POOL".equals(poolName)) {
                config = new NetThreadPool();
            } else if ("DOWNLOAD_THREAD_POOL".equals(poolName)) {
                config = new DownloadThreadPool();
            } else if ("UPLOAD_THREAD_POOL".equals(poolName)) {
                config = new UploadThreadPool();
            } else {
                config = new ThreadPoolBase(poolName);
            }
            configs.put(poolName, config);
            return config;
        }
    }
}
