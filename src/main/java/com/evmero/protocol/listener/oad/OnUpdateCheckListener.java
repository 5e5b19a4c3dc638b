package com.evmero.protocol.listener.oad;

/**
 * 固件升级检查：服务器版本、失败原因（13 服务器无版本，14 已是最新，15 文件不存在，16 MD5 不一致）、
 * 文件就绪、下载进度
 */
public interface OnUpdateCheckListener {
    void onNetVersionInfo(int deviceNumber, String deviceVersion, String des);

    void onCheckFail(int endState);

    void onCheckSuccess(String oadFileName);

    void onDownLoadOadFile(float progress);
}
