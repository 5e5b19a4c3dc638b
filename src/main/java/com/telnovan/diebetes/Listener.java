package com.telnovan.diebetes;

/**
 * 进度监控: called at each status change with the previous status (null at first) and the new one.
 */
public interface Listener {
    void onProgress(Status previous, Status current);
}
