/*
 * Keeps the wrist-raise screen setting as Gson JSON under UpHandGestrue_KEY and sends it with
 * SET_UP_HAND_GESTURE through BasePresenter.sendCmd. Reading gives a new default object when
 * nothing is stored. When sending is requested, the setting is stored only if isAvailable returns
 * SUCCESS. When sending is not requested, it is stored regardless.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.solmeza.multi.jsonprotocol.UpHandGestrue;
import com.solmeza.multi.nativeprotocol.ProtocolEvt;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.SPUtils;

public class UpHandGesturePresenter extends BasePresenter {
    public static final String UpHandGestrue_KEY = "UpHandGestrue_KEY";
    private Gson gson=new Gson();

    public UpHandGestrue getUpHandGestrue() {
        String up = (String) SPUtils.get(UpHandGestrue_KEY, "");
        UpHandGestrue gestrue;
        if (TextUtils.isEmpty(up)) {
            gestrue = new UpHandGestrue();
        } else {
            gestrue = gson.fromJson(up, UpHandGestrue.class);
        }
        return gestrue;
    }

    /**
     * If send is true and the device is unavailable, nothing is stored or sent, and the caller
     * gets no result back.
     */
    public void setUpHandGestrue(UpHandGestrue gestrue, boolean send) {
        DebugLog.d("UpHandGestrue:" + gestrue.toString() + ",isSend:" + send);
        if (send) {
            if (isAvailable() == SUCCESS) {
                SPUtils.put(UpHandGestrue_KEY, gson.toJson(gestrue));
                sendCmd(gestrue, ProtocolEvt.SET_UP_HAND_GESTURE.toIndex());
            }
        } else {
            SPUtils.put(UpHandGestrue_KEY, gson.toJson(gestrue));
        }
    }

    public void setUpHandGestrue(UpHandGestrue gestrue) {
        setUpHandGestrue(gestrue, true);
    }

    /**
     * @param time 翻腕亮屏显示时间，单位：秒
     */
    public int setUPHandGestrue(boolean on, int time) {
        UpHandGestrue gestrue = new UpHandGestrue();
        // 170 开，85 关
        gestrue.onOff = on ? 170 : 85;
        gestrue.showSecond = time;
        // Stores and sends only when available. It returns sendCmd's result, or the isAvailable
        // code otherwise.
        if (isAvailable() == SUCCESS) {
            SPUtils.put(UpHandGestrue_KEY, gson.toJson(gestrue));
            return sendCmd(gestrue, ProtocolEvt.SET_UP_HAND_GESTURE.toIndex());
        } else {
            return isAvailable();
        }
    }

    public void removeUpHandGestrue(){
        remove(UpHandGestrue_KEY);
    }
}
