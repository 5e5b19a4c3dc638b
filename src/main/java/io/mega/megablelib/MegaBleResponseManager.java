/*
 * Interprets the bytes the device sends back through GATT indications, notifications and reads,
 * and turns them into MegaBleCallback events. Indication replies drive a connection sequence. Each
 * acknowledged step calls nextStep, which issues the next command through MegaCmdApiManager: bind,
 * device-info read, time set, user-info prompt and finally onIdle. A sync-permission reply creates
 * a MegaBleBigDataManager. That manager then receives later control indications and unrecognised
 * notifications, and answers through the command manager. The heartbeat and RSSI loop is created
 * once binding succeeds and is cleared by handleDisConnect.
 */
package io.mega.megablelib;

import android.bluetooth.BluetoothGattCharacteristic;

import io.mega.megablelib.model.MegaBleLive;

import java.util.HashMap;

class MegaBleResponseManager {
    private final static String TAG = MegaBleResponseManager.class.getSimpleName();

    private MegaCmdApiManager mCmdApiManager;
    /**
     * Non-null only between a permitted sync reply and a refused one; indications 239/241 and
     * unmatched notifications are dropped while it is null.
     */
    private MegaBleBigDataManager mBigDataManager;// 用于同步历史数据

    private LoopTaskManager mLoopTaskManager;// 用于定时心跳包和读RSSI

    private static final int STEP_BIND_OK  = 1;
    private static final int STEP_READ_DEVICE_INFO = 2;
    private static final int STEP_SET_TIME = 3;
    private static final int STEP_SET_USERINFO = 4;
    private static final int STEP_IDLE = 5;
    /**
     * Counts acknowledged steps of the connection sequence; it only ever increases, so once it
     * passes STEP_IDLE further nextStep calls do nothing.
     */
    private int stepCounter = 0;

    private MegaBleCallback megaBleCallback;

    MegaBleResponseManager(MegaCmdApiManager mCmdApiManager, MegaBleCallback megaBleCallback) {
        this.mCmdApiManager = mCmdApiManager;
        this.megaBleCallback = megaBleCallback;
    }

    // operation response 封装好返回值 callback
    void handleIndicateResponse(BluetoothGattCharacteristic characteristic) {

        byte[] indicateBytes = characteristic.getValue();
        MLog.d(TAG, "onIndicate <- " + UtilsData.bytesToHexString(indicateBytes));
        // Converting to unsigned ints first keeps a leading byte like 0xB0 at 176 so it matches
        // the case labels; the indexes below assume the reply is long enough, up to index 9 for
        // command 176 and index 6 for 224.
        int[] data = UtilsData.bytesToUint8Array(indicateBytes);

        int commandType = data[0];
        int status = data[2];

        switch(commandType) {
            case 176:
                // 绑定
                if(status == 0) {
                    // data[3] picks the bind outcome: 0 delivers a six-byte token and advances, 1
                    // advances without a token, and 2 fires onKnockDevice and does not advance.
                    switch(data[3]) {
                        case 0:
                            // The token is the six decimal byte values joined by commas, e.g.
                            // bytes 12,0,255,3,4,5 give "12,0,255,3,4,5", the same form
                            // UtilsData.randomToBytes parses back into six bytes.
                            String token = UtilsData.intsJoin(new int[] {data[4], data[5], data[6], data[7], data[8], data[9]}, ",");
                            megaBleCallback.onTokenReceived(token);
                            nextStep();
                            break;
                        case 1:
                            nextStep();
                            break;
                        case 2:
                            megaBleCallback.onKnockDevice();
                            break;
                    }
                }
                break;
            case 208:
                megaBleCallback.onOperationStatus(status);
                break;
            case 224:
                // 设置时间
                if(status == 0) {
                    // Bytes 3..6 form a big-endian count of seconds, e.g. 0x5F,0x00,0x00,0x00
                    // gives 0x5F000000, which stampToDate multiplies by 1000 for Date.
                    long currentStamp = (data[3] << 24) | (data[4] << 16) | (data[5] << 8) | data[6];
                    MLog.d(TAG, "respond time: " + UtilsData.stampToDate(currentStamp));
                }

                // Advances whatever the status, so a failed time set still moves the sequence on
                // to the user-info step.
                nextStep();
                break;
            case 227:
                // When this arrives at step 4 it moves the sequence to STEP_IDLE and fires onIdle.
                nextStep();
                break;
            case 235:
                // 同步数据
                megaBleCallback.onOperationStatus(status);
                if(status == 0) {
                    // A new manager replaces any previous one on each permitted sync; its
                    // callbacks route report packs and follow-up sync requests back through
                    // mCmdApiManager and progress to megaBleCallback, while daily-data completion
                    // is ignored here.
                    mBigDataManager = new MegaBleBigDataManager(new MegaBleBigDataManager.IBigDataCallback() {
                        @Override
                        public void onMonitorDataComplete(byte[] monitorData) {
                            megaBleCallback.onSyncMonitorDataComplete(monitorData);
                        }

                        @Override
                        public void onDailyDataComplete(byte[] dailyData) {
                        }

                        @Override
                        public void writeReportPack(byte[] data) {
                            mCmdApiManager.writeReportPack(data);
                        }

                        @Override
                        public void onProgress(int indexPack) {
                            megaBleCallback.onSyncingDataProgress(indexPack);
                        }

                        @Override
                        public void syncMonitorData() {
                            mCmdApiManager.syncMonitorData();
                        }
                    });
                    mBigDataManager.handleTransmitPermited(data);
                } else {
                    // Any non-zero status ends the sync; status 2 additionally logs that the
                    // device has nothing to send.
                    mBigDataManager = null; // 重置为null，同步过程彻底结束。

                    if (status == 2) {
                        MLog.d(TAG, "Trans permission [no], no data.");
                    }
                }

                break;
            case 237:
                megaBleCallback.onOperationStatus(status);
                break;
            case 239:
            case 241:
                // 大数据传输控制
                if (mBigDataManager != null) mBigDataManager.handleCtrlIndicate(data);
                break;
        }
    }

