/*
 * Connects a wristband through the Sharkey SDK and fits it to the DeviceInfo interface, so the
 * GATT-style read, write and notify methods here only store the IDeviceCallback. scanBluetooth
 * collects SDK scan results into mScanDeviceLists and hands them over after 10 seconds.
 * connectDevice takes one of three paths. If the SDK is already connected, it reuses that link; if
 * the status calls for pairing, it shows a toast; otherwise it scans for the stored MAC and runs
 * handshake, pair, an optional pair confirm and connect on a worker thread. Both the
 * already-connected path and the status listener end in getData, which reads the latest step
 * record and the sleep data and pushes two JSON strings to the stored callback. If that callback
 * has not been stored yet, getData retries and then gives up.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.garbebex.sharkey.sdk.ISharkeyFunc;
import com.garbebex.sharkey.sdk.Sharkey;
import com.garbebex.sharkey.sdk.SharkeyFuncImpl;
import com.garbebex.sharkey.sdk.api.comm.ISharkeyCommApi;
import com.garbebex.sharkey.sdk.api.comm.bean.PedoData;
import com.garbebex.sharkey.sdk.api.comm.bean.PedoRes;
import com.garbebex.sharkey.sdk.api.conn.IScanListener;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyConnApi;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyConnListener;
import com.garbebex.sharkey.sdk.api.pedo.ISharkeyPedoApi;
import com.garbebex.sharkey.sdk.api.pedo.bean.SportsRes;
import com.garbebex.sharkey.sdk.api.sleep.bean.SleepDataBean;
import com.garbebex.sharkey.sdk.api.sleep.bean.SleepDetailBean;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WoQiShouHuanSdkInfo extends DeviceInfo {

    private final String TAG = getClass().getSimpleName();
    /**
     * Bound to the looper of the thread that constructs this object; it runs the 10-second scan
     * report and the 20-second connect timeout.
     */
    private Handler handler = new Handler();
    private String deviceName = "WoQiShouHuan";
    private String deviceMac = "";
    private IDeviceCallback mIDeviceCallback;//动态获取，并保存下来，用于回调
    /**
     * Toasts from the worker threads and the SDK status listener are posted here so they are shown
     * on the main thread.
     */
    private Handler handlerMain = new Handler(Looper.getMainLooper());

    private int scanStatus = 0;//1.scan 2.connect
    /**
     * Connect timeout. connectDevice posts it 20 s after it starts its own scan and cancels it
     * when the target MAC is seen. If it fires, the stored callback gets a failure with a null
     * gatt.
     */
    private Runnable scanDeFail = new Runnable() {
        @Override
        public void run() {
            if (callback != null) {
                callback.onConnectFailure(null);
            }
        }
    };


    public WoQiShouHuanSdkInfo(Context context, MMBluetooth mAsyncScanBluetooth) {
        super(context, mAsyncScanBluetooth);
        setDeviceName(deviceName);
        setDeviceMac(deviceMac);


        // Initialises the SDK with the application context, then takes its shared instance; every
        // later SDK call goes through iSharkeyFunc.
        SharkeyFuncImpl.init(context.getApplicationContext());
        iSharkeyFunc = SharkeyFuncImpl.getIns();
    }

    public WoQiShouHuanSdkInfo(Context context) {
        this(context, null);
    }

    private MMBleGattCallback callback;
    private IScanCallback mIScanCallback;

    @Override
    public void closeBluetoothGatt() {
        // Closes any GATT held by the shared MMBluetooth and also the SDK's own link, so both
        // connection routes are torn down.
        MMBluetooth bluetooth = MMBluetooth.getInstance(mContext);
        if (bluetooth != null) {
            bluetooth.closeBluetoothGatt();
        }
        iSharkeyFunc.conn().disConnect();
    }

    @Override
    public void stopScanBluetooth() {
        // Only resets the mode flag; it does not cancel the SDK scan or the delayed result report
        // that scanBluetooth posted.
        scanStatus = 0;
        BleLog.e(TAG, "stopScanBluetooth 1 ");
    }

    @Override
    public void scanBluetooth(IScanCallback mIScanCallback, long delayMillis) {
        this.mIScanCallback = mIScanCallback;
        scanStatus = 1;
        // Results from an earlier scan are dropped, so the report holds only devices seen in this
        // run.
        mScanDeviceLists.clear();
        iSharkeyFunc.scan().scan(new IScanListener() {
            @Override
            public List<String> exceptMac() {
                // No MAC is excluded from the scan.
                return null;
            }
            @Override
            public void onScan(Sharkey device, int errCode) {
                String deviceName = device.getName();
                String mac = device.getMac();
                BleLog.d(TAG, "device: " + deviceName + "  mac: " + mac);
                // Results without a MAC are skipped. Each kept entry maps the SDK's device fields,
                // with "device" set to null because the result is a Sharkey object rather than a
                // BluetoothDevice.
                if (!TextUtils.isEmpty(mac)) {
                    HashMap<String, Object> tempMap = new HashMap<>();
                    tempMap.put("device", null);
                    tempMap.put("name", deviceName);
                    tempMap.put("mac", mac);
                    tempMap.put("pairtype", device.getPairType());
                    tempMap.put("sernum", device.getSerNum());
                    tempMap.put("type", device.getType());
                    tempMap.put("typename", device.getTypeName());
                    tempMap.put("version", device.getVersion());
                    BleLog.d(TAG, "device: " + deviceName + "  mac: " + mac);
                    // The key has the form "name:mac". The first result for a key is kept and
                    // later duplicates are ignored.
                    if (!mScanDeviceLists.containsKey(deviceName + ":" + mac)) {
                        mScanDeviceLists.put(deviceName + ":" + mac, tempMap);
                    }
                }
            }



        });

        // After 10 seconds the collected map is handed to the scan callback as it is, even if it
        // is empty.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mIScanCallback.onScanResult(mScanDeviceLists);
            }
        }, 10000);
    }

    @Override
    public void connectDevice(final MMBleGattCallback callback, IScanCallback mIScanCallback, Activity mActivity, View mView) {
        scanStatus = 2;
        BleLog.e(TAG, "connectDevice bod ");
        this.callback = callback;
        this.mIScanCallback = mIScanCallback;
        getBluetooth();
        // Status 1 means the SDK link already exists, so success and services-discovered are sent
        // straight away with a null gatt, and data is fetched without a new scan.
        if (iSharkeyFunc.conn().getConnStatus() == 1) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    if(callback!=null) {
                        callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
                        callback.onServicesDiscovered(null, 3);
                    }
                    try {
                        // The one-second pause comes between those callbacks and getData. getData
                        // needs mIDeviceCallback to be set by then, or it falls into its retry
                        // loop.
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    getData(0);
                }
            }.start();
        } else if (iSharkeyFunc.conn().getConnStatus()  == 2) {
            // Status 2 only shows the pairing toast; no scan is started and no callback is called.
            handlerMain.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "请敲击两下手环配对！", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Any other status starts a fresh scan for the stored deviceMac, and scanDeFail
            // reports failure if that MAC is not seen within 20 seconds.
            handler.postDelayed(scanDeFail, 20000);
            iSharkeyFunc.scan().scan(new IScanListener() {
                // Only the first matching result starts a connection. The scan is not stopped, so
                // later results for the same MAC are ignored through this flag.
                private boolean matched = false;
                @Override
                public List<String> exceptMac() {
                    return null;
                }
                @Override
                public void onScan(final Sharkey device, int errCode) {
                    // Matching is exact, case-sensitive string equality against deviceMac as last
                    // set by setDeviceMac.
                    if (!matched && device.getMac().equals(deviceMac)) {
                        matched = true;
                        handler.removeCallbacks(scanDeFail);
                        // Each SDK step returns an int, with 0 for success, and any other value
                        // ends the chain with onConnectFailure. connect is reached only after
                        // handshake and pair, plus pairConfirm for number-code devices, have all
                        // returned 0.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                BleLog.d(TAG, "device: " + device.getName() + "  mac: " + device.getMac());

                                ISharkeyConnApi iSharkeyConnApi = iSharkeyFunc.conn();
                                // The listener is registered before the handshake, so the status
                                // changes caused by connect reach iSharkeyConnListener, which
                                // reports success and starts getData.
                                iSharkeyConnApi.setConnStatusListener(iSharkeyConnListener);

                                int ret = iSharkeyConnApi.handShake(device);
                                if (ret != 0) {
                                    BleLog.e("connFuncDemo", "Handshake fail!" + "Code is:" + ret);
                                    callback.onConnectFailure(null);
                                } else {
                                    BleLog.i("connFuncDemo", "Handshake succ!");

                                    ret = iSharkeyConnApi.pair();
                                    if (ret != 0) {
                                        BleLog.e("connFuncDemo", "pair fail!");
                                        callback.onConnectFailure(null);
                                    } else {
                                        // A number-code pair type needs a confirm step; a failed
                                        // confirm logs and sends a failure callback.
                                        if (device.getPairType() == Sharkey.PAIR_TYPE_NUMCODE) {

                                            String pairReqCode = "5050";
                                            ret = iSharkeyConnApi.pairConfirm(pairReqCode);
                                            if (ret != 0) {
                                                BleLog.e("connFuncDemo", "pairConfirm fail!");
                                                callback.onConnectFailure(null);
                                            } else {
                                                BleLog.i("connFuncDemo", "pairConfirm succ!");
                                                iSharkeyConnApi.connect(device);
                                            }
                                        } else {
                                            iSharkeyConnApi.connect(device);
                                        }
                                    }
                                }
                            }
                        }.start();
                    }
                }
            });
        }
    }


    /**
     * Shared SDK entry point set in the constructor; the conn, scan, comm, pedo and sleep APIs are
     * all taken from it when needed.
     */
    private ISharkeyFunc iSharkeyFunc;
    /**
     * Receives SDK connection status: 1 reports success and fetches data after a second, 2 shows
     * the pairing toast, 0 reports failure, and any other value is only logged. It uses the
     * callback stored by the most recent connectDevice.
     */
    private ISharkeyConnListener iSharkeyConnListener = new ISharkeyConnListener() {
        @Override
        public void connStatus(int connStatus) {
            BleLog.e(TAG, "connStatus " + connStatus);
            if (connStatus == 1){
                callback.onConnectSuccess(null, BluetoothProfile.STATE_CONNECTED);
                callback.onServicesDiscovered(null, 3);
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        getData(0);
                    }
                }.start();
            }else if (connStatus == 2){
                handlerMain.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "请敲击两下手环配对！", Toast.LENGTH_LONG).show();
                    }
                });
            }else if(connStatus == 0){
                callback.onConnectFailure(null);
            }
        }

    };



    /**
     * Reads the latest step record and the sleep data, and sends them as two JSON strings to
     * mIDeviceCallback. retry counts earlier attempts. A failed read or a null callback waits one
     * second and calls again, so getData(0) makes at most four attempts (retry 0 to 3) before
     * stopping without a callback. It blocks the calling worker thread while it waits.
     */
    private void getData(int retry) {
        BleLog.e(TAG, "getData " + retry+" "+mIDeviceCallback);
        ISharkeyCommApi iSharkeyCommApi = iSharkeyFunc.comm();
        iSharkeyCommApi.setTime();//设置手环时间
        PedoRes pedoRes = iSharkeyCommApi.getPedo(1);   //获取最后一条数据

        if(pedoRes.getRes()==0 && mIDeviceCallback!=null){
            PedoData pedoData = pedoRes.getPedoInfos().get(0);

            ISharkeyPedoApi sdkPedoApi = iSharkeyFunc.pedo();
            // Any record type other than 1 or 2 is treated as type 1, so the split branch below
            // applies to it.
            if (pedoData.getType() != 1 && pedoData.getType() != 2)
                pedoData.setType(1);

            // Distance and calories come from the SDK, using the height and weight in personBean.
            SportsRes dataPed =sdkPedoApi.getSportsRes(pedoData, personBean.getHeight(), personBean.getWeight());
            BleLog.e(TAG, " "+dataPed.getDistance() +" "+dataPed.getkCal());
            BleLog.e(TAG, " "+dataPed.getDistanceWalk() +" "+dataPed.getkCalWalk());
            BleLog.e(TAG, " "+dataPed.getDistanceRun() +" "+dataPed.getkCalRun());

            int step;
            float dist;
            int calorie;
            // Type 2 uses the combined totals; otherwise the run and walk parts are added. For
            // example, 300 run steps and 1200 walk steps give step 1500.
            if (pedoData.getType() == 2) {
                step = pedoData.getAllNumData();
                dist = dataPed.getDistance();
                calorie = dataPed.getkCal();
            }
            else {
                step = pedoData.getRunNumData() + pedoData.getWalkNumData();
                dist = dataPed.getDistanceRun() + dataPed.getDistanceWalk();
                calorie = dataPed.getkCalRun() + dataPed.getkCalWalk();
            }
            BleLog.e(TAG, "dist  "+dist +" calorie  "+calorie);

            //睡眠
            SleepDataBean sleepRet = iSharkeyFunc.sleep().analysisSleepData(iSharkeyCommApi.getSleepData());

            sleepRet.getSleep_time_total();
            int deepSleepTime = sleepRet.getSleep_time_deep();
            int lightSleepTime = sleepRet.getSleep_time_light();

            // One object is reused. The first payload goes out with deviceType 1, then deviceType
            // is overwritten with 2 and the sleep fields are added, so the second payload still
            // carries step, calorie and dist.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceType", 1);
                jsonObject.put("step", step + "");
                // Both values get one decimal, e.g. calorie 85 becomes "85.0" and dist 1.26
                // becomes "1.3"; step is sent as a string as well.
                jsonObject.put("calorie", new DecimalFormat("0.0").format(calorie));
                jsonObject.put("dist", new DecimalFormat("0.0").format(dist));
                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                BleLog.e(TAG, jsonObject.toString());
                jsonObject.put("deviceType", 2);
                jsonObject.put("deepSleep", deepSleepTime);
                jsonObject.put("lightSleep", lightSleepTime);
                // effectDuration and duration are both deep plus light; for example, 120 and 240
                // give 360. takeOff is always 0.
                jsonObject.put("effectDuration", deepSleepTime + lightSleepTime);
                jsonObject.put("takeOff", 0);
                jsonObject.put("duration", deepSleepTime + lightSleepTime);
                jsonObject.put("startMinutes", sleepRet.getStartMinutes());

                //入睡及起床时间
                List<SleepDetailBean> list= sleepRet.getDetailList();
                // start_at is the first segment's start and end_at is the last segment's end, both
                // in epoch milliseconds. With no segments, or with a null date, that key is left
                // out.
                if (list!= null && list.size()>0) {
                    SleepDetailBean item = list.get(0);
                    if (item != null) {
                        Date date = item.getSleepStartMinutes();
                        if (date != null) {
                            jsonObject.put("start_at", date.getTime());
                            BleLog.e(TAG, "start_at  " + date.getTime());
                        }
                    }
                    item = list.get(list.size()-1);
                    if (item != null) {
                        Date date = item.getSleepEndMinutes();
                        if (date!=null) {
                            jsonObject.put("end_at", date.getTime());
                            BleLog.e(TAG, "end_at  " + date.getTime());
                        }
                    }
                }
                mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
                BleLog.e(TAG, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            // Attempts with retry 0, 1 and 2 schedule one more call; a failure at retry 3 ends the
            // loop.
            if(retry<3){
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                getData(retry+1);
            }
        }
    }

    @Override
    public boolean isConnected() {
        BleLog.e(TAG, "isConnected "+0);
        // Any non-zero SDK status counts as connected, including status 2, the one that shows the
        // pairing toast.
        return iSharkeyFunc.conn().getConnStatus() != 0;
    }

    @Override
    public void setDevice(String deviceName, String deviceMac) {
        // The local copies are also updated because connectDevice matches scan results against
        // this.deviceMac.
        super.setDevice(deviceName, deviceMac);
        BleLog.e(TAG, "deviceName   "+deviceName);
        BleLog.e(TAG, "deviceMac  " + deviceMac);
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

    @Override
    public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
        // No GATT work is done here; this only stores the callback that getData reports to.
        enableNotificationOfCharacteristic(mIDeviceCallback);
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] msg) {
        // This and the other read, write and notify overrides move no data; each only stores the
        // callback for getData.
        this.mIDeviceCallback=mIDeviceCallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] msg) {
        this.mIDeviceCallback=mIDeviceCallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback=mIDeviceCallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback=mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback=mIDeviceCallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
        this.mIDeviceCallback=mIDeviceCallback;
    }

    @Override
    public String parse(int what, String data) {
        // getData builds its JSON itself, so parse has nothing to decode and returns null.
        return null;
    }
}
