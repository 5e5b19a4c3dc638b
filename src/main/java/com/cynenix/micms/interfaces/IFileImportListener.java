package com.cynenix.micms.interfaces;

/**
 * 文件导出监听
 */
public interface IFileImportListener {
    void result(boolean isSuccess, String errorMsg);

    void progress(int progress, int total);
}
