package com.cysavia.band.service;

import static com.cysavia.band.ble.BleConst.*;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cysavia.band.ble.BleConst;
import com.cysavia.band.ble.BluetoothLeService;
import com.cysavia.band.ble.ByteUtil;
import com.cysavia.band.model.BodyInfoBean;
import com.cysavia.band.model.FiremareModBean;
import com.cysavia.band.model.ICTDeviceDetailsBean;
import com.cysavia.band.model.ICTDeviceScanBean;
import com.cysavia.band.model.MonitorBean;
import com.cysavia.band.model.MultFiremareVersionInfo;
import com.cysavia.band.model.SportBean;
import com.cysavia.band.model.ThresholdBean;
import com.cysavia.band.model.UserInfoBean;
import com.cysavia.band.util.AbAppUtil;
import com.cysavia.band.util.AbFileUtil;
import com.cysavia.band.util.AppConfig;
import com.cysavia.band.util.BitUtils;
import com.cysavia.band.util.CodecUtil;
import com.cysavia.band.util.DateUtil;
import com.cysavia.band.util.MultFiremareModComparator;
import com.cysavia.band.util.StringUtil;
import com.cysavia.band.util.UpdateFileUtil;
import com.cysavia.band.util.http.AbHttpUtil;
import com.cysavia.band.util.http.AbRequestParams;
import com.cysavia.band.util.http.AbStringHttpResponseListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 主要与设备提供的数据服务进行交互
 *
 * @ClassName BandService
 */
public class BandService implements IBandService {

    /**
     * Device kinds reported in ICTDeviceScanBean; the scan callback marks every result ICT_BAND
     * unless its advertised name equals the fixed BP name, ignoring case.
     */
    public static interface ICTDeviceType {
        public static final int ICT_BAND = 0; //手环设备
        public static final int ICT_BP = 1;   //BP设备
    }

    // 日志调试
    private static boolean DebugModel = false;
    /**
     * Version string sent as sdkVer in the vendor-key request; it is static, so every request
     * sends the same value.
     */
    private static String sdkVersion = "1.0";

    /**
     * Turns on verbose logging in the receiver; while on, every sync notification is also appended
     * to a log_ file in the cache directory, which is closed after each complete segment.
     */
    public void setDEBUG(boolean debug) {
        DebugModel = debug;
    }

    /**
     * Private so getInstance() is the only way in; all connection, sync and upgrade state lives in
     * this one shared object.
     */
    private BandService() {
    }

    /**
     * Created when the class loads, so getInstance() needs no locking and always returns the same
     * object.
     */
    private static final BandService mBandService = new BandService();

    public static BandService getInstance() {
        return mBandService;
    }

    /**
     * 初始化 healthBand sdk
     */
    @Override
    public void initWithVendorKey(Context context, String vendorPwd,
                                  ICTBandListener ictBandCB)
            throws Exception {

        // All three arguments are required; an empty vendorPwd or a null listener fails before any
        // Bluetooth or network work starts.
        if (context == null
                || TextUtils.isEmpty(vendorPwd)
                || ictBandCB == null) {
            throw new IllegalArgumentException("参数为空错误");
        }

        // The adapter is looked up only once and reused by later init calls and by scanning.
        if (mBluetoothAdapter == null) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        // With Bluetooth off, innerInit never runs, so mContext stays unset and every later
        // checkInit() keeps failing until a call succeeds.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Log.w(TAG, "蓝牙关闭或者 不可用!");
            throw new Exception("蓝牙关闭或者 不可用!");
        }
        // innerInit must run first, because checkSDKVersion reads mContext for the network check
        // and reports through mICTBandListener.
        innerInit(context, ictBandCB);

