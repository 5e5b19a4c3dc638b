package com.dortano.handler;

import com.dortano.upload.DataManager;
import com.dortano.upload.GlucoseRecord;
import com.dortano.upload.ResponseSender;

import java.util.ArrayList;

/**
 * 上传线程: 把待上传的一批数据交给 ResponseSender, 然后清除上传忙标志
 */
public class UploadTask implements Runnable {
    private final SN_MainHandler handler;

    public UploadTask(SN_MainHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            ArrayList<GlucoseRecord> records = DataManager.getCurrentUpload();
            if (records != null && !records.isEmpty()) {
                ResponseSender.upload(records);
            }
        } finally {
            SN_MainHandler.isUploadBusy = false;
        }
    }
}
