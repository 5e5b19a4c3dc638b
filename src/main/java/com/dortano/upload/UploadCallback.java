package com.dortano.upload;

import com.dortano.utils.LogUtil;
import com.lidroid.sn.http.RequestCallBack;

import java.util.List;

/**
 * 上传的结果: 成功后这些记录不再上传, 失败则下次再传
 */
public class UploadCallback extends RequestCallBack {
    private final List<?> records;

    public UploadCallback(List<?> records) {
        this.records = records;
    }

    @Override
    public void onSuccess(int statusCode, String result) {
        DataManager.onUploaded(records);
    }

    @Override
    public void onFailure(Exception error, String msg) {
        LogUtil.log("UploadUtils", "upload failed: " + msg);
    }
}
