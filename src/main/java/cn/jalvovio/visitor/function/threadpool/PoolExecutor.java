/*
 * ThreadPoolExecutor whose core and maximum sizes, keep-alive time and unit, work queue and
 * rejection handler all come from one ThreadPoolConfig; ThreadPoolManager2.execute2 creates one
 * for each unknown pool name.
 */
package cn.jalvovio.visitor.function.threadpool;

import cn.jalvovio.visitor.function.threadpool.config.ThreadPoolConfig;

import java.util.concurrent.ThreadPoolExecutor;

public class PoolExecutor extends ThreadPoolExecutor {

    /**
     * 自定义线程池继承自ThreadPoolExecutor
     *
     * @param threadPoolConfig 线程池参数
     */
    public PoolExecutor(ThreadPoolConfig threadPoolConfig) {
        super(threadPoolConfig.corePoolSize, threadPoolConfig.maxPoolSize, threadPoolConfig.keepAliveSeconds,
                threadPoolConfig.keepAliveUnit, threadPoolConfig.workQueue, threadPoolConfig.rejectedHandler);
    }
}
