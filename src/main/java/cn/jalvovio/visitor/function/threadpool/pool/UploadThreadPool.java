/*
 * Names the shared pool UPLOAD_THREAD_POOL, so all instances submit to the one pool the manager
 * keeps under that name.
 */
package cn.jalvovio.visitor.function.threadpool.pool;

public class UploadThreadPool extends ThreadPoolBase {
    /**
     * 前期核心线程大小
     */
    protected int initialCoreSize = 2;
    /**
     * 前期最大线程大小
     */
    protected int initialMaxSize  = initialCoreSize * 2;

    public UploadThreadPool() {
        super("UPLOAD_THREAD_POOL");
    }
}
