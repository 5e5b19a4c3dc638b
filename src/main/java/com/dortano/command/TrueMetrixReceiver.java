package com.dortano.command;

import com.dortano.domain.BloodSugarData;
import com.dortano.handler.MessageDispatcher;
import com.dortano.upload.DataManager;
import com.dortano.upload.ResponseSender;
import com.dortano.utils.HexUtil2;

import java.util.Date;

/**
 * true metrix 血糖仪的回复: A5, 请求码 (见 RecordRequests), 数据. 记录 (1, 2, 3): 年 (减 2000), 月, 日, 时, 分, 血糖值 (2 字节, 十分之一 mmol/L),
 * 发 8198; 校准时间 (4): 1 成功 0 失败, 发 8200; 电量 (5): 百分比, 发 8210. 未授权时不处理.
 */
public class TrueMetrixReceiver {

    public static void receive(byte[] data, String name) {
        if (data.length < 3 || data[0] != RecordRequests.HEAD)
            return;
        if (!DataManager.isAuthorized()) {
            ResponseSender.onAuthFailed((Integer) null);
            return;
        }
        switch (data[1]) {
            case RecordRequests.FIRST:
            case RecordRequests.LAST:
            case RecordRequests.ALL:
                if (data.length < 9)
                    return;
                BloodSugarData record = new BloodSugarData();
                record.setCreatTime(new Date((data[2] & 0xFF) + 100, (data[3] & 0xFF) - 1, data[4] & 0xFF, data[5] & 0xFF, data[6] & 0xFF));
                record.setBloodSugarValue(HexUtil2.decodeTenths(data[7] & 0xFF, data[8] & 0xFF));
                record.setIsHistory("1");
                MessageDispatcher.sendObject(8198, record);
                break;
            case RecordRequests.DATE:
                MessageDispatcher.sendInt(8200, data[2]);
                break;
            case RecordRequests.BATTERY:
                MessageDispatcher.sendInt(8210, data[2] & 0xFF);
                break;
        }
    }
}
