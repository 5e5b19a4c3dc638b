package com.melrenia.zhbraceletsdk.service;

import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.PoHeartInfo;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;

/**
 * 把手环上报的数据分发给各个 SimplePerformerListener
 */
class DataDispatcher {
    static void dispatchDeviceInfo(ArrayList<SimplePerformerListener> listeners, DeviceInfo deviceInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseDeviceInfo(deviceInfo);
        }
    }

    static void dispatchMotionInfo(ArrayList<SimplePerformerListener> listeners, MotionInfo motionInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseMotionInfo(motionInfo);
        }
    }

    static void dispatchSleepInfo(ArrayList<SimplePerformerListener> listeners, SleepInfo sleepInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseSleepInfo(sleepInfo);
        }
    }

    static void dispatchPoHeartInfo(ArrayList<SimplePerformerListener> listeners, PoHeartInfo poHeartInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponsePoHeartInfo(poHeartInfo);
        }
    }

    static void dispatchWoHeartInfo(ArrayList<SimplePerformerListener> listeners, WoHeartInfo woHeartInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseWoHeartInfo(woHeartInfo);
        }
    }

    static void dispatchHeartInfo(ArrayList<SimplePerformerListener> listeners, HeartInfo heartInfo) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseHeartInfo(heartInfo);
        }
    }

    static void notifyDeviceRequest(ArrayList<SimplePerformerListener> listeners) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseDeviceRequest();
        }
    }

    static void notifyTakePhoto(ArrayList<SimplePerformerListener> listeners) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseTakePhoto();
        }
    }

    static void notifyFindPhone(ArrayList<SimplePerformerListener> listeners) {
        for (SimplePerformerListener listener : new ArrayList<>(listeners)) {
            listener.onResponseFindPhone();
        }
    }
}
