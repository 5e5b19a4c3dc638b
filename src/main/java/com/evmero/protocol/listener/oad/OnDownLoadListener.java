package com.evmero.protocol.listener.oad;

/**
 * 固件文件下载的进度与结束
 */
public interface OnDownLoadListener {
    void onProgress(float progress);

    void onFinish();
}
