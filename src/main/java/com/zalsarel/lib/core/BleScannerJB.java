/*
 * Turns scale BLE advertisements into weighing callbacks and keeps scanning alive. startScan
 * stores a filter and a ScaleStatusListener, hands the filter and an inner scan listener to the
 * shared MODeviceScanner, and starts it. Each scanned packet is routed by its version string to a
 * parser that derives weight, impedance and a ScaleMode and calls at most one listener method.
 * Every recognized packet restarts a timer whose timeout stops the scan and starts it again with
 * the stored settings, unless terminate has cleared the listener.
 */
package com.zalsarel.lib.core;

import android.content.Context;
import android.os.ParcelUuid;

import com.zalsarel.lib.core.scan.MODeviceScanner;
import com.zalsarel.lib.core.scan.ScanFilter;
import com.zalsarel.lib.core.scan.protocal.DTOManafactureBase;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV1;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV2;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV3;
import com.zalsarel.lib.core.utils.CustomTimer;
import com.zalsarel.lib.core.utils.Trace;

public class BleScannerJB {

    private BleScannerJB() {

    }

    private static BleScannerJB sInstance;
    private MODeviceScanner mDeviceScanner;;
    private ScaleStatusListener onSupportListener;
    private ScanFilter scanFilter;
    private CustomTimer mTimer;

    public static final int ERROR_NEED_OUTFEET = -0x01;
    public static final int ERROR_NEED_WAIT_IMP = -0x02;
    public static final int ERROR_INPUT_ANTENATAL = -0x04;
    public static final int ERROR_WEIGHTING_OK = -0x05;
    public static final int ERROR_NORMAL_WRONG_MODE = -0x06;

    public static final ParcelUuid MO_CON_SERVICE_UUID = ParcelUuid.fromString("0000a400-0000-1000-8000-00805f9b34fb");
    /**
     * DFU服务UUID
     */
    @SuppressWarnings("unused")
	public static final ParcelUuid MO_DFU_SERVICE_UUID = ParcelUuid.fromString("00001580-0000-1000-8000-00805f9b34fb");

    /**
     * Receives parsed scale states; a packet whose status matches no handled case produces no
     * call.
     */
    public interface ScaleStatusListener {
        public void onScaling(String deviceName, double w);

        public void onScaleDown(String deviceName, ScaleMode scaleMode);

        public void onIdle(String deviceName, ScaleMode scaleMode);

        public void
        onLockedWeight(String deviceName, double w, float imp, ScaleMode scaleMode, Boolean needDiscrease);
    }

    /**
     * Creates the singleton on the first call, with a scanner bound to that Context; later calls
     * ignore ctx and return the same instance until terminate resets it, after which a fresh
     * instance and scanner are built.
     */
    public static BleScannerJB get(Context ctx) {
        if (sInstance == null) {
            sInstance = new BleScannerJB();
            sInstance.mDeviceScanner = new MODeviceScanner(ctx);
        }
        return sInstance;
    }

    public void
    startScan(ScanFilter filter, ScaleStatusListener listener) {
        // Kept so the timeout in startTickTimer can restart scanning with identical settings.
        this.scanFilter = filter; // 保存搜索参数
        this.onSupportListener = listener;
        mDeviceScanner.setScanFilter(filter);
        mDeviceScanner.setDeviceScanListener(mDeviceScanListener);
        mDeviceScanner.startScan();
    }

    private MODeviceScanner.DeviceScanListener mDeviceScanListener = new MODeviceScanner.DeviceScanListener() {

        @Override
        public void onDeviceScanned(String deviceName, String version, DTOManafactureBase rawData) {
            dispatchCallbackForVersionDiffs(deviceName, version, rawData);
        }
    };

    private void
    dispatchCallbackForVersionDiffs(String deviceName, String version, DTOManafactureBase rawData) {
        // The version match ignores case; any version other than MO, M1 or M2 is dropped with no
        // callback and no timer reset, so unrecognized packets neither notify nor postpone the
        // timed restart.
        if ("MO".equalsIgnoreCase(version)) {
            onHandleManafactureDataV1(deviceName, (DTOScaleManafactureV1) rawData);
            startTickTimer();
        } else if ("M1".equalsIgnoreCase(version)) {
            onHandleManafactureDataV2(deviceName, (DTOScaleManafactureV2) rawData);
            startTickTimer();
        } else if ("M2".equalsIgnoreCase(version)) {
            onHandleManafactureDataV3(deviceName, (DTOScaleManafactureV3) rawData);
            startTickTimer();
        }
    }

    private void
    onHandleManafactureDataV3(String deviceName, DTOScaleManafactureV3 data) {
        // The V3 packet goes through the V2 parser unchanged, so M1 and M2 packets yield identical
        // callbacks.
        onHandleManafactureDataV2(deviceName, data);
    }

