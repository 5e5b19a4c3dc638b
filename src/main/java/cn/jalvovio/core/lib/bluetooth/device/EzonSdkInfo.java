/*
 * Drives a watch through the vendor BLE SDK rather than raw GATT. connectDevice starts a timed
 * search, and the search listener connects once a result's address contains the configured MAC.
 * The global connect listener then reports success, syncs time and starts a chain of SDK reads,
 * each started from the previous callback: step summaries, the newest step file (summed into
 * totalStep), its count data (sent as step JSON), then the BPM list and the newest BPM file (sent
 * as heart-rate JSON), after which the session is closed. The search listener and the delayed
 * timeout task share the scan map and the connectDevice and isConnecting flags.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.zalvelio.sportwatch.ble.BLEManager;
import com.zalvelio.sportwatch.ble.BluetoothLERequest;
import com.zalvelio.sportwatch.ble.BluetoothLERequestExt;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepCountDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;
import com.zalvelio.sportwatch.ble.callback.OnBluetoothDeviceSearchListener;
import com.zalvelio.sportwatch.ble.callback.OnDeviceConnectListener;
import com.zalvelio.sportwatch.ble.callback.OnSyncTimeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过益我 SDK 连接手环，读取计步和心率数据
 */
public class EzonSdkInfo extends DeviceInfo {
    private final String TAG = EzonSdkInfo.class.getSimpleName();
    /**
     * Receives connection-state events. It is set only by connectDevice, so during a plain scan it
     * can be null and both the timeout task and the connect listener skip it.
     */
    private MMBleGattCallback callback;
    private String deviceName = "";//设置需要支持的蓝牙名称
    /**
     * Kept locally because the search listener matches result addresses against it. While it is
     * empty, no device is ever connected.
     */
    private String deviceMac = "";
    /**
     * The timeout task reads this flag to choose between delivering scan results and reporting a
     * connect failure.
     */
    private boolean connectDevice = false;//true 表示扫描是为了连接设备
    /**
     * Reset at the start of every scan and set on a MAC match. It lets the timeout task deliver
     * the scan map instead of a failure once a connect has begun.
     */
    private boolean isConnecting = false;
    /**
     * Overwritten by each search result. The step requests read whatever value it holds at that
     * moment.
     */
    private boolean isEzonS = false;//名称以 S 开头的为 S 系列设备
    private Handler mainHandler = new Handler(Looper.getMainLooper());//扫描设备 延时

    private IScanCallback mIScanCallback;
    /**
     * Receives the parsed JSON. Every GATT-style override stores its argument here, so the latest
     * caller receives both step and heart-rate records.
     */
    private IDeviceCallback mIDeviceCallback;
    /**
     * Each list response clears and refills these lists, and only their last entry is read.
     */
    private List<FileStepSummaryHolder> stepData = new ArrayList<>();
    private List<FileBPMNameHolder> bpmData = new ArrayList<>();
    /**
     * Sum of the step values from the last parsed step file. getStepCountData reads it, which is
     * why parseStepData must run first.
     */
    private int totalStep = 0;

    /**
     * connectDevice sets this back to true for each attempt, and the first failing connect status
     * only clears it.
     */
    private boolean firstNotice = true;//首次连接失败不通知

    /**
     * The application context is cast to Application, so a context whose application context is
     * not an Application throws ClassCastException. Every instance also turns on SDK debug
     * logging.
     */
    public EzonSdkInfo(Context mContext, MMBluetooth bluetooth) {
        super(mContext, bluetooth);
        this.mContext = mContext;
        // Pushes the empty defaults into the base class, so a new instance starts with no name or
        // MAC.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
        //用 Application 初始化 SDK
        BLEManager.initApplication((Application) mContext.getApplicationContext());
        //调试模式确保 Log 输出在打开状态
        BLEManager.getInstance().debugMode(true);
    }

    public EzonSdkInfo(Context mContext) {
        this(mContext, null);
    }

