// Stand-in for the Bosma BLE parse SDK (no served package). The devices' frame format is nowhere in
// the project, so this handle decodes no frame: each frame the device sends releases the next result
// that a run has played (play), as the SDK would have decoded it; with none played it reports 10001.
package com.bosma.blesdk.business;

import android.content.Context;

import com.bosma.blesdk.business.bean.RequestData;
import com.bosma.blesdk.business.interf.IParseBack;

import java.util.ArrayDeque;

public class BleParseHandle {
    private final ArrayDeque<Object[]> played = new ArrayDeque<>();
    private IParseBack parseBack;
    private RequestData requestData;

    public BleParseHandle init(String fatMode, String unit) {
        return this;
    }

    public void initData(Context context, RequestData data) {
        requestData = data;
    }

    public void initIParseBack(IParseBack parseBack) {
        this.parseBack = parseBack;
    }

    /** The fat-measuring and unit setting command: the two values as one byte each, in hex. */
    public String parseFatAndUnit(String fat, String unit) {
        return String.format("%02x%02x", Integer.parseInt(fat), Integer.parseInt(unit));
    }

    public synchronized void parseFromBle(String cmd) {
        Object[] result = played.poll();
        if (parseBack == null) {
            return;
        }
        if (result == null) {
            parseBack.parseResp(10001, cmd);
        } else {
            parseBack.parseResp((Integer) result[0], result[1]);
        }
    }

    /** A run plays the result that the device's next frame carries. */
    public synchronized void play(int type, Object result) {
        played.add(new Object[]{type, result});
    }
}
