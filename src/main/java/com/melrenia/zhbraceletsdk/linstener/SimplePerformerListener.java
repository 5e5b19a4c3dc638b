package com.melrenia.zhbraceletsdk.linstener;

import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.PoHeartInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;

/**
 * 手环上报的数据与请求；只需覆盖用到的方法
 */
public class SimplePerformerListener {
    public void onResponseDeviceInfo(DeviceInfo deviceInfo) {
    }

    public void onResponseMotionInfo(MotionInfo motionInfo) {
    }

    public void onResponseSleepInfo(SleepInfo sleepInfo) {
    }

    public void onResponsePoHeartInfo(PoHeartInfo poHeartInfo) {
    }

    public void onResponseWoHeartInfo(WoHeartInfo woHeartInfo) {
    }

    public void onResponseHeartInfo(HeartInfo heartInfo) {
    }

    public void onResponseDeviceRequest() {
    }

    public void onResponseTakePhoto() {
    }

    public void onResponseFindPhone() {
    }
}
