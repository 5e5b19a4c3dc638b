package com.garmetor.wristband;

import android.content.Context;
import android.util.Log;

import com.garmetor.wristband.bean.EcgBean;
import com.garmetor.wristband.bean.SleepTotalData;
import com.garmetor.wristband.bean.SyncRawData;
import com.garmetor.wristband.bean.TodayTotalData;
import com.garmetor.wristband.bean.WristbandAlarm;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.bean.WristbandVersion;
import com.garmetor.wristband.bean.config.NotificationConfig;
import com.garmetor.wristband.connector.ConnectorListener;
import com.garmetor.wristband.connector.IDeviceConnector;
import com.garmetor.wristband.performer.IDevicePerformer;
import com.garmetor.wristband.performer.PerformerListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the connector and performer listeners and hands each event of the band to all of them.
 */
abstract class WristbandApiBase implements IDeviceConnector, IDevicePerformer {

    private static final String TAG = "WristbandApiBase";

    protected Context context;

    private final List<ConnectorListener> connectorListeners = new CopyOnWriteArrayList<>();
    private final List<PerformerListener> performerListeners = new CopyOnWriteArrayList<>();

    WristbandApiBase(Context context) {
        this.context = context;
    }

    @Override
    public void addConnectorListener(ConnectorListener listener) {
        if (listener != null && !connectorListeners.contains(listener)) {
            connectorListeners.add(listener);
        }
    }

    @Override
    public void removeConnectorListener(ConnectorListener listener) {
        connectorListeners.remove(listener);
    }

    @Override
    public void addPerformerListener(PerformerListener listener) {
        if (listener != null && !performerListeners.contains(listener)) {
            performerListeners.add(listener);
        }
    }

    @Override
    public void removePerformerListener(PerformerListener listener) {
        performerListeners.remove(listener);
    }

    void notifyConnected(WristbandConfig config) {
        for (ConnectorListener listener : connectorListeners) {
            listener.onConnect(config);
        }
    }

    void notifyDisconnected(boolean isActive, boolean normal) {
        for (ConnectorListener listener : connectorListeners) {
            listener.onDisconnect(isActive, normal);
        }
    }

    void notifyConnectFailed(int errorCode) {
        for (ConnectorListener listener : connectorListeners) {
            listener.onConnectFailed(errorCode);
        }
    }

    void notifyBleState(Boolean success, int type) {
        for (PerformerListener listener : performerListeners) {
            listener.onCommandSend(success, type);
        }
    }

    void notifyBleStateChanged(Boolean success, int errorCode) {
        for (PerformerListener listener : performerListeners) {
            listener.onResponseEnterOTA(success, errorCode);
        }
    }

    void notifyAlarmList(List<WristbandAlarm> alarms) {
        for (PerformerListener listener : performerListeners) {
            listener.onResponseAlarmList(alarms);
        }
    }

    void notifyNotificationConfig(NotificationConfig config) {
        for (PerformerListener listener : performerListeners) {
            listener.onResponseNotificationConfig(config);
        }
    }

    void notifyVersion(WristbandVersion version) {
        for (PerformerListener listener : performerListeners) {
            listener.onResponseWristbandVersion(version);
        }
    }

    void notifyWristbandConfig(WristbandConfig config) {
        for (PerformerListener listener : performerListeners) {
            listener.onResponseWristbandConfig(config);
        }
    }

    void notifyProgress(int percentage, int state) {
        for (PerformerListener listener : performerListeners) {
            listener.onResponseBattery(percentage, state);
        }
    }

    /**
     * The link became ready again; listeners learn of it through onConnect.
     */
    void notifyReset() {
        if (WristbandApplication.isDebugEnable()) {
            Log.d(TAG, "link ready");
        }
    }

    void notifyUserUnBind(Boolean success) {
        for (PerformerListener listener : performerListeners) {
            listener.onUserUnBind(success);
        }
    }

    void notifyHealthyRealTimeOpened(int type, boolean success) {
        for (PerformerListener listener : performerListeners) {
            listener.onOpenHealthyRealTimeData(type, success);
        }
    }

    void notifyHealthyRealTimeClosed(int type) {
        for (PerformerListener listener : performerListeners) {
            listener.onCloseHealthyRealTimeData(type);
        }
    }

    void notifyHealthData(int bpm, int systolic, int diastolic, int bloodOxygen, int multi) {
        for (PerformerListener listener : performerListeners) {
            listener.onResultHealthyRealTimeData(bpm, systolic, diastolic, bloodOxygen, multi);
        }
    }

    void notifyDeviceReady() {
        for (PerformerListener listener : performerListeners) {
            listener.onFindPhone();
        }
    }

    void notifySyncStart(int type) {
        for (PerformerListener listener : performerListeners) {
            listener.onSyncDataStart(type);
        }
    }

    void notifySyncEnd(Boolean success) {
        for (PerformerListener listener : performerListeners) {
            listener.onSyncDataEnd(success);
        }
    }

    void notifySyncError() {
        notifySyncEnd(false);
    }

    void notifyHealthyRawData(byte[] data) {
        for (PerformerListener listener : performerListeners) {
            listener.onResultHealthyRawData(data);
        }
    }

    void notifyGSensorRawData(byte[] data) {
        for (PerformerListener listener : performerListeners) {
            listener.onResultGSensorRawData(data);
        }
    }

    void notifyGSensorOpened(boolean success) {
        for (PerformerListener listener : performerListeners) {
            listener.onOpenGSensor(success);
        }
    }

    void notifyGSensorClosed() {
        for (PerformerListener listener : performerListeners) {
            listener.onCloseGSensor();
        }
    }

    void notifyEcgData(List<EcgBean> list) {
        for (PerformerListener listener : performerListeners) {
            listener.onSyncDataEcgData(list);
        }
    }

    void notifySleepTotalData(List<SleepTotalData> list) {
        for (PerformerListener listener : performerListeners) {
            listener.onSyncDataSleepTotalData(list);
        }
    }

    void notifySyncRawData(List<SyncRawData> list) {
        for (PerformerListener listener : performerListeners) {
            listener.onSyncDataResult(list);
        }
    }

    void notifyTodayTotalData(TodayTotalData data) {
        for (PerformerListener listener : performerListeners) {
            listener.onSyncDataTodayTotalData(data);
        }
    }
}
