package com.dortano.upload;

import android.content.Context;

import com.dortano.config.DeviceInfo2;
import com.dortano.domain.BloodSugarData;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权码和待上传的血糖记录 (内存中). 没有服务器发的授权码时, 血糖仪的帧一律不处理.
 */
public class DataManager {
    private static Context context;
    private static String[] tokens;
    private static final List<GlucoseRecord> pending = new ArrayList<GlucoseRecord>();

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static boolean isAuthorized() {
        return tokens != null;
    }

    /** [accessToken, secretKey], 未授权时为 null */
    public static String[] getTokens() {
        return tokens;
    }

    static void setTokens(String accessToken, String secretKey) {
        tokens = new String[]{accessToken, secretKey};
    }

    /**
     * 保存一条测量数据待上传; deviceAddress 为 null 时用当前连接的血糖仪
     */
    public static void saveRecord(BloodSugarData data, boolean isHistory, String deviceAddress) {
        String address = deviceAddress != null ? deviceAddress : DeviceInfo2.getInstance().getAddress();
        synchronized (pending) {
            pending.add(new GlucoseRecord(address, String.valueOf(data.getBloodSugarValue()), data.getCreatTime(),
                    isHistory ? "1" : "-1"));
        }
    }

    public static void saveRecords(List<BloodSugarData> datas, boolean isHistory, String deviceAddress) {
        for (BloodSugarData data : datas) {
            saveRecord(data, isHistory, deviceAddress);
        }
    }

    /** 下一批要上传的记录, 没有时为 null */
    public static ArrayList<GlucoseRecord> getCurrentUpload() {
        synchronized (pending) {
            return pending.isEmpty() ? null : new ArrayList<GlucoseRecord>(pending);
        }
    }

    /** 服务器收下的记录不再上传 */
    static void onUploaded(List<?> records) {
        synchronized (pending) {
            pending.removeAll(records);
        }
    }
}
