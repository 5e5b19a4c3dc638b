/*
 * Sends tasks to the manager's pool named NET_THREAD_POOL.
 */
package cn.jalvovio.visitor.function.threadpool.pool;

public class NetThreadPool extends ThreadPoolBase {
    /**
     * 前期核心线程大小
     */
    protected int initialCoreSize = 6;

    public NetThreadPool() {
        super("NET_THREAD_POOL");
    }
}