    /*
     * 每次收到广播后重新计时，超时后重启扫描
     */
    private void
    startTickTimer() {
        // Cancelling first leaves at most one live timer, so the restart fires only after a full
        // timeout passes with no recognized packet.
        stopTimer();

        int timeout = 2; // 刷新时长
        mTimer = new CustomTimer(timeout, new CustomTimer.CustomTimerCallback() {

            @Override
            protected void onTimeout(String maker) {
                // A null listener means terminate ran, so a timeout arriving afterwards must not
                // revive the scan.
                if (!isTerminate()) {
                    Trace.d("Restart BLE scanning at fixed duration..");
                    stopScan();
                    // startScan creates no timer itself; the next recognized packet starts one
                    // again.
                    startScan(scanFilter, onSupportListener);
                }
            }
        }, "");
    }

    private void
    stopTimer() {
        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
        }
    }

    /*
     * 解析MO的系列广播数据
     */
    private void
    onHandleManafactureDataV1(String deviceName, DTOScaleManafactureV1 data) {
        Trace.e("device:" + deviceName + "	onHandleMOManafactureData");

        if (onSupportListener == null) {
            return;
        }
        int status = data.getStatusFlag();
        // Raw weight is in hundredths and impedance in tenths: weight 6550 gives 65.5 and
        // impedance 5123 gives 512.3.
        double w = data.getWeight() / 100.0;
        float imp = data.getImpedance() / 10.0f;

        Trace.w(data.toString());
        // modeFlag 为 0 时为正常模式，其余按安全模式处理
        ScaleMode scaleMode = data.getScaleModeFlag() == 0 ? ScaleMode.NORMAL : ScaleMode.SAFE;
        // Status 0 and 1 mean idle, 2 a moving reading in which a non-positive weight is reported
        // through onScaleDown, and 3 a locked result; other values are ignored.
        switch (status) {
            case 0:
            case 1:
                onSupportListener.onIdle(deviceName, scaleMode);
                break;

            case 2:
                if (w > 0) {
                    onSupportListener.onScaling(deviceName, w);
                } else {
                    onSupportListener.onScaleDown(deviceName, scaleMode);
                }
                break;

            case 3:
                onSupportListener.onLockedWeight(deviceName,
                        w,
                        imp,
                        scaleMode,
                        scaleMode == ScaleMode.NORMAL);
                break;

            default:
                break;
        }
    }

    /*
     * 处理V2版本的广播数据
     */
    private void
    onHandleManafactureDataV2(String deviceName, DTOScaleManafactureV2 raw) {
        if (onSupportListener == null) {
            return;
        }

        Trace.i("manufacturer: " + raw.toString());
        double realWeight = raw.getRealWeight();
        float realImp = raw.getRealImp();
        // modeFlag 为 0 时为正常模式，其余按安全模式处理
        ScaleMode scaleMode = raw.getScaleModeFlag() == 0 ? ScaleMode.NORMAL : ScaleMode.SAFE;
        double w = raw.getWeight();
        int statusFlag = raw.getScaleWeightFlag();
        // Weight flag 1 means a reading is present; then locked flag 1 selects a locked result,
        // otherwise the raw weight decides between scaling and onScaleDown, while the values
        // reported come from the real weight and impedance getters.
        if (1 == statusFlag) {
            if (1 == raw.getScaleLockedFlag()) {
                // True only when the impedance flag equals 1; any other value gives FALSE.
                Boolean needDiscrease = 1 == raw.getScaleImpedianceFlag() ? true : Boolean.FALSE;

                onSupportListener.onLockedWeight(deviceName,
                        realWeight,
                        realImp,
                        scaleMode,
                        needDiscrease);
            } else {
                if (w > 0) {
                    onSupportListener.onScaling(deviceName, realWeight);
                } else {
                    onSupportListener.onScaleDown(deviceName, scaleMode);
                }
            }
        } else {
            // Any weight flag other than 1, including 0, is reported as idle.
            Trace.e("onIdle status weight: " + w + ", scaleWeightFlag: " + statusFlag);
            onSupportListener.onIdle(deviceName, scaleMode);
        }

    }

    public void
    stopScan() {
        // Exceptions from the scanner are printed and swallowed, so the timed restart goes on to
        // call startScan.
        try {
            mDeviceScanner.stopScan(); // 暂停扫描
            stopTimer(); // 包括固定刷新时间的定时器。
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void
    terminate() {
        // Stopping the timer before stopScan clears it even if the scanner's stop throws and skips
        // the stopTimer call inside stopScan.
        stopTimer(); // 包括固定刷新时间的定时器。
        stopScan();
        // This null is what isTerminate checks, and both parsers return early on it.
        onSupportListener = null;
        sInstance = null;
    }

    private boolean isTerminate() {
        return onSupportListener == null;
    }

    /**
     * Derived from the packet's mode flag: 0 is NORMAL and any other value is SAFE.
     */
    public enum ScaleMode {
        SAFE, NORMAL
    }
}