    void handleNotifyResponse(BluetoothGattCharacteristic characteristic) {
        byte[] notifyBytes = characteristic.getValue();
        // Masked to unsigned so the first byte compares correctly against labels above 127.
        int type = notifyBytes[0] & 0xff;
        switch (type) {
            case 233:
                // Steps are a big-endian 16-bit value in bytes 3 and 4, e.g. 0x01,0x2C gives 300;
                // the value is only logged.
                int current = ((notifyBytes[3] & 0xff) << 8) | (notifyBytes[4] & 0xff);
                MLog.d(TAG, "notify steps: " + current);

                break;
            case 237:
                MegaBleLive notifyLiveData = new MegaBleLive(notifyBytes[3] & 0xff, notifyBytes[4] & 0xff, notifyBytes[5] & 0xff);
                megaBleCallback.onLiveDataReceived(notifyLiveData);
                break;
            case 210:
                // Bytes 3 and 4 are passed as raw signed bytes, unlike the masked values used for
                // live data.
                megaBleCallback.onBatteryChanged(notifyBytes[3], notifyBytes[4]);
                break;
            default:
                // Any other notification type is treated as a big-data packet, and only while a
                // sync is active.
                if (mBigDataManager != null) mBigDataManager.handleNotify(notifyBytes);
                break;
        }
    }

    // 读特征回调：硬件/固件/ble版本号，sn
    HashMap<String, String> handleReadResponse(BluetoothGattCharacteristic characteristic) {
        // Every characteristic read advances the sequence before parsing; at STEP_READ_DEVICE_INFO
        // this sends setTime.
        nextStep();
        byte[] responseData = characteristic.getValue();
        int[] uint8Data = UtilsData.bytesToUint8Array(responseData);
        HashMap<String, String> map = UtilsMega.parseReadData(uint8Data);
        return map;
    }

    void handleDisConnect() {
        if(mLoopTaskManager != null) {
            // Stops the heartbeat and RSSI loops; the step counter and any big-data manager are
            // left as they are.
            mLoopTaskManager.cleatLoops();
            mLoopTaskManager = null;
        }
    }

    //引入整型变量step，每操作成功一步，step++
    private void nextStep() {
        // Sequence: a bind ack reaches 1, which creates the loop manager and recurses to 2 to
        // request the device-info read; the read reply reaches 3 and sends setTime; the time reply
        // reaches 4 and asks the app for user info; reply 227 reaches 5 and fires onIdle.
        stepCounter ++;
        switch(stepCounter) {
            case STEP_BIND_OK:
                // Heartbeats and RSSI reads from the loop go through the same command queue as
                // every other command.
                mLoopTaskManager = new LoopTaskManager(new LoopTaskManager.ILoopTask() {
                    @Override
                    public void sendHeartBeat() {
                        mCmdApiManager.sendHeartBeat();
                    }

                    @Override
                    public void readRssi() {
                        mCmdApiManager.readRssi();
                    }
                });


                // Recursing here means one bind ack covers two steps, so the device-info read is
                // sent without waiting for another reply.
                nextStep();
                break;
            case STEP_READ_DEVICE_INFO:
                //发送读取硬件信息的指令
                mCmdApiManager.readDeviceInfo();
                break;
            case STEP_SET_TIME:
                //发送设置时间的指令
                mCmdApiManager.setTime();
                break;
            case STEP_SET_USERINFO:
                // 发送更新用户信息的指令
                megaBleCallback.onSetUserInfo();
                break;
            case STEP_IDLE:
                //回调onIdle，告诉用户当前状态空闲，可以收发指令了
                megaBleCallback.onIdle();
                break;
        }
    }
}