        //联网验证授权
        checkSDKVersion(vendorPwd);

    }

    /**
     * Resets the link, PIN and update-check flags, stores the context and listener, and builds the
     * main-thread handler and the service intent used by connectICTBand and by the auto-reconnect
     * path.
     */
    private void innerInit(Context context, ICTBandListener ictBandCB) {
        mContext = context;
        isBleConnected = false;
        isBlePwdConnected = false;
        isUpdateFiremareChecked = false;
        mICTBandListener = ictBandCB;

        // Handler on the main looper; message 0 delivers the accumulated collectDatas to the
        // measure listener, sent either by the single-collect completion check in the receiver or
        // by mDelayRunnable after the 60 second timeout.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    if (mICTBandMeasureListener != null) {
                        mICTBandMeasureListener.measureDatas(collectDatas);
                    }
                }
            }
        };
        // Reused by every bindService call, including the rebind the receiver does after a
        // disconnect in auto-connect mode.
        gattServiceIntent = new Intent(mContext, BluetoothLeService.class);
    }

    /**
     * Posts the vendor key and SDK version as JSON and reports through validateResult: 0 when
     * offline, on a failed request, or when the returned expiry lies in the future, and -1 after
     * tearing the SDK down when it has passed.
     */
    private void checkSDKVersion(String vendorPwd) {
        try {
            // Without a network the key is not checked at all and the result is reported as valid.
            if (!AbAppUtil.isNetworkAvailable(mContext)) {
                if (mICTBandListener != null) {
                    mICTBandListener.validateResult(0);
                }
                return;
            }

            // The base address can be overridden with a system property; the fixed path is
            // appended either way.
            String url = System.getProperty("host.api.band.example", "https://api.band.example:9091")
                    + "/plugins/healthmanage/bluetoothsdkauth";

            Map<String, Object> map = null;

            map = new HashMap<String, Object>();
            map.put("facturerNo", vendorPwd);
            map.put("sdkVer", sdkVersion);

            Gson gson = new Gson();
            String json = gson.toJson(map);
            Log.d(TAG, json);

            // The JSON text is sent as a UTF-8 string entity with a JSON content type instead of
            // as form parameters.
            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");

            AbRequestParams requestParams = new AbRequestParams();
            requestParams.setmStringEntity(entity);
            AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);

            mAbHttpUtil.post(url, requestParams,
                    new AbStringHttpResponseListener() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            // A non-200 status or an empty body leads to no validateResult call at
                            // all.
                            if (statusCode == HttpStatus.SC_OK && !TextUtils.isEmpty(content)) {
                                try {
                                    JSONObject jData = new JSONObject(content);
                                    String info = jData.optString("info");
                                    // info is an expiry in seconds, scaled to milliseconds; for
                                    // example info "100" gives 100000 ms, which lies before the
                                    // current time, so the SDK is destroyed and -1 is reported.
                                    long validateTime = Long.valueOf(info) * 1000;
                                    if (validateTime < System.currentTimeMillis()) {
                                        try {
                                            // destroyBandSDK clears the connection state and nulls
                                            // mContext, so every public call after an expired key
                                            // fails in checkInit().
                                            destroyBandSDK();
                                            if (mICTBandListener != null) {
                                                mICTBandListener.validateResult(-1);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        //正常
                                        if (mICTBandListener != null) {
                                            mICTBandListener.validateResult(0);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // A failed request is reported as valid (0), the same as being offline.
                        @Override
                        public void onFailure(int statusCode, String content,
                                              Throwable error) {
                            Log.d("TAG", content);
                            if (mICTBandListener != null) {
                                mICTBandListener.validateResult(0);
                            }
                        }

                        public void onFinish() {

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void destroyBandSDK() throws Exception {
        // Unbinds the service and resets the sync buffers before dropping the context; the GATT
        // broadcast receiver is unregistered separately through cancelReceiver().
        clearLeData();
        clearNotifyData(false);
        mContext = null;
        gattServiceIntent = null;
    }


    /*------------------------------------------------扫描----------------------------------------------------*/
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                // Parses the raw advertising record as a chain of length-prefixed structures
                // (length byte, type byte, data). It takes the name from the first structure when
                // the system has none, rejects devices whose type 0x03 service list does not start
                // with scanUUID1, turns type 0xFF manufacturer data into a decimal serial number,
                // and reports the result to the scan listener. Any exception while parsing drops
                // the record without a callback.
                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                    try {
                        int scanRecordLen = scanRecord.length;
                        // Length of the first structure; its data starts at offset 2 because
                        // offset 1 holds the type byte.
                        int len = scanRecord[0] & 0xFF;
                        String deviceName = device.getName();


                        ICTDeviceScanBean scanBean = new ICTDeviceScanBean();
                        scanBean.setDeviceName(deviceName);
                        scanBean.setmICTDeviceType(ICTDeviceType.ICT_BAND);

                        // When the system has no cached name, bytes 2 up to len+1 of the first
                        // structure are read as a UTF-8 name, so this relies on the first
                        // structure carrying the name.
                        if (TextUtils.isEmpty(deviceName)) {
                            byte[] nameByte = ByteUtil.cutByte(scanRecord, 2, len + 1);
                            deviceName = new String(nameByte, "UTF-8");
                            scanBean.setDeviceName(deviceName);
                        }

                        // BP devices are recognised only by this name; everything else stays
                        // ICT_BAND.
                        if ("iCT@BP".equalsIgnoreCase(deviceName)) {
                            scanBean.setmICTDeviceType(ICTDeviceType.ICT_BP);
                        }

                        // index now points at the length byte of the second structure.
                        int index = len + 1;
                        String serialNumber = "";

                        // Each pass reads a length byte, steps onto the type byte, handles the
                        // data, and then skips len bytes, which lands on the next length byte
                        // because len counts the type byte plus the data.
                        while (index < scanRecordLen) {
                            len = scanRecord[index] & 0xFF;

                            index++;
                            byte flag = scanRecord[index];
                            //iCT服务标识
                            if ((flag & 0xFF) == 0x03) {
                                // Type 0x03 lists complete 16-bit service UUIDs; its first
                                // scanUUID1.length bytes must match, or the device is skipped and
                                // nothing is reported.
                                byte[] serviceUUIDStrBuff = ByteUtil.cutByte(scanRecord, index + 1, index + len);
                                for (int i = 0; i < scanUUID1.length; i++) {
                                    if (serviceUUIDStrBuff[i] != scanUUID1[i]) {
                                        Log.w(getClass().getSimpleName(), deviceName
                                                + "不是Acme设备");
                                        return;
                                    }
                                }
                                //厂商定制数据
                            } else if ((flag & 0xFF) == 0xFF) {
                                // Type 0xFF manufacturer data is read as one hex number: bytes
                                // 0x12 0x34 give "1234", which parses base 16 to 4660 and becomes
                                // serialNumber "4660". Data too large for a positive long throws
                                // and the record is dropped by the outer catch.
                                byte[] manuData = ByteUtil.cutByte(scanRecord, index + 1, index + len);
                                String manufacturerInfo = ByteUtil.bytesToHexString(manuData);
                                Long numSerial = Long.valueOf(manufacturerInfo, 16);
                                serialNumber = numSerial.toString();
                                // A zero serial drops the device without reporting it.
                                if ("0".equals(serialNumber) ||
                                        TextUtils.isEmpty(serialNumber)) {
                                    Log.e("TAG", "serialNumber=0");
                                    return;
                                }
                            } else if ((flag & 0xFF) == 0x00) {
                                // A zero type byte marks padding at the end of the record, so
                                // parsing stops there.
                                break;
                            }
                            // Moves past the type byte and data of this structure to the next
                            // length byte.
                            index += len;
                        }

                        Log.e(TAG, deviceName + ":" + serialNumber);

                        scanBean.setSerialNumber(serialNumber);
                        scanBean.setMacAddress(device.getAddress());
                        scanBean.setDeviceRSSI(rssi);

                        // Only records that pass both checks reach the listener; the MAC address
                        // taken from the BluetoothDevice is what connectICTBand later needs.
                        if (mLeScanListener != null) {
                            mLeScanListener.discoveryICTBand(scanBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    /**
     * Convenience form that scans without a service UUID filter.
     */
    @Override
    public void startScanWithICTBandType(int[] ICTDeviceTypes, DiscoveryICTBandListener discoveryICTBandCB)
            throws Exception {
        startScanningWithICTBandType(ICTDeviceTypes, null, discoveryICTBandCB);
    }

    /**
     * Requires init and a listener, and the type array must hold one or two entries. When
     * serviceUUIDs is not null it is passed to startLeScan as a filter, so only devices
     * advertising those services reach mLeScanCallback.
     */
    @Override
    public void startScanningWithICTBandType(int[] ICTDeviceTypes,
                                             UUID[] serviceUUIDs, DiscoveryICTBandListener discoveryICTBandCB)
            throws Exception {

        checkInit();

        if (ICTDeviceTypes == null
                || discoveryICTBandCB == null) {
            throw new IllegalArgumentException("参数为null");
        }

        if (ICTDeviceTypes.length == 0
                || ICTDeviceTypes.length > 2) {
            throw new IllegalArgumentException("确定mICTDeviceTypes 参数为定义范围");
        }

        mLeScanListener = discoveryICTBandCB;
        // The callback replaces any earlier scan listener; the scan runs until stopScanning() is
        // called.
        mBluetoothAdapter.startLeScan(serviceUUIDs, mLeScanCallback);
    }

    /**
     * Returns null, not an empty list, when no device has been connected with connectICTBand;
     * otherwise a one-item list holding the live details object that the receiver keeps updating.
     */
    @Override
    public List<ICTDeviceDetailsBean> retrieveConnectedBand() {
        List<ICTDeviceDetailsBean> list = null;
        if (mConnectedICTDevice != null) {
            list = new ArrayList<ICTDeviceDetailsBean>(1);
            list.add(mConnectedICTDevice);
        }
        return list;
    }

    /**
     * Does nothing when no adapter was obtained; otherwise stops the scan that uses
     * mLeScanCallback.
     */
    @Override
    public void stopScanning() {
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /*------------------------------------------------连接----------------------------------------------------*/

    @Override
    public void connectICTBand(ICTDeviceScanBean mICTDeviceScanBean,
                               ConnectedICTBandStateListener connectedICTBandStateCB)
            throws Exception {
        // Starts an asynchronous connection: the target device is recorded, the broadcast receiver
        // is registered and the LE service is bound. The connect itself happens in
        // onServiceConnected, and the outcome arrives later through the state listener.
        checkInit();
        //---------------------------
        if (mICTDeviceScanBean == null
                || !StringUtil.isMacAddress(mICTDeviceScanBean.getMacAddress())) {
            throw new IllegalArgumentException("mICTDeviceScanBean为null或者macAddress异常");
        }
        //---------------------------
        isAutoConnect = false;
        // A manual connect turns auto-reconnect off and replaces the connected-device record, so
        // any earlier PIN, version and battery data is discarded.
        mConnectedICTDevice = new ICTDeviceDetailsBean();
        mConnectedICTDevice.setMacAddress(mICTDeviceScanBean.getMacAddress());
        mConnectedICTDevice.setDeviceName(mICTDeviceScanBean.getDeviceName());
        mConnectedICTDevice.setSerialNumber(mICTDeviceScanBean.getSerialNumber());
        mConnectedICTDevice.setOperateState("未连接");

        mConnectedICTBandStateListener = connectedICTBandStateCB;

        // Kept for onServiceConnected, which runs after bindService has returned.
        bluetoothMacAddress = mICTDeviceScanBean.getMacAddress();

        // Context.RECEIVER_NOT_EXPORTED exists from API 33 and keeps the receiver from getting
        // these actions from other apps; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(mGattUpdateReceiver,
                    BluetoothLeService.makeGattUpdateIntentFilter(999), Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mGattUpdateReceiver,
                    BluetoothLeService.makeGattUpdateIntentFilter(999));
        }
        // BIND_AUTO_CREATE starts the service if it is not running; the binding is undone by
        // clearLeData.
        mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * MAC address of the target device, set by connectICTBand and read when the service binds;
     * cleared by clearLeData.
     */
    private String bluetoothMacAddress;

    /**
     * Connects as soon as the bound service is up; reconnects use the same path, because the
     * receiver rebinds the service instead of calling connect directly.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName,
                                       IBinder service) {
            mBluetoothLeService =
                    ((BluetoothLeService.LocalBinder) service).getService();
            // If the service cannot set up Bluetooth, no connect is attempted and the caller gets
            // no state callback.
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                return;
            }
            // Connection progress comes back as broadcasts to mGattUpdateReceiver, not as a return
            // value.
            mBluetoothLeService.connect(bluetoothMacAddress);
        }

        // Called when the service goes away unexpectedly; the reference is dropped so later reads,
        // writes and notification requests do nothing.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            Log.d(TAG, "onServiceDisconnected");
            mBluetoothLeService = null;
        }
    };

    /**
     * Requires an established link; clears the device record and unbinds the service, then resets
     * all sync buffers.
     */
    @Override
    public void disconnectICTBand() throws Exception {
        checkConState();

        clearLeData();
        clearNotifyData(false);
    }

    /**
     * Resets the link and PIN flags and the device record before unbinding, so later checks fail
     * even if unbinding is skipped.
     */
    private void clearLeData() {
        bluetoothMacAddress = null;
        mConnectedICTDevice = null;
        isBleConnected = false;
        isBlePwdConnected = false;
        // 未绑定时解绑会抛出异常：只解绑已连上的服务
        if (mContext != null && mBluetoothLeService != null) {
            mContext.unbindService(mServiceConnection);
            mBluetoothLeService = null;
        }
    }

    /*------------------------------------------------数据Oprt----------------------------------------------------*/
    @Override
    public void getMonitorDataFiles(ICTBandGetMonitorDataFileListener monitorDataFileCB)
            throws Exception {
        // Requires an authenticated link. First splits every pending _new_done.dat file into
        // per-segment files, then hands the caller the paths of all _done.dat files in the cache
        // directory, excluding _new_done.dat.
        checkPwdConState();
        if (monitorDataFileCB == null) {
            throw new IllegalArgumentException("mICTBandGetMonitorDataFileListener为null异常");
        }

        String cacheDir = AppConfig.getCacheDownloadDir(mContext);
        List<String> allFiles = new ArrayList<String>();

        // Every file this class writes starts with an underscore, so this prefix matches all of
        // them.
        final String filePrefix = "_" + "";
        File cache = new File(cacheDir);
        File[] newExtendDbFiles =
                cache.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        boolean ret = name.startsWith(filePrefix)
                                && name.endsWith("_new_done.dat");
                        return ret;
                    }
                });

        for (File f : newExtendDbFiles) {
            if (f.isFile()) {
                String filePath = f.getPath();
                // Splits the whole path on underscores and takes the second piece; for a cache
                // path without underscores this is the serial number in _<serial>_new_done.dat,
                // which reAnalysisFiles uses as the output name prefix.
                String fileDate = filePath.split("_")[1];
                reAnalysisFiles(cacheDir, filePath, fileDate);
            }
        }

        // Listed after the split above, so the files it just produced are included.
        File[] extendDbFiles =
                cache.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        boolean ret = name.startsWith(filePrefix)
                                && name.endsWith("_done.dat")
                                && !name.endsWith("_new_done.dat");
                        return ret;
                    }
                });

        for (File f : extendDbFiles) {
            if (f.isFile()) {
                String filePath = f.getPath();
                allFiles.add(filePath);
            }
        }

        // The callback runs on the caller's thread, with an empty list when no finished files
        // exist.
        if (monitorDataFileCB != null) {
            monitorDataFileCB.getMonitorDataFiles(allFiles);
        }
    }


    /**
     * Deletes each given path; the result of delete is not checked, so the callback reports 0 once
     * the loop ends, and -1 only if an exception is thrown.
     */
    @Override
    public void delMonitorDataFiles(List<String> filePathList,
                                    ICTBandDelMonitorDataFileListener delMonitorDataFileCB)
            throws Exception {
        checkPwdConState();

        if (filePathList == null
                || filePathList.isEmpty()
                || delMonitorDataFileCB == null) {
            throw new IllegalArgumentException("参数传入为空异常");
        }

        try {
            for (String filePath : filePathList) {
                File f = new File(filePath);
                f.delete();
                Log.w("TAG", filePath + "删除成功");
            }

            if (delMonitorDataFileCB != null) {
                delMonitorDataFileCB.delMonitorDataFiles(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (delMonitorDataFileCB != null) {
                delMonitorDataFileCB.delMonitorDataFiles(-1);
            }
        }
    }

    /**
     * True while a segment is being received, so the next notification is body data rather than a
     * header; clearNotifyData resets it after each segment.
     */
    private boolean isStartSyncData = false;
    /**
     * Set while a sync is running; cleared when the last segment is handled or when an error
     * abandons the sync.
     */
    private boolean isDataSyncing = false;
    /**
     * Segment type 1: raw records are appended to the _<serial>_<time> file after a CRC check.
     */
    private boolean isHanZhengSyncData = false;
    /**
     * Segment type 2: each 8-byte item is sorted into the file group or the custom group before
     * anything is stored.
     */
    private boolean isHanZhengSyncDataNew = false;

    /**
     * Path of the _doing.dat file being appended; renamed to _done.dat after the last segment.
     */
    private String hzFilePath = "";
    /**
     * The 7 time bytes of the latest type 1 or 2 header; its first 4 bytes are the date base for
     * the 3-byte item times of type 2.
     */
    private byte[] hzTime = new byte[7];

    /**
     * Length declared in the current segment header, accepted from 3 to 230, including the two
     * trailing CRC bytes.
     */
    private volatile int crtDataLen = 0;
    /**
     * Bytes the band says are still to come, read from the header; on the last type 1 or 2 segment
     * it equals crtDataLen minus 2.
     */
    private volatile int remainDataLen = 0;

    /**
     * Progress total, taken from the first header of a sync, which carries the largest remaining
     * count.
     */
    private volatile int hanZhengTotalLen = 0;
    /**
     * Body bytes confirmed so far, for progress.
     */
    private volatile int hanZhengCrtLen = 0;

    /**
     * Bytes of the current segment copied into syncData so far; the segment is complete when this
     * equals crtDataLen.
     */
    private volatile int crtStageLen = 0;
    /**
     * Running byte count across packets, used only in the debug log.
     */
    private volatile int crtTotalLen = 0;
    /**
     * Reassembly buffer for one segment; 256 bytes always hold a segment because headers above 230
     * are rejected.
     */
    private ByteBuffer syncData;
    /**
     * Type 2 items whose byte 3 is not in 61..254; parsed straight into BodyInfoBeans.
     */
    private ByteBuffer zdySyncData;
    /**
     * Type 2 items whose byte 3 is in 61..254; written to the _new file.
     */
    private ByteBuffer hxlSyncData;

    /**
     * One encoded threshold message per list entry, sent one per write acknowledgement.
     */
    private byte[][] thresholdByteData;

    /**
     * Encoded monitor plan, sent in 20-byte slices.
     */
    private byte[] monitorByteData;


    /**
     * Cutoff in milliseconds, three years before the last clearNotifyData call; type 1 segments
     * dated at or before it are skipped.
     */
    private long threeYearsTimeL = 0L;
    /**
     * Last command given to setBleAlarm (1 user info, 2 sport notification, 3 write value 1, 4
     * write value 4); the write-success handler for WARNING_CHA_UUID branches on it to pick the
     * next step.
     */
    private int isSportGetData = 0;

    /*------------------------------------------------各种监听----------------------------------------------------*/
    public volatile boolean isBleConnected = false;
    /**
     * isBleConnected tracks the GATT link (services discovered); isBlePwdConnected becomes true
     * only after the band answers the PIN with 1, and every data call checks it.
     */
    public volatile boolean isBlePwdConnected = false;
    /**
     * Single dispatch point for everything BluetoothLeService reports. It switches on the action
     * (disconnected, services discovered, write succeeded, write failed, data available) and then
     * on the characteristic UUID extra, and many branches at once issue the next write or
     * notification request, so the device conversation is a chain of broadcasts. Exceptions are
     * caught and logged, leaving state as it was at that point.
     */
    private BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The UUID extra names the characteristic the event concerns; it is compared as a
            // string with the BleConst UUIDs.
            final String uuidData = intent.getStringExtra("com.cysavia.bandbluetooth.le.EXTRA_UUID");
            try {
                final String action = intent.getAction();
                byte[] data =
                        intent.getByteArrayExtra("com.cysavia.bandbluetooth.le.EXTRA_DATA");

                if (DebugModel) {
                    if (data != null) {
                        Log.d(TAG, "Data->" + data.toString()
                                + "  convert->" + ByteUtil.bytesToString(data, 0, data.length));
                    } else {
                        Log.d(TAG, "Data->" + "null"
                                + "  convert->" + "null");
                    }
                }

                // In auto-connect mode a drop is answered by rebinding the service, which
                // reconnects through onServiceConnected without telling the caller; otherwise the
                // state listener gets -1.
                if ("com.cysavia.bandbluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                    isBleConnected = false;
                    if (isAutoConnect) {
                        mContext.unbindService(mServiceConnection);
                        mContext.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                        return;
                    } else {
                        if (mConnectedICTBandStateListener != null) {
                            mConnectedICTBandStateListener.connectedState(-1);
                        }
                    }
                } else if ("com.cysavia.bandbluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                    // In auto-connect mode the PIN exchange restarts by enabling the
                    // authentication result notification, whose acknowledgement then resends the
                    // stored PIN; otherwise the caller is told the link is up (0) and must
                    // authenticate itself.
                    isBleConnected = true;
                    if (isAutoConnect) {
                        setCharacteristicNotificatioinByUuid(AUTHENTICATION_SERVICE_UUID, AUTHENTICATION_RESULT_UUID);
                        return;
                    } else {
                        if (mConnectedICTBandStateListener != null && !isAutoConnect) {
                            mConnectedICTBandStateListener.connectedState(0);
                        }
                    }
                } else if ("com.cysavia.bandbluetooth.le.ACTION_DATA_WRT_SUCC".equals(action)) {
                    // Passes for every acknowledged write except a PIN write whose value is not
                    // "0000"; that case goes to the else branch below, which enables the
                    // authentication result notification so the band's verdict can arrive. The
                    // "0000" request from requestAuthenticationPwd therefore does not enable it.
                    if ("0000".equals(ByteUtil.asciiToStr(data)) || !AUTHENTICATION_PWD_UUID.toString().equals(uuidData)) {
                        if (AUTHENTICATION_RESULT_UUID.toString().equals(uuidData)) {
                            // Acknowledgement for the authentication result characteristic; during
                            // auto-connect it resends the PIN saved in the device record, with no
                            // listener.
                            if (isAutoConnect) {
                                sendWithPwdToBand(mConnectedICTDevice.getPwd(), null);
                            }
                        } else if (DEVICE_INFO_NAME_CHA_UUID.toString().equals(uuidData)) {
                            // The local device name is updated from the acknowledged bytes only
                            // when a rename listener is registered.
                            if (mICTBandChangeNameListener != null) {
                                mConnectedICTDevice.setDeviceName(new String(data, "UTF-8"));
                                mICTBandChangeNameListener.changeBandName(0);
                            }
                        } else if (DEVICE_INFO_ELECTRONIC_QUANTITY_UUID.toString().equals(uuidData)) {
                            // Once the battery notification is set up, value 4 is written to the
                            // warning characteristic; isSportGetData becomes 4, so its
                            // acknowledgement below only logs.
                            setBleAlarm(4);//告知下位机 准备接收数据
                        }

                        // This second chain is checked independently of the first, so one
                        // acknowledgement may be handled by a branch in each.
                        if (DEVICE_INFO_CURRENT_TIME_UUID.toString().equals(uuidData)) {
                            // A time-sync acknowledgement ends the reconnect sequence of a
                            // firmware upgrade: auto mode is cleared and the next module is
                            // started, skipping the rest of the handling.
                            if (isAutoConnect) {//只有固件检测更新 才会执行
                                Log.w(TAG, "isAutoConnect");
                                isAutoConnect = false;
                                checkUpdateState();
                                return;
                            }
                        } else if (SETTINGS_THRESHOLD_LIMIT_CHA_UUID.toString().equals(uuidData)) {
                            // Each acknowledged threshold write sends the next entry until all are
                            // sent.
                            writeThresholdByteData();
                        } else if (MONITOR_TEMPLATE_SET_CHA_UUID.toString().equals(uuidData)) {
                            // Each acknowledged monitor slice sends the next 20 bytes.
                            writeMonitorByteData();
                        } else if (WARNING_CHA_UUID.toString().equals(uuidData)) {
                            // The next step depends on the last setBleAlarm command: 4 only logs,
                            // 2 writes value 1 through setBleAlarm(3), 3 ends the chain, and 1
                            // confirms the user-info upload outside auto-connect mode.
                            if (4 == isSportGetData) {
                                Log.e(TAG, "连接完成1234567890");
                            } else if (2 == isSportGetData) {
                                setBleAlarm(3);
                            } else if (3 == isSportGetData) {

                            } else if (1 == isSportGetData) {
                                if (!isAutoConnect)
                                    if (mICTBandsendUserInfoStateListener != null) {
                                        mICTBandsendUserInfoStateListener.sendUserInfoState(0);
                                    }
                            }
                        } else if (DATA_SYNC_DATA_CHA_UUID.toString().equals(uuidData)) {
                            // isSyncBegin is set by wrtSyncDataOprt; once the data notification is
                            // acknowledged, 0x01 is written to the switch characteristic, and the
                            // flag is cleared so later acknowledgements do not write it again.
                            if (isSyncBegin) {
                                isSyncBegin = false;
                                writeCharacteristic(DATA_SYNC_SERVICE_UUID, DATA_SYNC_SWITCH_CHA_UUID, new byte[]{0x01});
                            }
                        } else if (FIRMWARE_UPDATE_CHA_UUID.toString().equals(uuidData)) {
                            // The first acknowledgement on the firmware characteristic after
                            // upgradeStart sends the start frame; later ones are ignored because
                            // isUpgradeStart stays true until the next upgradeStart.
                            if (isUpgradeStart) {
                            } else {
                                isUpgradeStart = true;
                                upgradeFirmare();
                            }
                        } else if (CHECKUP_PARAM_CHA_UUID.toString().equals(uuidData)) {
                            // After the measurement parameters are acknowledged, the data update
                            // notification is enabled once, so readings start arriving under
                            // CHECKUP_DATA_UPDATE_CHA_UUID.
                            if (isBeginMeasuring) {
                                isBeginMeasuring = false;
                                setCharacteristicNotificatioinByUuid(CHECKUP_SERVICE_UUID, CHECKUP_DATA_UPDATE_CHA_UUID);
                            }
                        }
                    } else {
                        // A real PIN was written, so the result notification is enabled for the
                        // band's verdict; in auto mode it was already enabled on service
                        // discovery.
                        if (!isAutoConnect) {
                            setCharacteristicNotificatioinByUuid(AUTHENTICATION_SERVICE_UUID, AUTHENTICATION_RESULT_UUID);
                        }
                    }

                } else if ("com.cysavia.bandbluetooth.le.ACTION_DATA_WRT_FAIL".equals(action)) {
                    // Failed writes are only logged; any chain waiting for that acknowledgement
                    // stops here.
                    Log.e(TAG, "写入错误" + uuidData);
                } else if ("com.cysavia.bandbluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                    // The band's PIN verdict, where 1 means accepted; the authenticated flag is
                    // cleared first, so any other value leaves the link unauthenticated.
                    if (AUTHENTICATION_RESULT_UUID.toString().equals(uuidData) && data != null) {
                        isBlePwdConnected = false;
                        int pwdAuthStateCode = Integer.valueOf(ByteUtil.bytesToIntStr(data));
                        if (1 == pwdAuthStateCode) {
                            isBlePwdConnected = true;
                            mConnectedICTDevice.setOperateState("已连接");
                            if (mPasswordAuthenticationListener != null && !isAutoConnect) {
                                mPasswordAuthenticationListener.passwordAuthenticationState(0);
                            }
                            // Time is synced right after a successful PIN; during auto-connect its
                            // acknowledgement resumes the firmware upgrade.
                            syncTimeWithICTBand();
                        } else {
                            if (mPasswordAuthenticationListener != null && !isAutoConnect) {
                                mPasswordAuthenticationListener.passwordAuthenticationState(-1);
                            }
                        }
                    } else {
                        // Every other data event is logged with its length and hex content.
                        Log.e(TAG, "data:" + data.length + "|dataContent:"
                                + ByteUtil.bytesToHexString(data));
                    }

                    // Basic info is a UTF-8 string of pipe-separated fields: capacity, hardware
                    // version, firmware MA, firmware MB, manufacturer, protocol version; the MB
                    // field is not stored here. For example "C|H1|V1|V2|M|1.1" fills capability C,
                    // hardware H1, MA V1, manufacturer M and protocol 1.1.
                    if (DEVICE_BASISINFO_CHA_UUID.toString().equals(uuidData)) {
                        // Capacity|Hardware Version|Firmware:MA|Firmware:MB|ManufactureName|sdk Version
                        String datastr = new String(data, "UTF-8");
                        try {
                            Log.e("TAG", "datastr:" + datastr);
                            if (!TextUtils.isEmpty(datastr)) {
                                String[] dataSplit = datastr.split("\\|");
                                mConnectedICTDevice.setCapability(dataSplit[0]);
                                mConnectedICTDevice.sethWVersion(dataSplit[1]);
                                mConnectedICTDevice.setFirmwareMAVersion(StringUtil.getSpecString(dataSplit[2]));
                                mConnectedICTDevice.setManufacture(dataSplit[4]);
                                mConnectedICTDevice.setProtocolVersion(dataSplit[5]);
                            } else {
                                if (mICTBandDetailsInfoListener != null && !isAutoConnect) {
                                    mICTBandDetailsInfoListener.receiveICTBandInfo(null);
                                }
                            }
                        } catch (Exception ex) {
                            // When fewer than six fields arrive, the first three are kept and
                            // manufacturer and protocol version fall back to fixed defaults.
                            try {
                                String[] dataSplit = datastr.split("\\|");
                                mConnectedICTDevice.setCapability(dataSplit[0]);
                                mConnectedICTDevice.sethWVersion(dataSplit[1]);
                                mConnectedICTDevice.setFirmwareMAVersion(StringUtil.getSpecString(dataSplit[2]));
                                mConnectedICTDevice.setManufacture("Acme");
                                mConnectedICTDevice.setProtocolVersion("1.0");
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                            ex.printStackTrace();
                        }

                        // Clearing isElcReceved makes the next battery notification also parse
                        // firmware versions, which in turn starts the firmware version check.
                        isElcReceved = false;
                        setCharacteristicNotificatioinByUuid(DEVICE_INFO_SERVICE_UUID, DEVICE_INFO_ELECTRONIC_QUANTITY_UUID);
                    } else if (DATA_SYNC_DATA_CHA_UUID.toString().equals(uuidData)) {
                        // Sync reassembly: the first notification of a segment is a header and the
                        // following ones are body bytes; when the segment is complete it is
                        // checked, stored or parsed, acknowledged with wrtSyncStage, and the
                        // buffers are reset for the next header.
                        if (data != null) {

                            try {
                                if (DebugModel) {
                                    String rootDir = AppConfig.getCacheDownloadDir(mContext);
                                    // 录入调试数据
                                    String logFileName = "_"
                                            + mConnectedICTDevice.getSerialNumber()
                                            + ".dat";
                                    if (logfile == null) {
                                        logfile = new FileOutputStream(rootDir
                                                + File.separator
                                                + "log_"
                                                + logFileName, true);
                                    }
                                    logfile.write(data);
                                }

                                if (!isStartSyncData)//开始数据
                                {
                                    Log.e(TAG, "有同步数据头过来-DATA_SYNC_DATA_CHA_UUID－>"
                                            + ByteUtil.bytesToHexString(data)
                                            + "长度是：" + data.length);

                                    // Header layout: bytes 0-1 segment length, bytes 2-5 remaining
                                    // length, byte 6 segment type; types 1 and 2 add 7 time bytes
                                    // at 7-13, and their body starts at byte 15.
                                    byte[] headDatalen = ByteUtil.cutByte(data, 0, 2);
                                    crtDataLen = ByteUtil.byte2Short(headDatalen);
                                    // Lengths outside 3..230 are treated as noise: the buffers are
                                    // reset, the packet is dropped, and the next packet is read as
                                    // a header.
                                    if (crtDataLen < 3 || crtDataLen > 230) {
                                        clearNotifyData(false);
                                        return;
                                    }

                                    byte[] remainDatalen = ByteUtil.cutByte(data, 2, 6);
                                    remainDataLen = ByteUtil.byte2Int(remainDatalen);
                                    // The remaining count must cover this segment's body, that is
                                    // the length minus the 2 CRC bytes; length 50 needs a
                                    // remaining count of at least 48.
                                    if (remainDataLen < (crtDataLen - 2)) {
                                        clearNotifyData(false);
                                        return;
                                    }

                                    byte[] datatype = ByteUtil.cutByte(data, 6, 7);
                                    isStartSyncData = true;
                                    isDataSyncing = true;

                                    // Type 1 appends raw records to a file named by serial and
                                    // device time; an existing finished file for the same time is
                                    // renamed back to _doing so it is appended to instead of
                                    // replaced.
                                    if ((datatype[0] & 0xFF) == 1)//汉针数据
                                    {
                                        isHanZhengSyncData = true;
                                        isHanZhengSyncDataNew = false;

                                        String rootDir = AppConfig.getCacheDownloadDir(mContext);
                                        byte[] devTime = ByteUtil.cutByte(data, 7, 14);
                                        String logTime = DateUtil.getMyTime(devTime);

                                        long logTimeL = DateUtil.timeStr2L(logTime);

                                        // Segments dated at or before the three-year cutoff, or in
                                        // the future, are skipped before any file is opened.
                                        if (logTimeL <= threeYearsTimeL || logTimeL > System.currentTimeMillis()) {
                                            //大于三年之前的数据跳过
                                            clearNotifyData(false);
                                            return;
                                        }

                                        // File base is _<serial>_<time in ms>; the stream stays
                                        // open across segments until the last one closes it.
                                        String logFileName = "_" + mConnectedICTDevice.getSerialNumber() + "_" + logTimeL;
                                        String filename = rootDir + File.separator + logFileName;
                                        if (hzfile == null) {
                                            File doneFile = new File(filename + "_done.dat");
                                            if (doneFile.exists()) {
                                                doneFile.renameTo(new File(filename + "_doing.dat"));
                                            }

                                            hzFilePath = filename + "_doing.dat";
                                            hzfile = new FileOutputStream(hzFilePath, true);
                                        }

                                        // Each segment written to the file starts with four bytes
                                        // of value 35 ('#') followed by the 7 time bytes;
                                        // validateByteBuffer later splits the file on this marker.
                                        byte[] card = new byte[4];
                                        card[0] = 35;
                                        card[1] = 35;
                                        card[2] = 35;
                                        card[3] = 35;
                                        hzfile.write(card);

                                        // The first header of a sync carries the largest remaining
                                        // count, so it becomes the progress total and resets the
                                        // confirmed count; later, smaller counts leave both alone.
                                        if (hanZhengTotalLen <= remainDataLen) {
                                            hanZhengTotalLen = remainDataLen;
                                            hanZhengCrtLen = 0;
                                        }

                                        hzTime = ByteUtil.cutByte(data, 7, 14);
                                        hzfile.write(hzTime);

                                        // Body bytes in this packet after the 15-byte header; a
                                        // 20-byte first packet carries 5.
                                        crtStageLen = (short) (data.length - 15);
                                        crtTotalLen += crtStageLen;

                                        byte[] syncVal = ByteUtil.cutByte(data, 15, 20);
                                        syncData.put(data, 15, crtStageLen);
                                    } else if ((datatype[0] & 0xFF) == 2)//新增汉针数据
                                    {
                                        isHanZhengSyncData = false;
                                        isHanZhengSyncDataNew = true;

                                        String rootDir = AppConfig.getCacheDownloadDir(mContext);
                                        // Type 2 uses a single _<serial>_new file per device,
                                        // later split by reAnalysisFiles; the marker and time are
                                        // written the same way as for type 1.
                                        String logFileName = "_" + mConnectedICTDevice.getSerialNumber();
                                        String filename = rootDir + File.separator + logFileName;
                                        if (hzfile == null) {
                                            File doneFile = new File(filename + "_new_done.dat");
                                            if (doneFile.exists()) {
                                                doneFile.renameTo(new File(filename + "_new_doing.dat"));
                                            }

                                            hzFilePath = filename + "_new_doing.dat";
                                            hzfile = new FileOutputStream(hzFilePath, true);
                                        }

                                        byte[] card = new byte[4];
                                        card[0] = 35;
                                        card[1] = 35;
                                        card[2] = 35;
                                        card[3] = 35;
                                        hzfile.write(card);

                                        if (hanZhengTotalLen <= remainDataLen) {
                                            hanZhengTotalLen = remainDataLen;
                                            hanZhengCrtLen = 0;
                                        }

                                        hzTime = ByteUtil.cutByte(data, 7, 14);
                                        hzfile.write(hzTime);

                                        crtStageLen = (short) (data.length - 15);
                                        crtTotalLen += crtStageLen;

                                        syncData.put(data, 15, crtStageLen);
                                    } else {
                                        isHanZhengSyncData = false;
                                        isHanZhengSyncDataNew = false;
                                        // Other types have no time field; the body is taken from
                                        // byte 6, so it includes the type byte.
                                        crtStageLen = (short) (data.length - 6);
                                        crtTotalLen += crtStageLen;

                                        syncData.put(data, 6, crtStageLen);
                                    }
                                } else {
                                    Log.e(TAG, "有同步数据过来-DATA_SYNC_DATA_CHA_UUID－>"
                                            + ByteUtil.bytesToHexString(data)
                                            + "长度是：" + data.length);

                                    // Body packets carry up to 20 bytes. Example: length 50, first
                                    // packet gives 5, then 20 (25), then 20 (45), and the last
                                    // copies only the 5 still missing, so crtStageLen reaches
                                    // exactly 50.
                                    if (crtDataLen - crtStageLen <= 20) {
                                        int remainCrtDataLen = crtDataLen - crtStageLen;
                                        crtStageLen += remainCrtDataLen;
                                        crtTotalLen += remainCrtDataLen;
                                        syncData.put(data, 0, remainCrtDataLen);
                                    } else {
                                        // A non-final packet is taken to be 20 bytes long, so the
                                        // counters advance by 20 while the whole packet is copied.
                                        crtStageLen += 20;
                                        crtTotalLen += 20;
                                        syncData.put(data, 0, data.length);
                                    }
                                }

                                // 当前片段接收完整后处理
                                if (crtStageLen == crtDataLen && crtDataLen > 0) {
                                    // Type 1: the last 2 buffered bytes are the CRC sent by the
                                    // band, compared with CRC16 of CRC32 over the bytes before
                                    // them. On a match the whole buffer, CRC included, goes to the
                                    // file; on a mismatch nothing is stored or acknowledged.
                                    if (isHanZhengSyncData)//汉针数据同步
                                    {
                                        byte[] tempBytes = syncData.array();
                                        //读到的字节数组

                                        byte[] crcBytes = ByteUtil.cutByte(tempBytes,
                                                syncData.position() - 2, syncData.position());
                                        short recrc = ByteUtil.byte2Short(crcBytes);
                                        short crc16 = CodecUtil.getCrc16(
                                                CodecUtil.getCrc32(0,
                                                        tempBytes,
                                                        syncData.position() - 2));
                                        if (crc16 == recrc) {
                                            Log.d(TAG, "crc6　校验成功!  传输crc16值：" + recrc + "计算crc16值：" + crc16);
                                            hzfile.write(tempBytes, 0, syncData.position());
                                            // Progress counts body bytes without the CRC; 48
                                            // confirmed of a total of 480 gives 10 percent.
                                            hanZhengCrtLen += (crtDataLen - 2);

                                            int progress = (int) ((hanZhengCrtLen * 100.0f / hanZhengTotalLen));

                                            // When this segment's body equals what remains, it is
                                            // the last one: the file is closed, renamed from
                                            // _doing to _done, and analysisFile splits pending
                                            // _new files before the finish callback.
                                            if ((crtDataLen - 2) == remainDataLen) {
                                                if (hzfile != null) {
                                                    hzfile.close();
                                                    hzfile = null;
                                                }

                                                if (mICTBandSyncDataListener != null) {
                                                    mICTBandSyncDataListener
                                                            .syncData(1, null,
                                                                    hanZhengCrtLen,
                                                                    hanZhengTotalLen,
                                                                    "数据同步完成，开始解析文件数据……");
                                                }

                                                hanZhengTotalLen = 0;
                                                hanZhengCrtLen = 0;
                                                isDataSyncing = false;

                                                File doingFile = new File(hzFilePath);
                                                String doneFilePath = hzFilePath.replace("_doing.dat", "_done.dat");
                                                File doneFile = new File(doneFilePath);
                                                doingFile.renameTo(doneFile);

                                                analysisFile();

                                                if (mICTBandSyncDataListener != null) {
                                                    mICTBandSyncDataListener.syncDataFinish(0);
                                                }
                                            } else {
                                                // Intermediate progress is reported only below 100
                                                // percent.
                                                if (progress < 100) {
                                                    if (mICTBandSyncDataListener != null) {
                                                        mICTBandSyncDataListener
                                                                .syncData(1, null,
                                                                        hanZhengCrtLen,
                                                                        hanZhengTotalLen,
                                                                        "数据同步中……");
                                                    }
                                                }
                                            }
                                        } else {
                                            // The failed segment is not acknowledged;
                                            // wrtSyncDataOprt re-enables the data notification,
                                            // and its acknowledgement writes 0x01 to the switch
                                            // characteristic again.
                                            Log.e(TAG, "crc6　校验失败!  传输crc16值：" + recrc + "计算crc16值：" + crc16);

                                            //写入 失败
                                            wrtSyncDataOprt(true);
                                            return;
                                        }

                                    } else if (isHanZhengSyncDataNew)//汉针数据同步
                                    {
                                        // Type 2: the same CRC check as type 1, but the body is a
                                        // run of 8-byte items that are split by byte 3 before
                                        // anything is stored.
                                        byte[] tempBytes = syncData.array();
                                        //读到的字节数组

                                        byte[] crcBytes = ByteUtil.cutByte(tempBytes,
                                                syncData.position() - 2, syncData.position());
                                        short recrc = ByteUtil.byte2Short(crcBytes);
                                        short crc16 = CodecUtil.getCrc16(
                                                CodecUtil.getCrc32(0,
                                                        tempBytes,
                                                        syncData.position() - 2));
                                        if (crc16 == recrc) {
                                            Log.d(TAG, "crc6　校验成功!  传输crc16值：" + recrc + "计算crc16值：" + crc16);
                                        } else {
                                            Log.e(TAG, "crc6　校验失败!  传输crc16值：" + recrc + "计算crc16值：" + crc16);

                                            //写入 失败
                                            wrtSyncDataOprt(true);
                                            return;
                                        }

                                        // Items whose byte 3 is from 61 to 254 go to hxlSyncData;
                                        // all others, 255 included, go to zdySyncData.
                                        for (int i = 0; i < syncData.position() - 2; i += 8) {
                                            byte[] oprtsyncDataItem = ByteUtil.cutByte(tempBytes, i, i + 8);

                                            if ((oprtsyncDataItem[3] & 0xFF) > 60 && (oprtsyncDataItem[3] & 0xFF) < 255) {
                                                hxlSyncData.put(oprtsyncDataItem);
                                            } else {
                                                zdySyncData.put(oprtsyncDataItem);
                                            }
                                        }

                                        //自定义数据汉针特殊处理
                                        if (zdySyncData != null && zdySyncData.position() > 0) {
                                            // Custom items are parsed at once into BodyInfoBeans
                                            // and delivered with code 0; they are never written to
                                            // the file.
                                            byte[] zdySyncDataArr = zdySyncData.array();
                                            int opdatasynitem = zdySyncData.position();

                                            List<BodyInfoBean> oprtList = new ArrayList<BodyInfoBean>();

                                            // The first 4 bytes of the header time form the base
                                            // each 3-byte item time is combined with.
                                            byte[] tempDevTime = ByteUtil.cutByte(hzTime, 0, 4);

                                            // 每条8字节：时间3字节|标识1字节|1字节|数值1字节|2字节
                                            for (int i = 0; i < opdatasynitem; ) {
                                                // Item layout used here: bytes 0-2 time, byte 3
                                                // flag, byte 5 value; bytes 4, 6 and 7 are skipped.
                                                byte[] itemIntTime = ByteUtil.cutByte(zdySyncDataArr, i, i + 3);
                                                i += 3;
                                                byte[] itemUnitFlag = ByteUtil.cutByte(zdySyncDataArr, i, i + 1);
                                                i += 2;
                                                byte[] itemVal = ByteUtil.cutByte(zdySyncDataArr, i, i + 1);
                                                i += 3;

                                                // Items with flag 51 are skipped.
                                                if ((itemUnitFlag[0] & 0xFF) == 51)//如果有历史趋势图，超过一次
                                                {

                                                } else {
                                                    BodyInfoBean itemInfo = new BodyInfoBean();
                                                    // Parameter IDs are one bit each: flag n maps to 1
                                                    // << (n - 1), so flag 3 becomes 4.
                                                    int id = 1 << ((itemUnitFlag[0] & 0xFF) - 1);
                                                    itemInfo.setBodyParID(id);
                                                    String itemTime = DateUtil.getMyTimeNew(tempDevTime, itemIntTime);
                                                    itemInfo.setGatherTime(DateUtil.timeStr2D2(itemTime));
                                                    itemInfo.setBodyParValues((double) (itemVal[0] & 0xFF));
                                                    itemInfo.setGatherType(1);
                                                    itemInfo.setUserName("");
                                                    itemInfo.setIsSaved(1);
                                                    itemInfo.setCheckupRoute(1);
                                                    itemInfo.setCheckupSource(0);
                                                    itemInfo.setSynSource(100);
                                                    itemInfo.setDeviceSerialNumber(mConnectedICTDevice.getSerialNumber());
                                                    itemInfo.setOperateTime(0.0);

                                                    oprtList.add(itemInfo);
                                                }
                                            }

                                            if (!oprtList.isEmpty()) {
                                                if (mICTBandSyncDataListener != null) {
                                                    mICTBandSyncDataListener
                                                            .syncData(0, oprtList,
                                                                    hanZhengCrtLen,
                                                                    hanZhengTotalLen,
                                                                    "数据同步中……");
                                                }
                                                oprtList.clear();
                                            }
                                        }

                                        // The other items are appended to the _new file and only
                                        // progress (code 1) is reported.
                                        if (hxlSyncData != null && hxlSyncData.position() > 0) {
                                            hzfile.write(hxlSyncData.array(), 0, hxlSyncData.position());
                                            if (mICTBandSyncDataListener != null) {
                                                mICTBandSyncDataListener
                                                        .syncData(1, null,
                                                                hanZhengCrtLen,
                                                                hanZhengTotalLen,
                                                                "数据同步中……");
                                            }
                                        }

                                        // Progress again excludes the 2 CRC bytes; here the file
                                        // is closed and renamed only if it is still open.
                                        hanZhengCrtLen += (crtDataLen - 2);

                                        int SHOW_PROGRESS_BAND = hanZhengCrtLen;
                                        int progress = hanZhengTotalLen;

                                        // Last segment by the same rule as type 1: its body equals
                                        // the remaining count.
                                        if ((crtDataLen - 2) == remainDataLen) {
                                            if (hzfile != null) {
                                                hzfile.close();
                                                hzfile = null;

                                                File doingFile = new File(hzFilePath);
                                                String doneFilePath = hzFilePath.replace("_doing.dat", "_done.dat");
                                                File doneFile = new File(doneFilePath);
                                                doingFile.renameTo(doneFile);
                                            }

                                            if (mICTBandSyncDataListener != null) {
                                                mICTBandSyncDataListener
                                                        .syncData(1, null,
                                                                hanZhengCrtLen,
                                                                hanZhengTotalLen,
                                                                "数据同步完成，开始解析文件数据……");
                                            }

                                            hanZhengTotalLen = 0;
                                            hanZhengCrtLen = 0;

                                            analysisFile();

                                            if (mICTBandSyncDataListener != null) {
                                                mICTBandSyncDataListener.syncDataFinish(0);
                                            }

                                            isDataSyncing = false;
                                        }

                                    } else {
                                        // Other segment types are parsed straight into
                                        // BodyInfoBeans and never written to a file; no CRC check
                                        // is made for them.
                                        int remainbuffer = remainDataLen;
                                        int dataBufferLenAll = crtDataLen;
                                        byte[] dataBuffer = syncData.array();
                                        //读到的字节数组
                                        int currentTimer = syncData.position();

                                        // Progress here adds the full segment length, CRC bytes
                                        // included.
                                        hanZhengCrtLen += dataBufferLenAll;
                                        int dataProVal = (int) ((hanZhengCrtLen * 100.0f / hanZhengTotalLen));
                                        if (dataProVal <= 100) {
                                            if (mICTBandSyncDataListener != null) {
                                                mICTBandSyncDataListener
                                                        .syncData(1, null,
                                                                hanZhengCrtLen,
                                                                hanZhengTotalLen,
                                                                "数据同步中……");
                                            }
                                        } else {
                                            Log.e(TAG, "SHOW_PROGRESS_BAND progress > 100");
                                        }

                                        List<BodyInfoBean> datasyncList = new ArrayList<BodyInfoBean>();
                                        BodyInfoBean itemInfo = null;

                                        // Record layout: 7 time bytes, 1 flag byte, 1 state byte,
                                        // then an ASCII value ended by '#' (35). Example: time,
                                        // flag 2, state 0, "72", '#' gives parameter 2, value 72.0
                                        // and gather type 1.
                                        for (int i = 0; i < currentTimer; ) {
                                            byte[] itemIntTime = ByteUtil.cutByte(dataBuffer, i, i + 7);
                                            i += 7;
                                            byte[] itemUnitFlag = ByteUtil.cutByte(dataBuffer, i, i + 1);
                                            i += 1;
                                            byte[] itemState = ByteUtil.cutByte(dataBuffer, i, i + 1);
                                            i += 1;

                                            // The value scan stops at '#' or at the end of the
                                            // buffered data, and the '#' itself is stepped over
                                            // below.
                                            int valueStart = i;
                                            while (i < currentTimer && dataBuffer[i] != 35) {
                                                i += 1;
                                            }

                                            byte[] itemVal = ByteUtil.cutByte(dataBuffer, valueStart, i);
                                            i += 1;

                                            // Flag 255 marks the start of a run and is delivered
                                            // as parameter 255 with value 0.
                                            if ((itemUnitFlag[0] & 0xFF) == 255) {
                                                BodyInfoBean startItem = new BodyInfoBean();
                                                startItem.setBodyParID(255);
                                                startItem.setBodyParValues(0.0);
                                                startItem.setGatherType(2);
                                                String itemTime = DateUtil.getMyTime(itemIntTime);
                                                startItem.setGatherTime(DateUtil.timeStr2D2(itemTime));
                                                startItem.setUserName("");
                                                startItem.setIsSaved(1);
                                                startItem.setCheckupRoute(1);
                                                startItem.setCheckupSource(0);
                                                startItem.setSynSource(100);
                                                startItem.setDeviceSerialNumber(mConnectedICTDevice.getSerialNumber());
                                                startItem.setOperateTime(0.0);

                                                datasyncList.add(startItem);
                                                continue;
                                            }
                                            if ((itemUnitFlag[0] & 0xFF) == 51)//如果有历史趋势图，超过一次
                                            {

                                            } else {
                                                itemInfo = new BodyInfoBean();
                                                // Flag n maps to bit 1 << (n - 1); Java uses only
                                                // the low five bits of the shift count, so flag 32
                                                // gives a negative ID, which the check below drops.
                                                int id = 1 << ((itemUnitFlag[0] & 0xFF) - 1);
                                                itemInfo.setBodyParID(id);
                                                String value = ByteUtil.asciiToStr(itemVal);
                                                // An empty value skips the record with a log line.
                                                if (TextUtils.isEmpty(value)) {
                                                    Log.e("TAG", "数据为空：bodyParId＝" + id + "|bTime=" + itemIntTime + "|bFlag=" + itemState);
                                                    continue;
                                                }

                                                itemInfo.setBodyParValues(Double.valueOf(value));

                                                // Parameter 1 records are never delivered.
                                                if (id == 1) {
                                                    continue;
                                                }

                                                // State 0 becomes gather type 1; any other state
                                                // becomes gather type 2.
                                                if ((itemState[0] & 0xFF) == 0) {
                                                    itemInfo.setGatherType(1);
                                                } else {
                                                    itemInfo.setGatherType(2);
                                                }
                                                String itemTime = DateUtil.getMyTime(itemIntTime);
                                                itemInfo.setGatherTime(DateUtil.timeStr2D2(itemTime));
                                                itemInfo.setUserName("");
                                                itemInfo.setIsSaved(1);
                                                itemInfo.setCheckupRoute(1);
                                                itemInfo.setCheckupSource(0);
                                                itemInfo.setSynSource(100);
                                                itemInfo.setDeviceSerialNumber(mConnectedICTDevice.getSerialNumber());
                                                itemInfo.setOperateTime(0.0);

                                                // Records with a negative ID or time are dropped,
                                                // and so are records timed more than 60 seconds
                                                // after now; getGatherTime is compared in seconds
                                                // here.
                                                if (itemInfo.getBodyParID() < 0 || itemInfo.getGatherTime() < 0.0) {
                                                    continue;
                                                }
                                                double itemTimeL = itemInfo.getGatherTime();
                                                if (itemTimeL > (System.currentTimeMillis() / 1000.0 + 60)) {
                                                    continue;
                                                }
                                                datasyncList.add(itemInfo);
                                            }
                                        }

                                        // isDataSyncing is cleared after every parsed segment of
                                        // this type, not just the last.
                                        isDataSyncing = false;

                                        if (!datasyncList.isEmpty()) {
                                            if (mICTBandSyncDataListener != null) {
                                                mICTBandSyncDataListener.syncData(0,
                                                        datasyncList,
                                                        hanZhengCrtLen,
                                                        hanZhengTotalLen,
                                                        "数据同步中……");
                                            }
                                            datasyncList.clear();
                                        }

                                        // The last segment is the one whose length equals the
                                        // remaining count; only then is the finish callback sent.
                                        if (remainbuffer == dataBufferLenAll) {
                                            isDataSyncing = false;

                                            if (mICTBandSyncDataListener != null) {
                                                mICTBandSyncDataListener.syncDataFinish(0);
                                            }
                                        }
                                    }

                                    // In debug mode the raw log file is closed after each complete
                                    // segment and reopened by the next packet.
                                    if (DebugModel)
                                        //测试用
                                    {
                                        logfile.close();
                                        logfile = null;

                                        Log.e(TAG, "数据同步，一次完成！"
                                                + "crtDataLen=" + crtDataLen
                                                + "|crtStageLen=" + crtStageLen
                                                + "|crtTotalLen=" + crtTotalLen
                                                + "|remainDataLen=" + remainDataLen
                                                + "|hanZhengCrtLen=" + hanZhengCrtLen
                                                + "|hanZhengTotalLen=" + hanZhengTotalLen
                                        );
                                    }

                                    // The segment length written back to the band acknowledges the
                                    // segment; then the buffers reset so the next packet is parsed
                                    // as a header.
                                    wrtSyncStage(crtStageLen);
                                    clearNotifyData(false);
                                }
                            } catch (Exception e2) {
                                // Any parse or file error abandons the whole sync: counters and
                                // buffers reset and the listener gets syncDataFinish(-1).
                                try {
                                    clearNotifyData(false);
                                    hanZhengTotalLen = 0;
                                    hanZhengCrtLen = 0;
                                    isDataSyncing = false;

                                    e2.printStackTrace();
                                    if (mICTBandSyncDataListener != null) {
                                        mICTBandSyncDataListener.syncDataFinish(-1);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (BleConst.CHECKUP_DATA_UPDATE_CHA_UUID.toString()
                            .equals(uuidData)) {
                        try {
                            // Measurement layout: bytes 0-1 length n, then bytes 2 up to n+1 as
                            // body: 7 time bytes, a flag byte, a measurement-kind byte, and an
                            // ASCII value up to '#' or n.
                            byte[] len = ByteUtil.cutByte(data, 0, 2);
                            short aDataLen = ByteUtil.byte2Short(len);
                            byte[] bData = ByteUtil.cutByte(data, 2, aDataLen + 1);

                            BodyInfoBean bodyInfo = new BodyInfoBean();
                            byte[] bTime = ByteUtil.cutByte(bData, 0, 7);//此处应该是7个字节
                            byte[] bFlag = ByteUtil.cutByte(bData, 7, 8);//标识
                            ByteUtil.cutByte(bData, 8, 9);//测量标识
                            int i = 9;

                            while (i < aDataLen && bData[i] != 35) {
                                i++;
                            }

                            byte[] bValues = ByteUtil.cutByte(bData, 9, i);//values应该先转换为数字

                            // Flag n becomes bit 1 << (n - 1), the same bits as the measureParam
                            // passed to beginMeasuring.
                            int bodyParId = 1 << ((bFlag[0] & 0xFF) - 1);

                            bodyInfo.setGatherTime(DateUtil.timeStr2D2(DateUtil.getMyTime(bTime)));
                            bodyInfo.setBodyParID(bodyParId);
                            bodyInfo.setGatherType(16);

                            String values = ByteUtil.asciiToStr(bValues);

                            Log.i(TAG, "values--" + values);
                            bodyInfo.setBodyParValues(Double.valueOf(values));
                            Log.i(TAG, "Double.valueOf(values)--" + Double.valueOf(values));

                            bodyInfo.setIsSaved(2);
                            bodyInfo.setCheckupRoute(1);
                            bodyInfo.setCheckupSource(0);
                            bodyInfo.setSynSource(100);

                            collectDatas.add(bodyInfo);

                            // Received bits are collected; in single-collect mode readings are
                            // held back until the collected bits equal measureParameter exactly,
                            // then the timeout is cancelled and message 0 hands them over on the
                            // main thread. Otherwise each reading is delivered at once and the
                            // list cleared.
                            isCheckupDataOk |= bodyParId;
                            if (!isSingleCollect) {
                                if (mICTBandMeasureListener != null) {
                                    mICTBandMeasureListener.measureDatas(collectDatas);
                                    collectDatas.clear();
                                }
                            } else {
                                if (isCheckupDataOk == measureParameter) {
                                    mHandler.removeCallbacks(mDelayRunnable);
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (DEVICE_INFO_ELECTRONIC_QUANTITY_UUID.toString()
                            .equals(uuidData)) {
                        // Byte 0 is the battery level, stored on the device record and passed to
                        // the listener outside auto-connect mode.
                        int electronic = Integer.valueOf(ByteUtil.bytesToIntStr(
                                ByteUtil.cutByte(data, 0, 1)));
                        mConnectedICTDevice.setElecLevel(electronic);
                        if (mICTBandElecStateListener != null && !isAutoConnect) {
                            mICTBandElecStateListener.receiveElectronic(electronic);
                        }

                        // Only the first packet longer than one byte after isElcReceved was
                        // cleared carries firmware versions; later packets update the level only.
                        if (!isElcReceved && data.length > 1) {
                            Log.e(TAG, "BleConst.DEVICE_INFO_ELECTRONIC_QUANTITY_UUID.toString().equals(uuid)" + new String(data, "UTF-8"));
                            //电量
                            isElcReceved = true;

                            // The bytes are reversed before the version fields are read. Packets
                            // longer than 13 bytes hold a two-byte protocol version at 1-2 and
                            // versions from offset 3; shorter ones start at 0 and leave the
                            // protocol bytes zero.
                            data = ByteUtil.byteReverse(data);

                            int startlen = 0;
                            byte[] protocolCertion = new byte[2];
                            if (data.length > 13) {
                                startlen = 3;
                                protocolCertion = ByteUtil.cutByte(data, 1, 3);
                            }

                            // Protocol bytes above 2 show a toast asking for a newer SDK; the
                            // version fields are read anyway.
                            if ((protocolCertion[0] & 0xFF) <= 2
                                    && (protocolCertion[1] & 0xFF) <= 2) {
                            } else {
                                Toast.makeText(mContext, "此SDK版本不兼容此协议版本，请升级SDK.", Toast.LENGTH_LONG).show();
                            }
                            if ((protocolCertion[0] & 0xFF) >= 0
                                    && (protocolCertion[1] & 0xFF) >= 0) {
                            } else {
                                Toast.makeText(mContext, "此SDK版本不兼容此协议版本，请升级设备固件版本.", Toast.LENGTH_LONG).show();
                            }

                            // Four 3-byte version fields follow in the order ME, MD, MC, MB, each
                            // cleaned with StringUtil.getSpecString.
                            byte[] FiremareMEVersion = ByteUtil.cutByte(data, startlen, startlen + 3);
                            String reVersion_MEVersion = new String(FiremareMEVersion, "UTF-8");
                            reVersion_MEVersion = StringUtil.getSpecString(reVersion_MEVersion);
                            startlen = startlen + 3;

                            byte[] FiremareMDVersion = ByteUtil.cutByte(data, startlen, startlen + 3);
                            String reVersion_MDVersion = new String(FiremareMDVersion, "UTF-8");
                            reVersion_MDVersion = StringUtil.getSpecString(reVersion_MDVersion);
                            startlen = startlen + 3;

                            byte[] FiremareMCVersion = ByteUtil.cutByte(data, startlen, startlen + 3);
                            String reVersion_MCVersion = new String(FiremareMCVersion, "UTF-8");
                            reVersion_MCVersion = StringUtil.getSpecString(reVersion_MCVersion);
                            startlen = startlen + 3;

                            byte[] FiremareMBVersion = ByteUtil.cutByte(data, startlen, startlen + 3);
                            String reVersion_MBVersion = new String(FiremareMBVersion, "UTF-8");
                            reVersion_MBVersion = StringUtil.getSpecString(reVersion_MBVersion);

                            mConnectedICTDevice.setFirmwareMBVersion(reVersion_MBVersion);
                            mConnectedICTDevice.setFirmwareMCVersion(reVersion_MCVersion);
                            mConnectedICTDevice.setFirmwareMDVersion(reVersion_MDVersion);
                            mConnectedICTDevice.setFirmwareMEVersion(reVersion_MEVersion);
                            // The full device record is delivered even in auto-connect mode.
                            if (mICTBandDetailsInfoListener != null) {
                                mICTBandDetailsInfoListener.receiveICTBandInfo(mConnectedICTDevice);
                            }

                            // With all versions known, the server is asked for newer firmware;
                            // downloads then run in the background.
                            checkFiremareVersion();
                        }
                    } else if (FIRMWARE_UPDATE_CHA_UUID.toString().equalsIgnoreCase(
                            uuidData)) {
                        if (data != null) {
                            // Byte 2 equal to 3 is a ready message: byte 3 value 2 asks for the
                            // next frame, 3 for the previous frame again, and any other value ends
                            // the upgrade with -1.
                            byte[] procotolMsg = ByteUtil.cutByte(data, 2, 3);
                            if (procotolMsg[0] == 3) {
                                byte[] readyByte = ByteUtil.cutByte(data, 3, 4);
                                //固件升级准备就绪
                                Log.e(TAG, "readyByte=" + readyByte[0]);
                                if (readyByte[0] == 0x02 ||
                                        readyByte[0] == 0x03) {
                                    startWrtFirmareFileData(readyByte[0]);
                                } else {
                                    //  准备失败
                                    if (upgradeFileReader != null) {
                                        upgradeFileReader.close();
                                    }
                                    upgradeFileReader = null;
                                    lastFrameBytes = null;
                                    lastFrameBytesCnt = 0;
                                    if (mICTBandCouldUpdateFirmwareListener != null) {
                                        mICTBandCouldUpdateFirmwareListener.updateResultState(-1);
                                    }
                                }
                            }
                        }
                    } else if (WARNING_CHA_UUID.toString().equals(uuidData)) {
                        // 运动数据
                        if (data != null) {
                            try {
                                // Sport notifications start with a zero byte; bytes 0-1 then give
                                // the payload length, and since the payload starts at 2 its end is
                                // length plus 2.
                                byte[] breath =
                                        ByteUtil.cutByte(data, 0, 1);
                                int breathCmd = Integer.valueOf(String.valueOf(breath[0] & 0xFF));
                                if (breathCmd == 0) {
                                    byte[] dataLen =
                                            ByteUtil.cutByte(data, 0, 2);
                                    int aDataLen = ByteUtil.byte2Short(dataLen);

                                    aDataLen += 2;

                                    SportBean sportBean = new SportBean();
                                    /*
                                     * step:1 distance:2 calorie:3
                                     */
                                    int i = 2;
                                    // Each field is one ASCII digit type and an ASCII value ended
                                    // by '#': 1 steps, 2 distance, 3 calories. Example
                                    // "11234#2800#" gives 1234 steps and distance 800.
                                    while (i < aDataLen) {

                                        byte[] bflag = ByteUtil.cutByte(data, i, i + 1);
                                        int bType = Integer.valueOf(new String(bflag));
                                        i += 1;

                                        int valueStart = i;
                                        while (i < aDataLen && data[i] != 35) {
                                            i++;
                                        }
                                        byte[] bValues = ByteUtil.cutByte(data, valueStart, i);

                                        if (bType == 1) {
                                            sportBean.setCrtSteps(Integer.valueOf(new String(bValues)));

                                        } else if (bType == 2) {
                                            sportBean.setDistance(Integer.valueOf(new String(bValues)));
                                        } else if (bType == 3) {
                                            // Calories that fail to parse are retried without
                                            // their last two characters.
                                            try {
                                                sportBean.setCalorie(Double.valueOf(new String(bValues)));
                                            } catch (Exception ex) {
                                                try {
                                                    byte[] bValues2 = ByteUtil.cutByte(bValues, 0, bValues.length - 2);
                                                    sportBean.setCalorie(Double.valueOf(new String(bValues2)));
                                                } catch (Exception ex2) {
                                                    ex2.printStackTrace();
                                                }
                                                ex.printStackTrace();
                                            }
                                        }

                                        // Steps over the '#' that ends the value.
                                        i += 1;
                                    }

                                    if (mICTBandSportListener != null) {
                                        mICTBandSportListener.receiveSportData(sportBean);
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stops lower-priority receivers when the broadcast is ordered.
            abortBroadcast();
        }
    };

    /**
     * Debug-only raw dump of sync packets.
     */
    private FileOutputStream logfile = null;
    /**
     * Stream to the current _doing.dat file; kept open across segments and closed only after the
     * last segment.
     */
    private FileOutputStream hzfile = null;

    /**
     * Acknowledges a finished segment by writing its length as a 2-byte short to the done
     * characteristic; skipped without an authenticated link.
     */
    protected void wrtSyncStage(int stateCode) {
        if (isBlePwdConnected) {
            Log.i(TAG, "写入手环同步片段长度：" + stateCode);
            byte[] buffers = ByteUtil.short2Byte((short) stateCode);
            this.writeCharacteristic(BleConst.DATA_SYNC_SERVICE_UUID, BleConst.DATA_SYNC_DONE_CHA_UUID, buffers);
        } else {
            Log.e(TAG, "wrtSyncStage出错，未连接蓝牙设备");
        }
    }

    /**
     * Resets reassembly state: the three 256-byte buffers are created once and cleared afterwards,
     * lengths go to 0, isStartSyncData takes flag (every caller passes false, so the next packet
     * is a header), and the three-year cutoff is recomputed from now. Progress totals and the open
     * file stream are left as they are.
     */
    protected void clearNotifyData(boolean flag) {

        if (syncData == null) {
            syncData = ByteBuffer.allocate(256);
        } else {
            syncData.clear();
        }

        if (zdySyncData == null) {
            zdySyncData = ByteBuffer.allocate(256);
        } else {
            zdySyncData.clear();
        }

        if (hxlSyncData == null) {
            hxlSyncData = ByteBuffer.allocate(256);
        } else {
            hxlSyncData.clear();
        }

        isStartSyncData = flag;
        crtDataLen = 0;
        remainDataLen = 0;
        crtTotalLen = 0;

        Calendar threeyearsTime = Calendar.getInstance();
        threeyearsTime.add(Calendar.YEAR, -3);
        threeYearsTimeL = threeyearsTime.getTimeInMillis();
    }

    /**
     * Same split-then-list pass as getMonitorDataFiles, run after the last segment of a sync so
     * the pending _new file is split at once.
     */
    private List<String> analysisFile() {
        String rootDir = AppConfig.getCacheDownloadDir(mContext);
        List<String> allFiles = new ArrayList<String>();

        final String filePrefix = "_" + "";
        File cache = new File(rootDir);
        File[] newExtendDbFiles =
                cache.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        boolean ret = name.startsWith(filePrefix)
                                && name.endsWith("_new_done.dat");
                        return ret;
                    }
                });

        for (File f : newExtendDbFiles) {
            if (f.isFile()) {
                String filePath = f.getPath();
                String fileDate = filePath.split("_")[1];
                reAnalysisFiles(rootDir, filePath, fileDate);
            }
        }

        File[] extendDbFiles =
                cache.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File file, String name) {
                        boolean ret = name.startsWith(filePrefix)
                                && name.endsWith("_done.dat")
                                && !name.endsWith("_new_done.dat");
                        return ret;
                    }
                });

        for (File f : extendDbFiles) {
            if (f.isFile()) {
                String filePath = f.getPath();
                allFiles.add(filePath);
            }
        }

        return allFiles;
    }

    /**
     * Reads the whole file into an array sized by its length; the loop handles short reads, and a
     * file that ends early or any error gives null.
     */
    private byte[] readFile(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            long lSize = file.length();
            FileInputStream fin = new FileInputStream(file);
            buffer = new byte[(int) lSize];
            int len = 0;
            int readSize = 0;
            while (len < buffer.length && (readSize = fin.read(buffer, len, buffer.length - len)) >= 0) {
                len += readSize;
            }
            if (len != buffer.length) {
                throw new IOException("Could not completely read " + "file " + file.getName());
            }
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return buffer;
    }

    /**
     * Splits a synced file into frames on the four-byte '#' marker, each frame keeping its leading
     * marker. A marker counts only when four '#' are followed by a non-'#' byte, so single '#'
     * bytes in data do not split. Example: "####AB####CD" gives "####AB" and "####CD". A file not
     * starting with the marker gives an empty list.
     */
    private List<byte[]> validateByteBuffer(byte[] bytesArr) {
        List<byte[]> allFrameList = new ArrayList<byte[]>();
        try {
            byte card[] = new byte[4];
            card[0] = 35;
            card[1] = 35;
            card[2] = 35;
            card[3] = 35;

            int crtStartIndex = 4;
            int crtIndex = 4;
            String standardFlag = new String(card);

            int arrLen = bytesArr.length;

            byte[] flag = ByteUtil.cutByte(bytesArr, 0, 4);
            String flagstr = new String(flag);

            if (standardFlag.equals(flagstr)) {
                while (crtIndex < arrLen) {
                    if (bytesArr[crtIndex] == 35) {
                        // Within the last five bytes there is no room for a marker plus a
                        // following byte, so the scan jumps ahead by four.
                        if (crtIndex < (arrLen - 5)) {
                            byte[] standardArr = ByteUtil.cutByte(bytesArr, crtIndex, crtIndex + 4);
                            String standaripitem = new String(standardArr);
                            byte[] opr2 = ByteUtil.cutByte(bytesArr, crtIndex + 4, crtIndex + 5);
                            if (standardFlag.equals(standaripitem) && opr2[0] != 35) {
                                byte[] frameitem = ByteUtil.cutByte(
                                        bytesArr,
                                        crtStartIndex - 4,
                                        crtIndex);
                                allFrameList.add(frameitem);
                                // The next frame's data starts right after the marker; its start
                                // including the marker is recovered as crtStartIndex - 4.
                                crtStartIndex = crtIndex + 4;
                                crtIndex = crtStartIndex;
                            } else {
                                crtIndex++;
                            }
                        } else {
                            crtIndex += 4;
                        }
                    } else {
                        crtIndex++;
                    }
                }

                // Everything after the last marker forms the final frame.
                byte[] frameitem = ByteUtil.cutByte(bytesArr, crtStartIndex - 4, arrLen);
                allFrameList.add(frameitem);

                return allFrameList;
            } else {
                return allFrameList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return allFrameList;
    }

    /**
     * Splits one _new_done.dat file into one _done.dat file per segment. Frames hold the marker, 7
     * date bytes and 8-byte records; a record whose byte 3 is 0xFE opens a new output file named
     * from its time, type and sequence number, and the following records are copied into it. The
     * source file is deleted afterwards.
     */
    private void reAnalysisFiles(String rootDir,
                                 String crtFilePath, String crtFileName) {

        FileOutputStream logfile = null;
        try {
            byte[] synDatas = readFile(crtFilePath);
            List<byte[]> allframes = validateByteBuffer(synDatas);
            synDatas = null;
            System.gc();

            // Output names start with rootDir/_<crtFileName>, where crtFileName is the piece the
            // caller cut from the path.
            String dstFileName = rootDir
                    + File.separatorChar + "_" + crtFileName;

            byte card[] = new byte[4];
            card[0] = 35;
            card[1] = 35;
            card[2] = 35;
            card[3] = 35;

            // Output is staged in a 32 KB buffer and flushed when fewer than 8 bytes remain or
            // when the output file changes.
            ByteBuffer interByteBuffer = ByteBuffer.allocate(32 * 1024);

            // Type code carried between headers; it starts at 1 and keeps its previous value when
            // byte 5 holds an unlisted value.
            int tempFlag = 1;
            for (byte[] frame : allframes) {
                int crtItemBufferLen = frame.length;
                byte[] bdate = ByteUtil.cutByte(frame, 4, 11);
                byte[] shortDate = ByteUtil.cutByte(bdate, 0, 4);
                int i = 11;
                while (i < crtItemBufferLen) {
                    // Header record: bytes 0-2 time, byte 3 0xFE, byte 4 sequence number, byte 5
                    // type.
                    if ((frame[i + 3] & 0xFF) == 0xFE) {
                        // A new header closes the previous output file after flushing its buffered
                        // bytes.
                        if (logfile != null) {
                            if (interByteBuffer != null && interByteBuffer.position() > 0) {
                                logfile.write(interByteBuffer.array(), 0, interByteBuffer.position());
                            }

                            logfile.close();
                            interByteBuffer.clear();
                            logfile = null;
                        }

                        // 新片段头：按时间、类型和序号生成文件
                        byte[] tempDateFlag = ByteUtil.cutByte(frame, i, i + 3);
                        String dateFileName = DateUtil.getMyTimeNew(shortDate, tempDateFlag);
                        int tempSN = frame[i + 4] & 0xFF;
                        // Byte 5 maps to the file type: 16 to 1, 11 to 2, 10 to 3, 12 to 4, 13 to
                        // 5.
                        if (16 == frame[i + 5]) {
                            tempFlag = 1;
                        } else if (10 == frame[i + 5]) {
                            tempFlag = 3;
                        } else if (11 == frame[i + 5]) {
                            tempFlag = 2;
                        } else if (12 == frame[i + 5]) {
                            tempFlag = 4;
                        } else if (13 == frame[i + 5]) {
                            tempFlag = 5;
                        }

                        // Example: time 1000 ms, type 16, sequence 2 gives
                        // _<crtFileName>_1000_1_2_done.dat; the name ends in _done.dat, not
                        // _new_done.dat, so the file listing picks it up.
                        String crtFileNameTemp = "_"
                                + DateUtil.timeStr2L(dateFileName)
                                + "_" + tempFlag
                                + "_" + tempSN;
                        String crtTempFilePath =
                                dstFileName + crtFileNameTemp
                                        + "_done.dat";
                        // Opened in append mode, so a later header with the same name adds to that
                        // file.
                        logfile = new FileOutputStream(crtTempFilePath, true);

                        // Each output file begins with the marker, the frame date and the header
                        // record itself.
                        interByteBuffer.put(card);
                        interByteBuffer.put(bdate);
                        interByteBuffer.put(frame, i, 8);
                    } else {
                        if (logfile != null) {
                            if (interByteBuffer.remaining() < 8) {
                                logfile.write(interByteBuffer.array(), 0, interByteBuffer.position());
                                interByteBuffer.clear();
                            }

                            byte[] tempItem = ByteUtil.cutByte(frame, i, i + 8);
                            byte[] standardItem = ByteUtil.cutByte(tempItem, 0, 3);
                            // A record whose first three bytes are zero gets its own marker and
                            // date in front, starting a new frame within the same file.
                            if (standardItem[2] == 0
                                    && standardItem[1] == 0
                                    && standardItem[0] == 0) {
                                interByteBuffer.put(card);
                                interByteBuffer.put(bdate);
                            }

                            interByteBuffer.put(tempItem);
                        } else {
                            // Records before the first header have no output file and are dropped
                            // with a log line.
                            Log.e("TAG", "数据分解有不可解析数据！");
                        }
                    }
                    i += 8;
                }
            }

            if (logfile != null) {
                if (interByteBuffer != null && interByteBuffer.position() > 0) {
                    logfile.write(interByteBuffer.array(), 0, interByteBuffer.position());
                }

                logfile.close();
                interByteBuffer.clear();
                logfile = null;
            }

            // The source file is removed once its contents are written out, so it is split only
            // once.
            File oldFile = new File(crtFilePath);
            if (oldFile.exists()) {
                oldFile.delete();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            // Closes an output stream left open by an exception.
            if (logfile != null) {
                try {
                    logfile.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    // 读
    public void readCharacteristicByUuid(UUID service, UUID characteristic) {
        // Reads return nothing here; the value comes back as an ACTION_DATA_AVAILABLE broadcast to
        // the receiver.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.readCharacteristicByUuid(service, characteristic);
        } else {
            Log.e(TAG, "读取" + service.toString() + "|" + characteristic.toString() + "失败!");
        }
    }

    // 写
    private void writeCharacteristic(UUID service, UUID characteristic,
                                     byte[] nValues) {
        // Writes are asynchronous; the outcome arrives as a write-success or write-failure
        // broadcast, which drives the chained writes in the receiver. With no service bound the
        // call does nothing.
        if (mBluetoothLeService != null) {
            BluetoothGattCharacteristic mChar =
                    mBluetoothLeService.getCharacteristicByUuid(service, characteristic);
            if (mChar != null) {
                mChar.setValue(nValues);
                mBluetoothLeService.wirteCharacteristic(mChar);
            } else {
                Log.e(TAG, "writeCharacteristic失败！" + characteristic.toString());
            }
        }
    }

    /**
     * Convenience form that turns the notification on.
     */
    private void setCharacteristicNotificatioinByUuid(UUID service, UUID characteristic) {
        setCharacteristicNotificatioinByUuid(service, characteristic, true);
    }

    // 监听通知
    private void setCharacteristicNotificatioinByUuid(UUID service, UUID characteristic, boolean enable) {
        // Only characteristics with the notify property (0x10,
        // BluetoothGattCharacteristic.PROPERTY_NOTIFY) are subscribed; others, and missing
        // characteristics or services, are skipped without a log.
        if (mBluetoothLeService != null) {
            BluetoothGattCharacteristic mChar =
                    mBluetoothLeService.getCharacteristicByUuid(service, characteristic);
            if (mChar != null) {
                if ((mChar.getProperties() & 0x10) > 0) {
                    mBluetoothLeService.setCharacteristicNotification(mChar, enable);
                }
            }
        }
    }

    /**
     * 初始化检测
     *
     * @throws Exception
     */
    private void checkInit() throws Exception {
        // Every public operation starts here; mContext is null before initWithVendorKey and after
        // destroyBandSDK.
        if (mContext == null) {
            throw new IllegalStateException("上下文为null异常,未初始化!");
        }
    }

    /**
     * 检测状态
     *
     * @throws Exception
     */
    private void checkConState() throws Exception {
        // Adds the link requirement: services must have been discovered.
        checkInit();
        if (!isBleConnected) {
            throw new IllegalStateException("设备未连接，请先连接再操作!");
        }
    }

    /**
     * 检测状态
     *
     * @throws Exception
     */
    private void checkPwdConState() throws Exception {
        // Adds the PIN requirement on top of the link check.
        checkInit();
        checkConState();
        if (!isBlePwdConnected) {
            throw new IllegalStateException("设备通过密码验证并成功连接，请先验证PIN码再操作!");
        }
    }

    /**
     * updateFiremare may run only after updateFiremareCheck since the last init.
     */
    private void checkIsUpdatedChecked() {
        if (!isUpdateFiremareChecked) {
            throw new IllegalStateException("请先检查是否有更新!");
        }
    }

    /*
     * 蓝牙服务
     */
    private Context mContext;
    /**
     * Log tag from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * 当前连接的设备信息
     */
    private ICTDeviceDetailsBean mConnectedICTDevice;
    /**
     * Bound LE service; null before binding completes and after unbinding, and then reads, writes
     * and notification requests are skipped.
     */
    private BluetoothLeService mBluetoothLeService;

    private Intent gattServiceIntent;
    /**
     * Bytes the start of a type 0x03 service list in the advertising record must match for a
     * device to be reported.
     */
    private static final byte[] scanUUID1 = new byte[]{0x11, 0x23};

    /**
     * Each listener is replaced by the call that takes it and kept until replaced; disconnecting
     * does not clear them.
     */
    private PasswordAuthenticationListener mPasswordAuthenticationListener;

    private ConnectedICTBandStateListener mConnectedICTBandStateListener;

    private ICTBandCouldUpdateFirmwareListener mICTBandCouldUpdateFirmwareListener;

    private ICTBandListener mICTBandListener;

    private ICTBandSyncDataListener mICTBandSyncDataListener;

    private ICTBandsendThresholdStateListener mICTBandsendThresholdStateListener;

    private ICTBandsendMonitorStateListener mICTBandsendMonitorStateListener;

    private ICTBandsendUserInfoStateListener mICTBandsendUserInfoStateListener;

    private ICTBandElecStateListener mICTBandElecStateListener;
    // 获取运动数据监听器
    private ICTBandSportListener mICTBandSportListener;

    private ICTBandChangeNameListener mICTBandChangeNameListener;

    private ICTBandMeasureListener mICTBandMeasureListener;

    private ICTBandDetailsInfoListener mICTBandDetailsInfoListener;

    // 扫描设备

    private DiscoveryICTBandListener mLeScanListener;

    // Handler
    Handler mHandler = null;

    /*-----------------------------------------------------------------------------------------------------*/
    /*-----------------------------------------------------------------------------------------------------*/

    /*------------------------------固件升级接口-----------------------------------*/
    private List<BodyInfoBean> collectDatas;
    /**
     * Bits of parameters received since beginMeasuring; compared with measureParameter in
     * single-collect mode.
     */
    private short isCheckupDataOk = 0;
    /**
     * Bits requested by beginMeasuring.
     */
    private short measureParameter = 0;
    /**
     * Downloaded firmware modules in upgrade order; filled only once every download has succeeded.
     */
    private List<FiremareModBean> upgradeInfos;

    /**
     * True when beginMeasuring got breathDatas 1: readings are held until complete or timed out.
     */
    private boolean isSingleCollect = false;
    /**
     * Set by beginMeasuring so the parameter write acknowledgement enables the data notification
     * once.
     */
    private boolean isBeginMeasuring = false;
    /**
     * 60-second timeout posted by beginMeasuring; hands over whatever readings arrived through
     * message 0.
     */
    private Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(mDelayRunnable);
            mHandler.sendEmptyMessage(0);
        }
    };
    /**
     * False means the next battery packet longer than one byte also carries firmware versions.
     */
    private boolean isElcReceved = false;

    /**
     * Index of the module being downloaded, or -1 after a failed download.
     */
    private int crtDownIndex = 0;
    private boolean isUpdating = false;
    /**
     * Module count, set only after all downloads succeed; 0 means no update is ready.
     */
    private int updateTotalCnt = 0;
    /**
     * Modules already started in this upgrade run.
     */
    private int updateCrtCnt = 0;

    /**
     * Reports 0 when firmware modules have been downloaded and -1 otherwise, and records that the
     * check was made so updateFiremare may proceed. Downloads start from the version report, so
     * they may still be running when this is called.
     */
    @Override
    public void updateFiremareCheck(ICTBandCouldUpdateFirmwareCheckListener checkUpdateCB)
            throws Exception {
        checkPwdConState();
        if (checkUpdateCB == null) {
            throw new IllegalArgumentException("参数为空异常!");
        }

        isUpdateFiremareChecked = true;
        if (updateTotalCnt > 0) {
            checkUpdateCB.updateCheckState(0);
        } else {
            checkUpdateCB.updateCheckState(-1);
        }
    }

    private String sid;

    @Override
    public void updateFiremare(ICTBandCouldUpdateFirmwareListener mICTBandCouldUpdateFirmwareListener, String sid) throws Exception {
        // The session id is kept for later version requests even if the checks below throw.
        this.sid = sid;
        checkPwdConState();
        checkIsUpdatedChecked();

        // Does nothing and reports nothing when no modules are ready.
        if (updateTotalCnt > 0) {
            this.mICTBandCouldUpdateFirmwareListener = mICTBandCouldUpdateFirmwareListener;
            isUpdating = false;
            checkUpdateState();
        }
    }

    /**
     * Sends the hardware version and five firmware versions as JSON nested under "parameters"; on
     * a result of "0" it sorts the returned modules with MultFiremareModComparator and downloads
     * them in that order.
     */
    private void checkFiremareVersion() {
        try {
            String url = System.getProperty("host.api.band.example", "https://api.band.example:9091")
                    + "/plugins/ictService/getmultfirmware?jid=user@band.example/mobile"
                    + (sid == null ? "" : "&sid=" + sid);

            Map<String, Object> map = null;
            Map<String, Object> map2 = null;

            map = new HashMap<String, Object>();
            map.put("deviceType", "Redhare");
            map.put("deviceHWVersion", mConnectedICTDevice.gethWVersion());
            map.put("redhare_MA_App", mConnectedICTDevice.getFirmwareMAVersion());
            map.put("redhare_MA_Boot", mConnectedICTDevice.getFirmwareMBVersion());
            map.put("redhare_MB_App", mConnectedICTDevice.getFirmwareMCVersion());
            map.put("redhare_MB_Boot", mConnectedICTDevice.getFirmwareMDVersion());
            map.put("redhare_MB_SD", mConnectedICTDevice.getFirmwareMEVersion());

            Gson gson = new Gson();
            String json = gson.toJson(map);
            map2 = new HashMap<String, Object>();
            map2.put("parameters", json);

            json = gson.toJson(map2);
            Log.d(TAG, json);

            StringEntity entity = new StringEntity(json.toString(), "utf-8");
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");

            AbRequestParams requestParams = new AbRequestParams();
            requestParams.setmStringEntity(entity);
            AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(mContext);
            mAbHttpUtil.post(url, requestParams,
                    new AbStringHttpResponseListener() {

                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(int statusCode, String content) {
                            if (statusCode == HttpStatus.SC_OK && !TextUtils.isEmpty(content)) {
                                Gson gson = new Gson();
                                try {
                                    MultFiremareVersionInfo resultInfo = gson.fromJson(content, MultFiremareVersionInfo.class);
                                    // Any result other than "0" is logged and no download starts.
                                    if (resultInfo != null && !resultInfo.getResult().equals("0")) {
                                        Log.w(TAG, "getmultfirmwareinfo" + content);
                                        return;
                                    }

                                    List<FiremareModBean> modInfoList = resultInfo.getInfo();
                                    if (modInfoList != null && !modInfoList.isEmpty()) {
                                        Collections.sort(modInfoList, new MultFiremareModComparator());
                                        // Downloads restart from the first module on every
                                        // successful response.
                                        crtDownIndex = 0;
                                        downFiremareMod(modInfoList);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, String content,
                                              Throwable error) {
                            Log.d("TAG", content);
                        }

                        public void onFinish() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads infos[crtDownIndex] on a new thread, which then starts another thread for the next
     * module, so modules are fetched one after another. A failed download sets crtDownIndex to -1
     * and ends the chain with updateTotalCnt unchanged.
     */
    private void downFiremareMod(final List<FiremareModBean> infos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = infos.get(crtDownIndex).getDownURL();
                // The file name is the last path segment of the URL; checkUpdateState derives the
                // same name to find the file.
                String fileName = url.substring(
                        url.lastIndexOf("/") + 1, url.length());
                Log.d(TAG, "start downFiremareMod.url=" + url);
                int flag = AbFileUtil.downloadUpdateFile(url, fileName, mContext, false);
                if (flag == -1) {
                    crtDownIndex = -1;
                } else {
                    crtDownIndex++;
                }
                Log.d(TAG, "end downFiremareMod.crtDownIndex=" + crtDownIndex);
                if (crtDownIndex == -1) {
                    Log.e(TAG, "downFiremareMod 下载过程 有问题!");
                } else if (crtDownIndex == infos.size()) {
                    // Only after the last module is an update ready to report; updateCrtCnt
                    // restarts at 0.
                    updateTotalCnt = infos.size();
                    updateCrtCnt = 0;

                    // Collections.copy needs a destination at least as long as the source, so the
                    // list is pre-filled with as many nulls as there are modules.
                    upgradeInfos = new ArrayList<FiremareModBean>(
                            Arrays.asList(new FiremareModBean[infos.size()]));
                    Collections.copy(upgradeInfos, infos);
                } else if (crtDownIndex < infos.size()) {
                    downFiremareMod(infos);
                }
            }
        }).start();
    }


    /**
     * Starts the next downloaded module, or reports 0 once all updateTotalCnt modules have been
     * sent. It runs once from updateFiremare and again each time the band reconnects after a
     * module, through the time-sync acknowledgement in auto-connect mode.
     */
    private void checkUpdateState() {
        Log.w(TAG, "checkUpdateState.updateCrtCnt=" + updateCrtCnt
                + " updateTotalCnt=" + updateTotalCnt);
        if (updateCrtCnt < updateTotalCnt) {
            String url = upgradeInfos.get(updateCrtCnt).getDownURL();
            String fileName = url.substring(
                    url.lastIndexOf("/") + 1, url.length());
            upgradeStart(fileName);
            // Counted up after starting, so updateProgress sees the module in progress numbered
            // from 1.
            updateCrtCnt++;
            isUpdating = true;
        } else {
            if (mICTBandCouldUpdateFirmwareListener != null) {
                mICTBandCouldUpdateFirmwareListener
                        .updateResultState(0);
            }
        }
    }

    /**
     * High nibble of the frame flag byte, chosen from the module file name in upgradeFirmare.
     */
    private volatile int frameFlagH = 0;
    /**
     * Last frame sent, kept so a resend request (ready code 3) can repeat it.
     */
    private volatile byte[] lastFrameBytes = null;
    /**
     * Payload bytes sent so far for this module, for progress.
     */
    private volatile int lastFrameBytesCnt = 0;
    /**
     * Length of the current module file.
     */
    private volatile long upgradeFileLen = 0;
    /**
     * Reader for the current module file; closed at end of file, on a failed ready message and
     * when a new start frame is sent.
     */
    private volatile FileInputStream upgradeFileReader = null;

    /**
     * Records the module file and enables notification on the firmware characteristic; the
     * acknowledgement of that step makes the receiver send the start frame through upgradeFirmare.
     */
    public void upgradeStart(String fileName) {
        if (StringUtil.isEmpty(fileName)) {
            Log.w(TAG, "upgradeStart StringUtil.isEmpty(fileName)");
            return;
        }
        upgradeCrtFileName = fileName;
        isUpgradeStart = false;
        Log.e(TAG, "upgradeStart fileName=" + fileName);

        setCharacteristicNotificatioinByUuid(FIRMWARE_SERVICE_UUID, FIRMWARE_UPDATE_CHA_UUID);
    }

    /**
     * Builds and sends the start frame for the current module. The file name's second and third
     * underscore parts pick the target: MA/APP 0, MA/BOOT 1, MB/APP 2, MB/BOOT 3, MB/SD 4. That
     * value goes in the high nibble with 1 in the low nibble, so MB/SD gives 0x41. The frame is 0,
     * 4, flag, flag and two zero bytes.
     */
    public int upgradeFirmare() {
        String[] MonthDateTime = upgradeCrtFileName.split("_");

        // A name with fewer than three underscore parts throws here; an unknown part keeps the
        // previous frameFlagH.
        if ("MA".equalsIgnoreCase(MonthDateTime[1])) {
            if ("BOOT".equalsIgnoreCase(MonthDateTime[2])) {
                frameFlagH = 1;
            } else if ("APP".equalsIgnoreCase(MonthDateTime[2])) {
                frameFlagH = 0;
            }
        } else if ("MB".equalsIgnoreCase(MonthDateTime[1])) {
            if ("BOOT".equalsIgnoreCase(MonthDateTime[2])) {
                frameFlagH = 3;
            } else if ("APP".equalsIgnoreCase(MonthDateTime[2])) {
                frameFlagH = 2;
            } else if ("SD".equalsIgnoreCase(MonthDateTime[2])) {
                frameFlagH = 4;
            }
        }

        byte frameFlagAL = (1);
        byte frameFlagFH = (byte) (frameFlagH << 4);

        frameFlagFH = (byte) (frameFlagFH | frameFlagAL);

        byte frameFlagL = frameFlagFH;
        byte frameFlag = frameFlagFH;

        // 第一阶段
        byte[] frame = new byte[3 + 3];
        // 总长度
        frame[0] = (0);
        frame[1] = (4);
        frame[2] = frameFlag;
        frame[3] = (frameFlagL);

        // 写入
        writeCharacteristic(FIRMWARE_SERVICE_UUID, FIRMWARE_UPDATE_CHA_UUID, frame);

        // Any old reader is closed so the first ready message opens the module file afresh.
        if (upgradeFileReader != null) {
            try {
                upgradeFileReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        upgradeFileReader = null;
        lastFrameBytes = null;
        lastFrameBytesCnt = 0;
        return 0;
    }

    /**
     * 开始写入文件数据
     */
    private void startWrtFirmareFileData(int firmwareReadyCode) {
        // Handles a ready message. Code 2 reads up to 512 bytes of the module and builds a frame:
        // 2-byte length (payload + 3), type byte 2, payload, and a 2-byte CRC16 of the CRC32 of
        // the payload. Code 3 skips the read and sends lastFrameBytes again. At end of file it
        // sends the end frame and switches to auto-connect.
        try {
            final int FRAME_LEN_MAX = 512;
            if (firmwareReadyCode == 0x02) {
                // The module file is opened on the first frame request.
                if (upgradeFileReader == null) {
                    upgradeFileLen = UpdateFileUtil.getFileLen(mContext, upgradeCrtFileName);

                    upgradeFileReader = UpdateFileUtil.openUpgradeFile(mContext, upgradeCrtFileName);
                }

                // An empty or missing module stops here with no callback.
                if (upgradeFileLen <= 0) {
                    Log.e(TAG, "固件文件长度为0");
                    return;
                }

                //写入数据
                byte[] writeBuff = new byte[FRAME_LEN_MAX];

                //获取头部
                byte[] header = new byte[3];

                int readLen = upgradeFileReader.read(writeBuff);
                if (readLen == -1) {
                    // 文件读取完毕，发送结束帧
                    byte frameFlagFH = (byte) (frameFlagH << 4);
                    byte frameFlagAL = (1);
                    frameFlagFH = (byte) (frameFlagFH | frameFlagAL);

                    // The end frame differs from the start frame only in byte 3, which is 4 here.
                    byte frameFlagL = (byte) 4;
                    byte frameFlag = frameFlagFH;

                    // 总长度
                    byte[] frame = new byte[3 + 3];
                    frame[0] = (0);
                    frame[1] = (4);

                    frame[2] = frameFlag;
                    frame[3] = (frameFlagL);

                    // 写入
                    writeCharacteristic(FIRMWARE_SERVICE_UUID, FIRMWARE_UPDATE_CHA_UUID, frame);

                    if (upgradeFileReader != null) {
                        upgradeFileReader.close();
                        upgradeFileReader = null;
                    }
                    lastFrameBytes = null;
                    lastFrameBytesCnt = 0;
                    // Auto-connect mode makes the receiver rebind after the next disconnect,
                    // replay the stored PIN and time sync, and then call checkUpdateState for the
                    // next module.
                    autoConnect();
                    return;
                } else {
                    // Example: 512 bytes read gives length field 515 and a frame of 3 + 512 + 2 =
                    // 517 bytes.
                    byte[] datalenArr = ByteUtil.short2Byte((short) (readLen + 3));

                    header[0] = datalenArr[0];
                    header[1] = datalenArr[1];
                    header[2] = (2);

                    byte[] tempbuffer = ByteUtil.cutByte(writeBuff, 0, readLen);

                    byte[] tempTotalFrame = ByteUtil.byteMerger(header, tempbuffer);
                    byte[] crcbuffer = ByteUtil.short2Byte(
                            CodecUtil.getCrc16(CodecUtil.getCrc32(tempbuffer)));

                    lastFrameBytes = ByteUtil.byteMerger(tempTotalFrame, crcbuffer);
                    // Counted only for newly read data, so a resend does not advance progress.
                    lastFrameBytesCnt += readLen;
                }
            }

            Log.w(TAG, "lastFrameBytesCnt=" + lastFrameBytesCnt);

            if (mBluetoothLeService != null) {
                BluetoothGattCharacteristic mChar =
                        mBluetoothLeService.getCharacteristicByUuid(FIRMWARE_SERVICE_UUID, FIRMWARE_UPDATE_CHA_UUID);
                if (mChar != null) {
                    // Frames are written without response; the band's next ready notification
                    // paces the transfer instead of write acknowledgements.
                    mBluetoothLeService.wirteCharacteristicOnNoResponse(mChar, lastFrameBytes);
                } else {
                    Log.e(TAG, "startWrtFirmareFileData失败！" + FIRMWARE_UPDATE_CHA_UUID.toString());
                }
            } else {
                Log.w(TAG, "startWrtFirmareFileData mBluetoothLeService != null");
            }

            {
                // 升级进度
                int progressV = (int) (lastFrameBytesCnt * 100f / upgradeFileLen);
                // Progress is per module: 1024 of 4096 bytes sent gives 25, reported with module
                // updateCrtCnt of updateTotalCnt.
                if (mICTBandCouldUpdateFirmwareListener != null) {
                    mICTBandCouldUpdateFirmwareListener.updateProgress(updateCrtCnt, updateTotalCnt, progressV);
                }
            }
        } catch (Exception e) {
            // Read or write errors end the upgrade with -1.
            e.printStackTrace();
            if (mICTBandCouldUpdateFirmwareListener != null) {
                mICTBandCouldUpdateFirmwareListener.updateResultState(-1);
            }
        }
    }

    /*------------------------------固件升级接口-----------------------------------*/

    @Override
    public void changeICTBandName(String newBandName,
                                  ICTBandChangeNameListener ictBandNameCB) throws Exception {
        // Needs an authenticated link. A UTF-8 name of 15 bytes or more is refused with -1 and
        // nothing is written; five three-byte characters make 15 bytes and are refused. Success
        // comes from the write acknowledgement, which also updates the local device name.
        checkPwdConState();

        if (TextUtils.isEmpty(newBandName)) {
            throw new IllegalArgumentException("参数为空异常!");
        }
        mICTBandChangeNameListener = ictBandNameCB;

        int nameLenght = newBandName.getBytes("UTF-8").length;
        if (nameLenght >= 15) {
            if (mICTBandChangeNameListener != null) {
                mICTBandChangeNameListener.changeBandName(-1);
            }
            return;
        }

        writeCharacteristic(BleConst.DEVICE_INFO_SERVICE_UUID,
                BleConst.DEVICE_INFO_NAME_CHA_UUID, newBandName.getBytes("UTF-8"));
    }



    /*------------------------------各种协议接口-----------------------------------*/
    @Override
    public void requestAuthenticationPwd() throws Exception {
        // Writes "0000" to the PIN characteristic; for this value the receiver does not enable the
        // result notification, unlike for a real PIN.
        checkConState();
        writeCharacteristic(AUTHENTICATION_SERVICE_UUID, AUTHENTICATION_PWD_UUID,
                "0000".getBytes());
    }

    @Override
    public void sendWithPwdToBand(
            String pwd,
            PasswordAuthenticationListener mPasswordAuthenticationListener)
            throws Exception {
        // Normal use checks and stores the PIN and listener; in auto-connect mode the stored PIN
        // is resent and the listener argument may be null.
        checkConState();
        if (!isAutoConnect) {
            if (TextUtils.isEmpty(pwd)
                    || mPasswordAuthenticationListener == null) {
                throw new IllegalArgumentException("参数为空异常");
            }

            // Only digits are allowed, and "0000" is refused because the receiver treats that
            // value as the requestAuthenticationPwd request.
            if (!TextUtils.isDigitsOnly(pwd) || "0000".equals(pwd)) {
                throw new IllegalArgumentException("pwd只能为大于0数字字符串");
            }

            this.mPasswordAuthenticationListener = mPasswordAuthenticationListener;
            mConnectedICTDevice.setPwd(pwd);
        }
        // The verdict arrives later on the authentication result notification, which is enabled
        // when this write is acknowledged.
        writeCharacteristic(AUTHENTICATION_SERVICE_UUID, AUTHENTICATION_PWD_UUID,
                mConnectedICTDevice.getPwd().getBytes());
        Log.w(TAG, "sendWithPwdToBand");
    }

    @Override
    public void getICTBandDetailsInfo(ICTBandDetailsInfoListener mICTBandDetailsInfoListener)
            throws Exception {
        // The reply arrives as a data broadcast for DEVICE_BASISINFO_CHA_UUID; parsing it enables
        // the battery notification, and the listener is called after the battery packet adds the
        // firmware versions.
        checkPwdConState();
        if (mICTBandDetailsInfoListener == null) {
            throw new IllegalArgumentException("参数为空异常");
        }
        this.mICTBandDetailsInfoListener = mICTBandDetailsInfoListener;
        readCharacteristicByUuid(DEVICE_INFO_SERVICE_UUID,
                BleConst.DEVICE_BASISINFO_CHA_UUID);
    }

    @Override
    public void syncTimeWithICTBand() throws Exception {
        // Writes the current time from DateUtil.getMyByteCrtTime; it also runs automatically after
        // a successful PIN, and its acknowledgement drives the auto-connect path.
        checkPwdConState();

        byte[] curTime = DateUtil.getMyByteCrtTime();

        byte[] mynnbuffer = new byte[4];
        mynnbuffer[0] = 0x23;
        mynnbuffer[1] = 0x01;
        mynnbuffer[3] = 0x23;

        Log.d(TAG, Build.MODEL + "手机连接");
        // On one specific handset model, matched through Build.MODEL, four extra bytes are
        // appended to the time.
        if ("GT-I9152P".equals(Build.MODEL)) {
            curTime = ByteUtil.byteMerger(curTime, mynnbuffer);
        }

        writeCharacteristic(DEVICE_INFO_SERVICE_UUID,
                BleConst.DEVICE_INFO_CURRENT_TIME_UUID, curTime);
    }

    @Override
    public void sendThresholdToICTBand(List<ThresholdBean> thresholdBeanList,
                                       ICTBandsendThresholdStateListener mICTBandsendThresholdStateListener)
            throws Exception {
        // Encodes each threshold entry as its own message and sends them one at a time, each
        // acknowledgement sending the next; after the last one the listener gets 0 outside
        // auto-connect mode.
        checkPwdConState();

        if (thresholdBeanList == null
                || thresholdBeanList.size() == 0
                || mICTBandsendThresholdStateListener == null) {
            throw new IllegalArgumentException("参数为空异常");
        }

        int crtThresholdLen = thresholdBeanList.size();


        thresholdByteData = new byte[crtThresholdLen][];

        for (int i = 0; i < crtThresholdLen; i++) {
            // The two placeholder characters are overwritten below with the body length.
            StringBuffer thresholdStrBuffer = new StringBuffer("00");
            ThresholdBean thresholdBean = thresholdBeanList.get(i);
            int thresholdId = BitUtils.getPosBitValue(thresholdBean.getThresholdId(), 1) + 1;//eg:02第一位详细1 的阀值
            // 文件拼装
            if (thresholdBean.getThresholdId() == 4) {
                // The entry with ID 4 sends lowLimt, less, little, highLimt; all others send
                // lowLimt, little, big, highLimt, each truncated to int and joined by '#'.
                thresholdStrBuffer.append(thresholdId
                        + "#" + (int) thresholdBean.getLowLimt()
                        + "#" + (int) thresholdBean.getLess()
                        + "#" + (int) thresholdBean.getLittle()
                        + "#" + (int) thresholdBean.getHighLimt());
            } else {
                thresholdStrBuffer.append(thresholdId
                        + "#" + (int) thresholdBean.getLowLimt()
                        + "#" + (int) thresholdBean.getLittle()
                        + "#" + (int) thresholdBean.getBig()
                        + "#" + (int) thresholdBean.getHighLimt());
            }

            byte[] thresholdByte = thresholdStrBuffer.toString().getBytes();

            // The length excludes the two header bytes: "00" plus "1#60#70#80#90" is 15 bytes, so
            // the header holds 13.
            byte[] thresholdLenArr = ByteUtil.short2Byte((short) (thresholdByte.length - 2));
            thresholdByte[0] = thresholdLenArr[0];
            thresholdByte[1] = thresholdLenArr[1];

            thresholdByteData[i] = thresholdByte;
        }


        // These counters are shared with the monitor upload, so only one of the two uploads can
        // run at a time; here they count entries, not bytes.
        crtMonitorByteTotallen = (short) crtThresholdLen;
        crtMonitorBytelen = 0;


        this.mICTBandsendThresholdStateListener = mICTBandsendThresholdStateListener;

        writeThresholdByteData();
    }


    /**
     * Sends the next threshold entry; after the last one, the next acknowledgement resets the
     * counters and reports 0.
     */
    private void writeThresholdByteData() {
        // A zero total means no upload is running, so stray acknowledgements are ignored.
        if (crtMonitorByteTotallen == 0) {
            return;
        }

        if (crtMonitorBytelen >= crtMonitorByteTotallen) {
            crtMonitorBytelen = 0;
            crtMonitorByteTotallen = 0;
            thresholdByteData = null;

            if (mICTBandsendThresholdStateListener != null) {
                if (!isAutoConnect)
                    mICTBandsendThresholdStateListener.sendThresholdState(0);
            }
            return;
        }

        try {
            Log.w(TAG, "writeThresholdByteData:" + new String(thresholdByteData[crtMonitorBytelen], "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 定制发送
        writeCharacteristic(SETTINGS_SERVICE_UUID,
                BleConst.SETTINGS_THRESHOLD_LIMIT_CHA_UUID,
                thresholdByteData[crtMonitorBytelen]);

        // Advanced after the write so the acknowledgement handler sends the following entry.
        crtMonitorBytelen++;
    }

    /**
     * Position and total of the current upload: entries for thresholds, bytes for the monitor
     * plan.
     */
    private short crtMonitorBytelen = 0;
    private short crtMonitorByteTotallen = 0;

    /**
     * Encodes the monitor plan as '|'-separated text between '#' markers, with a 2-byte length in
     * front, and sends it in 20-byte slices paced by write acknowledgements.
     */
    @Override
    public void sendMonitorToICTBand(MonitorBean monitorBean,
                                     ICTBandsendMonitorStateListener mICTBandsendMonitorStateListener)
            throws Exception {
        checkPwdConState();

        if (monitorBean == null
                || mICTBandsendMonitorStateListener == null) {
            throw new IllegalArgumentException("参数为空异常");
        }

        this.mICTBandsendMonitorStateListener = mICTBandsendMonitorStateListener;

        StringBuffer monitorStrBuffer = new StringBuffer();

        //采样频率
        monitorStrBuffer.append("#" + monitorBean.getTimeinterval() + "|");//测量周期(s)|

        //编码正常的数值
        int startTime = monitorBean.getStartTime();
        int endTime = monitorBean.getEndTime();
        String strTime = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss").format(new Date());
        String sStart = DateUtil.doubleChangeTime((double) startTime);

        String sEnd = DateUtil.doubleChangeTime((double) endTime);

        // Characters 11 to 16 are the HH:mm part when doubleChangeTime returns yyyy-MM-dd HH:mm:ss
        // text.
        String startTimeStr = sStart.substring(11, 16);
        String endTimeStr = sEnd.substring(11, 16);
        // A window that ends before it starts crosses midnight and is sent as two ranges: 22:00 to
        // 06:00 becomes "22:00-24:00,00:00-06:00".
        if (endTimeStr.compareTo(startTimeStr) < 0) {
            monitorStrBuffer.append(startTimeStr + "-" + "24:00"
                    + "," + "00:00"
                    + "-" + endTimeStr + "|");
        } else {
            monitorStrBuffer.append(startTimeStr + "-" + endTimeStr + "|");
        }

        // 是否暂停
        int isPause = monitorBean.getIsPause() == 0 ? 1 : 0;

        monitorStrBuffer.append("1111111" + "|0|");//1111111:编码正常数值 |0:编码正常标识

        // 日志监控同紧急报警参数值编码一致
        if (monitorBean.getMonitorID() == 7) {
            // Monitor ID 7 sends the fixed code 110; others send the parameter type in binary, so
            // type 5 becomes "101".
            monitorStrBuffer.append("110" + "|");//9.日志时为:110
        } else {
            monitorStrBuffer.append(Integer.toBinaryString(monitorBean.getParamType()) + "|");
        }

        // 紧急测量参数
        int emergencyParamId = monitorBean.getEmergencyParamID();
        // Emergency parameters are always sent as disabled.
        monitorStrBuffer.append("000" + "|0|0|");//紧急报警参数（默认不启用紧急报警）

        StringBuffer finalMonitorStrBuf = new StringBuffer();

        // isPause is sent inverted: a bean value of 0 sends 1, anything else sends 0.
        monitorStrBuffer.append(isPause);

        monitorStrBuffer.append("|" + monitorBean.getDeviceRemoteType());//设备类型
        // 设备模式
        monitorStrBuffer.append("|" + monitorBean.getMonitorID());//设备模式ID

        monitorStrBuffer.append("|" + 3600);//采样窗口：单位s

        monitorBean.getMonitorID();

        monitorStrBuffer.append("|0|0|");
        monitorStrBuffer.append("#");// 文件停止

        finalMonitorStrBuf.append("00");
        finalMonitorStrBuf.append(monitorStrBuffer);

        // The length counts the characters of the body without the two placeholder bytes; it
        // equals the byte count only for ASCII text.
        byte[] syncArrbuf = ByteUtil.short2Byte((short) monitorStrBuffer.length());

        monitorByteData = null;
        byte[] beforeMonitorByteData = finalMonitorStrBuf.toString().getBytes();
        monitorByteData = beforeMonitorByteData;

        monitorByteData[0] = syncArrbuf[0];
        monitorByteData[1] = syncArrbuf[1];
        Log.w("TAG", "写入方案" + finalMonitorStrBuf.toString());

        {
            // Here the shared counters count bytes, unlike the threshold upload.
            crtMonitorByteTotallen = (short) monitorByteData.length;
            crtMonitorBytelen = 0;

            writeMonitorByteData();
        }
    }

    /**
     * Sends the next 20-byte slice of monitorByteData. Example with 45 bytes: slices 0-20 and
     * 20-40, then 40-45 with tempLen 45 - 60 + 20 = 5; the next acknowledgement finds 60 >= 45 and
     * reports 0.
     */
    private void writeMonitorByteData() {
        if (crtMonitorByteTotallen == 0) {
            return;
        }

        if (crtMonitorBytelen >= crtMonitorByteTotallen) {
            monitorByteData = null;
            if (mICTBandsendMonitorStateListener != null) {
                if (!isAutoConnect)
                    mICTBandsendMonitorStateListener.sendMonitorState(0);
            }
            return;
        }

        short tempLen = 20;
        crtMonitorBytelen += tempLen;

        if (crtMonitorBytelen >= crtMonitorByteTotallen) {
            tempLen = (short) (crtMonitorByteTotallen - crtMonitorBytelen + tempLen);
        }

        byte[] tempMonitorByte = monitorByteData;
        byte[] tempMonotorByteSub = ByteUtil.cutByte(tempMonitorByte,
                crtMonitorBytelen - 20,
                crtMonitorBytelen - 20 + tempLen);

        // 定制发送
        writeCharacteristic(MONITOR_TEMPLATE_SERVICE_UUID,
                MONITOR_TEMPLATE_SET_CHA_UUID,
                tempMonotorByteSub);
    }

    /**
     * Sends height, weight, age and sex through setBleAlarm(1); the acknowledgement of that write
     * calls the listener with 0 outside auto-connect mode.
     */
    @Override
    public void sendUserInfoToICTBand(UserInfoBean userInfoBean,
                                      ICTBandsendUserInfoStateListener mICTBandsendUserInfoStateListener)
            throws Exception {
        checkPwdConState();
        if (userInfoBean == null
                || mICTBandsendUserInfoStateListener == null) {
            throw new IllegalArgumentException("参数为空异常");
        }
        this.mICTBandsendUserInfoStateListener = mICTBandsendUserInfoStateListener;
        setBleAlarm(1, userInfoBean);
    }

    private void setBleAlarm(int sType) {
        setBleAlarm(sType, null);
    }

    /**
     * Sets isSportGetData and performs the matching warning-characteristic action; the receiver
     * reads isSportGetData when the action is acknowledged to decide what follows.
     */
    private void setBleAlarm(int sType, UserInfoBean userInfoBean) {
        isSportGetData = sType;

        if (isSportGetData == 4) {
            // 开始
            byte[] sportStart = new byte[1];
            sportStart[0] = ((4));
            writeCharacteristic(ALARM_SERVICE_UUID, WARNING_CHA_UUID,
                    sportStart);
        } else if (isSportGetData == 3) {
            // 停止
            byte[] sportEnd = new byte[1];
            sportEnd[0] = ((1));
            writeCharacteristic(ALARM_SERVICE_UUID, WARNING_CHA_UUID, sportEnd);
        } else if (isSportGetData == 2) {
            // 启动运动数据监听
            setCharacteristicNotificatioinByUuid(BleConst.ALARM_SERVICE_UUID,
                    BleConst.WARNING_CHA_UUID);
        } else if (isSportGetData == 1) {//设置用户信息
            // 发送用户信息
            byte[] msgHeader = new byte[3];
            // The message is a 3-byte header followed by four 3-byte items, each an index and a
            // 2-byte value: 1 height, 2 weight, 3 age, 4 sex.
            ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
            try {
                // 头部
                outBuffer.write(msgHeader);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 依次写入身高、体重、年龄、性别
            for (int index = 1; index < 5; index++) {
                byte[] itemMsg = new byte[3];
                itemMsg[0] = (byte) index;

                // Values are cast to short before encoding.
                short userDefStr = 0;
                try {
                    if (index == 1) {
                        userDefStr = (short) userInfoBean.getHeight();
                    } else if (index == 2) {
                        userDefStr = (short) userInfoBean.getWeight();
                    } else if (index == 3) {
                        userDefStr = (short) userInfoBean.getAgevalue();
                    } else if (index == 4) {
                        userDefStr = (short) userInfoBean.getSex();

                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                byte[] realUserDefStr = ByteUtil.short2Byte(userDefStr);
                itemMsg[1] = realUserDefStr[0];
                itemMsg[2] = realUserDefStr[1];

                try {
                    outBuffer.write(itemMsg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            byte[] ffbuffer = outBuffer.toByteArray();

            // 设置头部
            byte[] ffbufferLen = ByteUtil.short2Byte((short) (outBuffer.size() - 3));
            // Header bytes 1-2 hold the body length: 15 bytes in all minus the 3 header bytes
            // gives 12; byte 0 stays zero.
            ffbuffer[1] = ffbufferLen[0];
            ffbuffer[2] = ffbufferLen[1];

            //发送数据
            writeCharacteristic(ALARM_SERVICE_UUID, WARNING_CHA_UUID, ffbuffer);
        }
    }

    /**
     * Set when the sync data notification is requested; the receiver writes 0x01 to the switch
     * characteristic on the next acknowledgement and clears it.
     */
    private boolean isSyncBegin = false;

    /**
     * Starts a sync: buffers are reset, then the data notification is enabled; its acknowledgement
     * writes 0x01 to the switch characteristic, after which segments stream into the receiver.
     */
    @Override
    public void beginSyncData(ICTBandSyncDataListener ictBandSyncDataCB)
            throws Exception {
        checkPwdConState();
        if (ictBandSyncDataCB == null) {
            throw new IllegalArgumentException("参数为空异常");
        }

        mICTBandSyncDataListener = ictBandSyncDataCB;

        clearNotifyData(false);

        wrtSyncDataOprt(true);
    }

    /**
     * 同步数据处理
     *
     * @param isFinshOpr 是否完成
     */
    private void wrtSyncDataOprt(boolean isFinshOpr) {
        // Also used after a CRC failure to restart the exchange.
        isSyncBegin = true;
        setCharacteristicNotificatioinByUuid(DATA_SYNC_SERVICE_UUID, DATA_SYNC_DATA_CHA_UUID);
    }


    /**
     * 开始采集数据
     */
    @Override
    public void beginMeasuring(short measureParam, int breathDatas,
                               ICTBandMeasureListener ictBandMeasureCB) throws Exception {
        // Starts a measurement and arms a 60-second timeout.
        checkPwdConState();

        if (ictBandMeasureCB == null) {
            throw new IllegalArgumentException("参数为空异常!");
        }

        // 判断参数
        if (((measureParam & (1 | 2 | 4)) == 0)
                || (breathDatas != 0 && breathDatas != 1)) {
            // measureParam must request at least one of bits 1, 2 or 4, and breathDatas must be 0
            // (deliver each reading) or 1 (wait for all requested bits); 5, for example, asks for
            // bits 1 and 4.
            throw new IllegalArgumentException("采集参数异常!");
        }

        // A fresh list per measurement; stopMeasuring sets it to null.
        collectDatas = new ArrayList<BodyInfoBean>();
        mICTBandMeasureListener = ictBandMeasureCB;
        measureParameter = measureParam;
        isCheckupDataOk = 0;
        if (breathDatas == 0) {
            isSingleCollect = false;
        } else {
            isSingleCollect = true;
        }
        // Makes the parameter write acknowledgement enable the data notification.
        isBeginMeasuring = true;

        // If the set is still incomplete after 60 seconds, the delayed runnable delivers whatever
        // arrived; the single-collect completion path removes it first.
        startCollectCheckupData(measureParam, (byte) breathDatas);
        //一分钟后 如果 测试结果 不完成 直接返回数据
        mHandler.postDelayed(mDelayRunnable, 60 * 1000);

    }

    /**
     * Sends the parameter bits as a 2-byte short followed by the mode byte; sending zeros is how
     * stopMeasuring ends a measurement.
     */
    public void startCollectCheckupData(short measureParam, byte breathDatas) {
        byte[] targetBytes = new byte[3];
        targetBytes[0] = ByteUtil.short2Byte(measureParam)[0];
        targetBytes[1] = ByteUtil.short2Byte(measureParam)[1];
        targetBytes[2] = breathDatas;

        writeCharacteristic(CHECKUP_SERVICE_UUID, CHECKUP_PARAM_CHA_UUID, targetBytes);
    }

    @Override
    public void stopMeasuring() throws Exception {
        // Drops pending readings, cancels the timeout and sends the zero command; isBeginMeasuring
        // is cleared so its acknowledgement does not enable the data notification again.
        checkPwdConState();

        if (collectDatas != null) {
            collectDatas = null;
        }

        isBeginMeasuring = false;
        mHandler.removeCallbacks(mDelayRunnable);
        startCollectCheckupData((short) 0, (byte) 0);
    }

    @Override
    public void getICTBandElec(ICTBandElecStateListener ictBandElecStateCB)
            throws Exception {
        // Registers the listener and enables the battery notification; clearing isElcReceved makes
        // the next long battery packet also refresh firmware versions and repeat the firmware
        // server check.
        checkPwdConState();

        if (ictBandElecStateCB == null) {
            throw new IllegalArgumentException("参数为空异常!");
        }

        isElcReceved = false;
        mICTBandElecStateListener = ictBandElecStateCB;
        setCharacteristicNotificatioinByUuid(DEVICE_INFO_SERVICE_UUID,
                DEVICE_INFO_ELECTRONIC_QUANTITY_UUID);
    }

    @Override
    public void getSportsData(ICTBandSportListener ictBandSportCB)
            throws Exception {
        // setBleAlarm(2) enables the warning notification; its acknowledgement writes value 1
        // through setBleAlarm(3), and sport data then arrives on that notification.
        checkPwdConState();

        if (ictBandSportCB == null) {
            throw new IllegalArgumentException("参数为空异常!");
        }

        mICTBandSportListener = ictBandSportCB;
        setBleAlarm(2);
    }

    /**
     * 回收
     */
    public void cancelReceiver() {
        // Unregisters the receiver added by connectICTBand; the exception from unregistering a
        // receiver that is not registered is caught and logged.
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(mGattUpdateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by updateFiremareCheck and required by updateFiremare; reset only by innerInit.
     */
    private boolean isUpdateFiremareChecked = false;

    /**
     * False until the first acknowledgement on the firmware characteristic sends the start frame.
     */
    private boolean isUpgradeStart = false;
    /**
     * Module file named by upgradeStart; its underscore parts select the frame flag.
     */
    private String upgradeCrtFileName = "";

    /**
     * Only sets the flag; the reconnect itself happens in the receiver on the next disconnect and
     * services-discovered broadcasts.
     */
    public void autoConnect() throws Exception {
        checkInit();

        isAutoConnect = true;
    }

    /**
     * While true, disconnects trigger a rebind, the PIN and time sync run without caller
     * callbacks, and the time-sync acknowledgement resumes the firmware upgrade and clears the
     * flag.
     */
    private boolean isAutoConnect = false;
}