    /**
     * 断开连接并移除连接监听
     */
    @Override
    public void closeBluetoothGatt() {
        // Disconnects through the SDK as well as the base class, and drops the global listener.
        // connectDevice registers the listener again on the next attempt.
        super.closeBluetoothGatt();
        BLEManager.getInstance().disconnect();
        BLEManager.getInstance().removeGlobalListener(listener);
    }


    @Override
    public void setDevice(String deviceName, String deviceMac) {
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   " + deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
        // Routing through the overridden setters keeps the local copies used for MAC matching in
        // step with the base class.
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);
    }

    @Override
    public void setDeviceName(String deviceName) {
        super.setDeviceName(deviceName);
        this.deviceName = deviceName;
    }

    @Override
    public void setDeviceMac(String deviceMac) {
        super.setDeviceMac(deviceMac);
        this.deviceMac = deviceMac;
    }


    /**
     * 只扫描设备，不连接
     */
    @Override
    public void scanBluetooth(IScanCallback iScanCallback, long timeOut) {
        // Clearing connectDevice makes the timeout return results to the scan callback. Clearing
        // the map drops devices left from a previous scan.
        connectDevice = false;
        this.mIScanCallback = iScanCallback;
        mScanDeviceLists.clear();
        scanDevice(timeOut);
    }

    /**
     * scanBluetooth 、connectDevice 都会走到这个函数
     */
    private void scanDevice(long timeOut) {
        // Each scan starts out not connecting; only a MAC match in the search listener changes
        // that.
        isConnecting = false;
        BLEManager.getInstance().startSearch(searchLis);
        // 不管有没有匹配到，在 timeOut 之后都停止扫描
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BLEManager.getInstance().stopSearch();
                // Example: a plain scan, or connect mode after a match, delivers the collected map
                // to the scan callback. Connect mode with no match falls to the failure branch.
                if (!connectDevice || isConnecting) {//scanBluetooth 进入  connectDevice 为false
                    if (mIScanCallback != null) {
                        // 返回扫描到的所有蓝牙设备
                        mIScanCallback.onScanResult(mScanDeviceLists);
                    }
                } else {//connectDevice 进入，但没有找到要连接的设备
                    if (callback != null) {
                        // Reached on timeout in connect mode when no address matched. A null gatt
                        // is passed because the SDK owns the connection.
                        callback.onConnectFailure(null);
                    }
                }
            }
        }, timeOut);

    }

    /*
     * 连接设备：扫描 10 秒，找到 MAC 匹配的设备就连接，超时未找到则回调连接失败
     */
    @Override
    public void connectDevice(MMBleGattCallback mmBleGatt, IScanCallback iScanCallback, Activity bleActivity, View view) {
        // Both callbacks are stored before scanning because the search listener and the timeout
        // task read them.
        this.callback = mmBleGatt;
        this.mIScanCallback = iScanCallback;
        connectDevice = true;
        firstNotice = true;
        // Scans for 10000 ms.
        scanDevice(10000);
        // Connect status changes reach this global listener, not the empty listener passed to
        // connect in the search listener.
        BLEManager.getInstance().registerGlobalListener(listener);//监听连接状态
    }

    private OnDeviceConnectListener listener = new OnDeviceConnectListener() {
        @Override
        public void onConnect(int connectStatus, BluetoothDeviceSearchResult result) {
            // Status 0 is taken as connected. If callback is null, nothing further happens and no
            // data is read.
            if (connectStatus == 0) {
                BleLog.i(TAG, "\u8fde\u63a5\u6210\u529f");
                if (callback != null) {
                    callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
                    // Null gatt objects are passed because the SDK, not the base class, holds the
                    // connection.
                    callback.onServicesDiscovered(null, 3);
                    BluetoothLERequestExt.syncTime(true, new OnSyncTimeListener() {
                        @Override
                        public void onSyncTime(boolean synced) {
                            BleLog.i(TAG, synced ? "\u540c\u6b65\u6210\u529f" : "\u540c\u6b65\u5931\u8d25");
                            // The read chain starts whether or not the time sync succeeded.
                            getDataList();
                        }
                    });
                }
            } else {
                BleLog.i(TAG, "\u8fde\u63a5\u5931\u8d25");
                // Example: the first failing status only sets firstNotice to false, and a second
                // failing status calls onConnectFailure.
                if (callback != null && !firstNotice) {
                    callback.onConnectFailure(null);
                }
                firstNotice = false;
            }
        }
    };

    /**
     * 读取计步汇总列表，再读取最新一条的计步数据
     */
    private void getDataList() {
        // Uses the series flag from the last search result. On status 0 only the newest summary is
        // fetched. A non-zero status, or a null or empty list, ends the chain with nothing sent
        // and the connection still open.
        BluetoothLERequest.getStepSummaryList(isEzonS, new OnBleRequestCallback<List<FileStepSummaryHolder>>() {
            @Override
            public void onCallback(int status, List<FileStepSummaryHolder> summaryList) {
                if (status == 0) {
                    stepData.clear();
                    if (summaryList != null) {
                        stepData.addAll(summaryList);
                    }
                    if (stepData.size() > 0) {
                        getStepData(stepData.get(stepData.size() - 1));
                    }
                }
            }
        });
    }


    private void getStepData(final FileStepSummaryHolder summaryHolder) {
        // Parses the step file before requesting count data for the same summary, so totalStep is
        // ready when the step JSON is built. A failed request ends the chain and no heart-rate
        // data is read.
        BluetoothLERequest.getStepData(summaryHolder, isEzonS, new OnBleRequestCallback<FileStepDataHolder>() {
            @Override
            public void onCallback(int status, FileStepDataHolder stepDataHolder) {
                if (status == 0) {
                    parseStepData(stepDataHolder);
                    getStepCountData(summaryHolder);
                } else {
                    BleLog.i(TAG, "tipFail=======");
                }
            }
        }, new OnBleProgressListener() {

            // The progress callbacks only log and do not drive the chain.
            @Override
            public void onStart() {
                BleLog.i(TAG, "\u540c\u6b65\u4e2d..");
            }

            @Override
            public void onProgress(int progress) {
                BleLog.i(TAG, "\u8ba1\u6b65\u6570\u636e\u540c\u6b65\u8fdb\u5ea6." + progress + "%");
            }

            @Override
            public void onEnd(boolean result) {
                BleLog.i(TAG, result ? "\u540c\u6b65\u6210\u529f" : "\u540c\u6b65\u5931\u8d25");
            }

        });
    }

    private void getStepCountData(final FileStepSummaryHolder summaryHolder) {
        BluetoothLERequest.getStepCountData(summaryHolder, new OnBleRequestCallback<FileStepCountDataHolder>() {
            @Override
            public void onCallback(int status, FileStepCountDataHolder countDataHolder) {
                if (status == 0) {

                    // The device's distance is only logged. The distance sent is computed from
                    // height below.
                    int distance = countDataHolder.getDistance();
                    int kcal = countDataHolder.getKcal();
                    BleLog.i(TAG, "distance  ====" + distance);
                    BleLog.i(TAG, "kcal   =====" + kcal);
                    // 按身高估算步长
                    int dist = (int) (7.0d * ((double) personBean.getHeight()) / 14.0d) * totalStep / 100;

                    // Step length is truncated to half the height, then multiplied by totalStep
                    // and divided by 100. Example: height 170 and 10000 steps give 85 * 10000 /
                    // 100 = 8500. personBean must already be set.
                    JSONObject obj = new JSONObject();
                    try {
                        // deviceType 1 here and 8 in insertBPM let the consumer tell the two
                        // records apart.
                        obj.put("deviceType", 1);
                        obj.put("step", totalStep);
                        obj.put("calorie", kcal);
                        obj.put("dist", dist);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mIDeviceCallback != null) {
                        mIDeviceCallback.onParseCallback(0, obj.toString(), true);
                    }
                } else {
                    BleLog.i(TAG, "getStepCountData" + "   \u540c\u6b65\u5931\u8d25");
                }
                // The heart-rate read follows whether or not the count request succeeded.
                getHeartRateData();
            }
        });
    }

    private void parseStepData(FileStepDataHolder stepDataHolder) {
        stepDataHolder.getFileStepSummaryHolder().getFileDate();
        stepDataHolder.getFileStepSummaryHolder().getTimezone();
        // The map is keyed by slot index as a string, and each value is a list of per-minute step
        // counts.
        HashMap reviceMap = stepDataHolder.getReviceMap();
        // Reset so each file is summed from zero.
        totalStep = 0;
        try {
            int index = -1;
            // 24 * 60 / 18 gives 80 slots. The index formula treats each slot as 18 consecutive
            // minutes, so the slots span 1440 minutes. Missing slots are skipped.
            for (int i = 0; i < 24 * 60 / 18; ++i) {
                List list = (List) reviceMap.get("" + i);
                if (list != null) {
                    for (int j = 0; j < list.size(); ++j) {
                        int step = ((Integer) list.get(j)).intValue();
                        totalStep += step;
                        // Only the first non-zero minute is recorded. Example: slot 2, position 5
                        // gives 41, which getTime turns into 0041.
                        if ((step > 0) && (index == -1)) {
                            index = i * 18 + j;
                        }
                    }
                }
            }
            getTime(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把一天中的分钟数转换为 HHmm
     */
    private String getTime(int minuteOfDay) {
        // Zero and the -1 "no steps" marker both give 0000. Example: 125 gives hour 2 and minute
        // 5, padded to 0205.
        if (minuteOfDay <= 0) {
            return "0000";
        }
        StringBuffer buffer = new StringBuffer();
        int hour = minuteOfDay / 60;
        int minute = minuteOfDay % 60;
        if (hour < 10) {
            buffer.append("0");
        }
        buffer.append(hour);
        if (minute < 10) {
            buffer.append("0");
        }
        buffer.append(minute);
        return buffer.toString();
    }


    /**
     * Follows the step flow: lists the BPM files and reads only the newest. A failed, null or
     * empty list ends the chain with no heart-rate JSON, and the connection stays open.
     */
    private void getHeartRateData() {

        BluetoothLERequest.getBPMSummaryList(new OnBleRequestCallback<List<FileBPMNameHolder>>() {
            @Override
            public void onCallback(int status, List<FileBPMNameHolder> nameList) {
                if (status == 0) {
                    bpmData.clear();
                    if (nameList != null) {
                        bpmData.addAll(nameList);
                    }
                    if (bpmData.size() > 0) {
                        getBPMData(bpmData.get(bpmData.size() - 1));
                    }
                }
            }
        });
    }


    private void getBPMData(final FileBPMNameHolder nameHolder) {
        BluetoothLERequest.getBPMFileData(nameHolder, new OnBleRequestCallback<FileBPMDataHolder>() {
            @Override
            public void onCallback(int status, FileBPMDataHolder bpmDataHolder) {
                // A non-zero status ends the chain silently. The progress callbacks below only
                // log.
                if (status == 0) {
                    insertBPM(bpmDataHolder);
                }
            }
        }, new OnBleProgressListener() {
            @Override
            public void onStart() {
                BleLog.i(TAG, "\u540c\u6b65\u4e2d..");
            }

            @Override
            public void onProgress(int progress) {
                BleLog.i(TAG, "\u5fc3\u7387\u6570\u636e\u540c\u6b65\u8fdb\u5ea6." + progress + "%");
            }

            @Override
            public void onEnd(boolean result) {
                BleLog.i(TAG, result ? "\u540c\u6b65\u6210\u529f" : "\u540c\u6b65\u5931\u8d25");

            }
        });

    }

    private void insertBPM(FileBPMDataHolder bpmDataHolder) {

        // Returning here skips both the emit and the disconnect.
        if (bpmDataHolder == null) {
            return;
        }
        HashMap reviceMap = bpmDataHolder.getReviceMap();
        int bpm = 0;
        int count = 0;

        // 4 * 60 gives 240 keyed slots; missing slots are skipped.
        for (int i = 0; i < 4 * 60; ++i) {
            List list = (List) reviceMap.get("" + i);
            if (list != null) {
                for (int j = 0; j < list.size(); ++j) {
                    int value = ((Integer) list.get(j)).intValue();
                    BleLog.i(TAG, "bpm=======" + value);

                    if (value != 0) {
                        // The mean of the non-zero readings. Example: 80 then 90 gives 85.
                        bpm += value;
                        count++;
                    }
                }
            }
        }

        // Integer division truncates. Example: 81 and 84 give 165 / 2 = 82.
        if (count > 0) {
            bpm = bpm / count;
        }
        JSONObject obj = new JSONObject();

        // bpm is 0 only when no non-zero reading exists, so nothing is sent and the connection is
        // left open.
        if (bpm == 0) {
            return;
        }
        try {
            obj.put("deviceType", 8);
            obj.put("HeartRate", bpm);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mIDeviceCallback != null) {
            mIDeviceCallback.onParseCallback(0, obj.toString(), true);
        }
        // Last step of a successful chain: disconnects and removes the global listener.
        closeBluetoothGatt();

    }

    /**
     * 扫描结果回调
     */
    private OnBluetoothDeviceSearchListener searchLis = new OnBluetoothDeviceSearchListener() {
        @Override
        public void onSearch(int type, BluetoothDeviceSearchResult result) {
            // Type 0 only logs and type 1 is a found device. Other types are ignored.
            if (type == 0) {
                BleLog.i(TAG, "\u51c6\u5907\u641c\u7d22");
            } else if (type == 1) {
                BleLog.i(TAG, "\u8bbe\u5907" + result.getDevice().getName());
                BleLog.i(TAG, "\u8bbe\u5907" + result.getDevice().getAddress());
                String name = result.getName();
                if (name.startsWith("S")) {
                    isEzonS = true;
                } else {
                    isEzonS = false;
                }
                // Matching uses contains, so any deviceMac that is a substring of the address,
                // such as its trailing part, also matches.
                String extraMac = result.getDevice().getAddress();

                //连接模式下 MAC 匹配则停止扫描并连接
                // With no MAC set nothing matches, rather than every device.
                if (connectDevice && (extraMac != null && !TextUtils.isEmpty(deviceMac) && extraMac.contains(deviceMac))) {
                    // Setting this before stopping the search makes the pending timeout deliver
                    // the scan map instead of a failure.
                    isConnecting = true;
                    BLEManager.getInstance().stopSearch();
                    BLEManager.getInstance().connect(result, new OnDeviceConnectListener() {
                        @Override
                        public void onConnect(int connectStatus, BluetoothDeviceSearchResult result) {
                        }
                    }, true);
                } else {
                    // Results that do not match, including every result in a plain scan, are
                    // stored with a null device. The name-plus-address key keeps a device that is
                    // reported again to a single entry.
                    HashMap map = new HashMap<>();
                    map.put("device", null);
                    map.put("name", name);
                    map.put("mac", extraMac);
                    if (!mScanDeviceLists.containsKey(name + ":" + extraMac)) {
                        mScanDeviceLists.put(name + ":" + extraMac, map);
                    }
                }
            }
        }
    };

    /**
     * 数据由 SDK 回调单独返回，这里不解析
     */
    @Override
    public String parse(int type, String value) {
        return null;
    }

    /**
     * This override, and those below it, only record the callback and perform no GATT operation.
     */
    @Override
    public void onServicesDiscovered(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback iDeviceCallback, byte[] data) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback iDeviceCallback, byte[] data) {
        this.mIDeviceCallback = iDeviceCallback;

    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback iDeviceCallback) {
        this.mIDeviceCallback = iDeviceCallback;
    }

    @Override
    public void stopScanBluetooth() {
        // Only logs. The SDK search stops only through the scan timeout or a MAC match.
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }
}
