/*
 * Keeps one Bluetooth LE device driver (a DeviceInfo subclass) active at a time and passes
 * everything it reports to java.util.Observable observers as a HashMap whose "what" key holds one
 * of the WHAT_INT codes. initBleManager looks up the device type, builds the matching driver by
 * name in getDeviceInfo, registers a receiver for adapter and ACL broadcasts, and records whether
 * the adapter is on. Scanning, connecting, measuring and GATT reads and writes then pass through
 * to that driver, which reports back through the IDeviceCallback methods. Two fields carry shared
 * state: bleStatis tracks the adapter and any scan or connect put off until it turns on, which the
 * receiver replays on STATE_ON, and connectStatus keeps the last event code for
 * checkDeviceConnect. Calls must come in order: initBleManager (or init then initDevice) first,
 * and exit last to drop the driver and unregister.
 */
package cn.jalvovio.core.lib.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.bean.DeviceBean;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.bluetooth.device.AgioSportInfo;
import cn.jalvovio.core.lib.bluetooth.device.AgioThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.BJGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.BP37SdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteFetusSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteInfo;
import cn.jalvovio.core.lib.bluetooth.device.BaolaiteSPO2HInfo;
import cn.jalvovio.core.lib.bluetooth.device.BioLandBGInfo;
import cn.jalvovio.core.lib.bluetooth.device.BioLandBPInfoNew;
import cn.jalvovio.core.lib.bluetooth.device.BiolandA666GBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.BodayPlusSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BodyMiniScaleInfo;
import cn.jalvovio.core.lib.bluetooth.device.BosmaThermometerSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BosmaWeightSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.BraceletSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.CarenovoGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.ComperFetusInfo;
import cn.jalvovio.core.lib.bluetooth.device.ComperPregnancyInfo;
import cn.jalvovio.core.lib.bluetooth.device.DeviceInfo;
import cn.jalvovio.core.lib.bluetooth.device.DiebetesPlusSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.DonghaLiteSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.DonghaSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.EzonSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.GuangjuThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.HanYouThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.HeKeSportInfo;
import cn.jalvovio.core.lib.bluetooth.device.HiBabyThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.WellaRixPregnancySdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.WellaRixSlimmingInfo;
import cn.jalvovio.core.lib.bluetooth.device.IcomonInfo;
import cn.jalvovio.core.lib.bluetooth.device.KKBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.KangTaiSPO2HSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.KangTaiSdkInfoNew;
import cn.jalvovio.core.lib.bluetooth.device.KidooSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.LakalaMeSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.LeYuThermometerInfo;
import cn.jalvovio.core.lib.bluetooth.device.LeYuThermometerInfo2;
import cn.jalvovio.core.lib.bluetooth.device.LinkTopSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MIOSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MOSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MaiBoBoSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.MiScaleInfo;
import cn.jalvovio.core.lib.bluetooth.device.MuMuBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.MuMuLSBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.MyBodydkInfo;
import cn.jalvovio.core.lib.bluetooth.device.OMLBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.RuiKangECGSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.SanNuoGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.SannuoBGSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.PelrerexRestOnSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.PelrerexSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.TTSHSdkInfo1;
import cn.jalvovio.core.lib.bluetooth.device.TTSHSdkInfo2;
import cn.jalvovio.core.lib.bluetooth.device.UbuntaSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.EvmeRoSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.WoQiShouHuanSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.XiMengBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.YOLSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.YiAanGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.YiAanlBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.YuWellBPInfo;
import cn.jalvovio.core.lib.bluetooth.device.YuwellGlucoseInfo;
import cn.jalvovio.core.lib.bluetooth.device.YwkSPO2HSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.Zeetion91SportInfo;
import cn.jalvovio.core.lib.bluetooth.device.Zeetion95SportInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhaoGuanSPO2HSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhiZiKeJiEDGSdkInfo;
import cn.jalvovio.core.lib.bluetooth.device.ZhiZiKeJiThermometerSdkInfo;
import cn.jalvovio.core.lib.bluetooth.exception.BleException;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.lanya.open.YCBGSdkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * 这是一个典型的观察者模式。设备回调的数据通过notifyObservers通知外面的ui进行处理。
 */
public class BleManager extends Observable implements IDeviceCallback {
    /**
     * Built from the runtime class name; every BleLog call in this class uses it as the tag.
     */
    public final String TAG = this.getClass().getName();

    /**
     * Lazily created by getInstance and returned on every later call, so all callers share one
     * driver, one receiver and one observer list.
     */
    private static BleManager bleManager;
    /**
     * Set by init or initBleManager before getDeviceInfo runs, and handed to every driver
     * constructor.
     */
    private static MMBluetooth mBluetooth;

    /**
     * Static last-event code. It starts at -2, the same value checkDeviceConnect returns for
     * another device type. The receiver, the connect callbacks and the IDeviceCallback methods
     * write it with WHAT_INT values, or 0 on an ACL disconnect.
     */
    private static int connectStatus = -2;

    public static boolean initDongHa;

    private BleManager() {
    }

    public static BleManager getInstance() {
        if (bleManager == null)
            bleManager = new BleManager();
        return bleManager;
    }
    /**
     * Set by init or initBleManager. checkBLE, registering the receiver and every driver
     * constructor use it, so initDevice and scanBluetooth need one of those two methods to have
     * run first.
     */
    private Context context;

    /**
     * The single active driver. It is null until built and again after disConnected; most
     * delegators then return at once, null or false. connectDevice(String, Activity, View) and
     * initRuikangDevice dereference it without a check.
     */
    private DeviceInfo deviceInfo;
    /**
     * The type the current driver was built for, 0 at first. initDevice and initBleManager compare
     * it to decide whether to rebuild, and checkDeviceConnect compares it to decide what to
     * report.
     */
    private int deviceType;
    /**
     * User profile kept across device switches. setUserData fills it, and initDevice and
     * initBleManager give it to each driver they keep or build.
     */
    private PersonBean personBean = new PersonBean();

    /**
     * Adapter state machine: 0 before init, 1 on, 2 off, 3 off with a connect waiting, 4 off with
     * a scan waiting. The init methods set 1 or 2. connectDevice and scanBluetooth move 2 to 3 or
     * 4. The receiver sets 2 on STATE_OFF and goes back to 1 on STATE_ON, running whatever was
     * waiting.
     */
    private int bleStatis = 0;

    /**
     * True while broadcastReceiver is registered on the application context. It keeps repeated
     * initBleManager calls from registering twice and makes unRegisterReceiver a no-op when
     * nothing was registered.
     */
    private boolean registerReceiver = false;

    /**
     * Turns system adapter and ACL broadcasts into changes of bleStatis and connectStatus and into
     * observer notifications; registerReceiver attaches it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The whole handler sits in a catch of Throwable, so any failure, including a null
            // action reaching action.equals in the ACL branches, is printed and swallowed.
            try {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // A missing EXTRA_STATE yields BluetoothAdapter.ERROR, which falls to default
                    // and is ignored.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) { // 状态改变的广播
                        case BluetoothAdapter.STATE_TURNING_ON:
                            BleLog.d(TAG, "STATE_TURNING_ON " + "手机蓝牙正在开启");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // Observers get what 7 with isOpen true. bluetoothStateCallback sets
                            // connectStatus to 7, and the next line overwrites it with 0 (open).
                            bluetoothStateCallback(true);
                            connectStatus = WHAT_INT_BLUETOOTH_OPEN;
                            BleLog.d(TAG, "STATE_ON " + "手机蓝牙开启");
                            // Replays a deferred action. A state of 2 means nothing was waiting. A
                            // state of 3 resumes connectDevice with a null activity and view, and
                            // 4 reruns scanBluetooth with the timeout stored by the last scan.
                            // Each case first resets bleStatis to 1, so the replayed call takes
                            // its adapter-on branch instead of deferring again.
                            if (bleStatis == 2) {
                                bleStatis = 1;
                            } else if (bleStatis == 3) { // 蓝牙重连
                                bleStatis = 1;
                                try {
                                    connectDevice(null, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (bleStatis == 4) {
                                bleStatis = 1;
                                try {
                                    scanBluetooth(customOutTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            BleLog.d(TAG, "STATE_TURNING_OFF" + " 手机蓝牙正在关闭");
                            // Drops the driver as soon as the adapter starts turning off; the
                            // disConnected call in STATE_OFF then finds deviceInfo null and does
                            // nothing.
                            disConnected();
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            // connectStatus becomes -1 here, but bluetoothStateCallback(false)
                            // runs last and sets it to 7, so checkDeviceConnect reports 7 once the
                            // adapter is off. bleStatis 2 makes later connect and scan calls wait
                            // for STATE_ON.
                            connectStatus = WHAT_INT_BLUETOOTH_OFF;
                            bleStatis = 2;
                            BleLog.d(TAG, "STATE_OFF " + "手机蓝牙关闭");
                            disConnected();
                            bluetoothStateCallback(false);
                            break;
                        default:
                            break;

                    }
                } else if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
                    // 可用于判断当前设备是否连接
                    // Another device's link going leaves the handler alone. A handler whose id is no
                    // Bluetooth address (the BP37 monitor's number) takes every disconnect.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The MAC is read before disConnected, which drops the driver and would make
                    // getDeviceMac return null. Example: stored "a1:b2:c3:d4:e5:f6" uppercases to
                    // a valid address, so an event for A1:B2:C3:D4:E5:07 differs and returns
                    // early, while one for A1:B2:C3:D4:E5:F6 matches ignoring case and goes on.
                    // With no driver or no device extra, every event goes on.
                    String mac = getDeviceMac();
                    if (device != null && mac != null && BluetoothAdapter.checkBluetoothAddress(mac.toUpperCase())
                            && !mac.equalsIgnoreCase(device.getAddress())) {
                        return;
                    }
                    // A disconnect that passes the filter notifies observers (what 5, isConnected
                    // false) and then releases the driver, so the delegators do nothing until a
                    // driver is built again.
                    connectStatus = 0;
                    connectStateCallback(false);
                    disConnected();

                } else if (action.equals("android.bluetooth.device.action.ACL_CONNECTED")) {
                    // Reported for any device's link, since this branch has no address filter.
                    connectStateCallback(true);

                } else if (action.equals("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED")) {
                    // Also unfiltered: any disconnect request is reported and the current driver
                    // released.
                    connectStateCallback(false);
                    disConnected();

                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Starts at 1, and only scanBluetooth sets it back to 1.
     */
    private int scanStatus = 1; //1: 允许scan发现设备；0：不允许scan发现设备

    /**
     * Timeout of the last scanBluetooth call, replayed when a deferred scan runs on STATE_ON. It
     * defaults to 10000, the value scanBluetooth() passes.
     */
    private long customOutTime = 10000;

    /**
     * 检测蓝牙设备
     *
     * @param context
     * @return
     */
    private boolean checkBLE(Context context) {
        // False on phones without the BLE system feature; callers turn that into a return of 0 or
        // false. The context must be non-null.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        return true;
    }

    /**
     * Older first half of two-step setup, paired with initDevice: stores the activity as context,
     * registers the receiver and records the adapter state. Without BLE it returns false before
     * mBluetooth or the receiver is set up.
     */
    @Deprecated
    public boolean init(Activity context) {
        this.context = context;
        if (!checkBLE(context))
            return false;

        mBluetooth = MMBluetooth.getInstance(context.getApplicationContext());

        registerReceiver();
        // 判断当前手机蓝牙开关的情况：
        // 1 开启状态；2 未开启
        boolean isEnable = mBluetooth.isEnabled();
        // When the adapter is off, MMBluetooth is asked to enable it and bleStatis stays 2 until
        // the STATE_ON broadcast moves it to 1.
        if (isEnable) {
            bleStatis = 1;
            connectStatus = WHAT_INT_BLUETOOTH_OPEN;
        } else {
            bleStatis = 2;
            connectStatus = WHAT_INT_BLUETOOTH_OFF;
            mBluetooth.enableBluetoothIfDisabled(context, 1);
        }
        BleLog.e(TAG, " init ");
        return true;
    }

    /**
     * Second half after init: picks the driver for deviceType. Returns 0 without BLE, and -1 for
     * an unknown type or when getDeviceInfo builds nothing. A scan type other than 1 or 2 is
     * returned without touching the driver; otherwise it returns 1 or 2.
     */
    @Deprecated
    public int initDevice(int deviceType) {
        if (!checkBLE(context)) return 0;
        DeviceBean bean = DeviceType.getDevice(deviceType);
        if (bean == null) {
            return -1;
        }

        if (bean.getScanType() != 1 && bean.getScanType() != 2) {
            return bean.getScanType();
        }
        BleLog.e(TAG, " initDevice " + bean.getName() + " " + deviceType);

        // Rebuilds only when the type changed or the old driver was dropped. disConnected releases
        // the old driver's link and GATT first. The same type with a live driver keeps it and its
        // connection.
        if (this.deviceType != deviceType || this.deviceInfo == null) {
            disConnected();
            deviceInfo = getDeviceInfo(bean.getName());
            this.deviceType = deviceType;
        }
        // getDeviceInfo yields null for names with no driver class, since the field was just
        // cleared.
        if (deviceInfo == null) return -1;
        deviceInfo.setUserData(personBean);

        return bean.getScanType();
    }

    /**
     * One-step setup with the same return codes as initDevice. For BLE scan types (1 or 2) it also
     * registers the receiver once, reads the adapter state and builds or keeps the driver.
     */
    public int initBleManager(Context context, int deviceType) {
        this.context = context;
        if (!checkBLE(context)) return 0;
        DeviceBean bean = DeviceType.getDevice(deviceType);
        if (bean == null) {
            return -1; //不支持的设备类型
        }
        // 判断是不是蓝牙设备类型（1 或 2）
        if (bean.getScanType() != 1 && bean.getScanType() != 2) {
            // Non-BLE types release any earlier BLE driver before returning. The receiver and
            // adapter state are not touched for them.
            disConnected();
            //非蓝牙设备先执行断开的操作
            return bean.getScanType();
        }
        // this.context must already be assigned, because registerReceiver reads it.
        registerReceiver();
        mBluetooth = MMBluetooth.getInstance(context.getApplicationContext());
        // 判断当前手机蓝牙开关的情况：
        // 1 开启状态；2 未开启
        boolean isEnable = mBluetooth.isEnabled();
        if (isEnable) {
            bleStatis = 1;
            connectStatus = WHAT_INT_BLUETOOTH_OPEN;
        } else {
            bleStatis = 2;
            connectStatus = WHAT_INT_BLUETOOTH_OFF;
            mBluetooth.enableBluetoothIfDisabled(context, 1);
        }

        // 如果deviceInfo是空的或者设备类型改变了 初始化一个
        if (deviceInfo == null || this.deviceType != deviceType) {
            disConnected();
            deviceInfo = getDeviceInfo(bean.getName());
            this.deviceType = deviceType;
        }
        if (deviceInfo == null) return -1;
        // The shared profile is pushed on every call, so a kept driver also gets changes made by
        // setUserData since.
        deviceInfo.setUserData(personBean);
        return bean.getScanType();
    }

    /**
     * Releases the driver and stops listening. bleStatis and connectStatus keep their last values,
     * since no broadcasts arrive afterwards. initBleManager registers the receiver again.
     */
    public void exit() {
        disConnected();
        unRegisterReceiver();
    }

    /**
     * Returns connectStatus only for the type currently set, and -2 for any other. Example: after
     * connecting type 3, checkDeviceConnect(3) might give 2 once services are found, while
     * checkDeviceConnect(4) gives -2. deviceType survives exit, so the match still holds
     * afterwards.
     */
    public int checkDeviceConnect(int deviceType) {
        if (this.deviceType == deviceType)
            return connectStatus;
        else
            return -2;
    }

    /**
     * Registers once for the adapter-state action and the three ACL actions on the application
     * context; the log line is written on every call, even when already registered.
     */
    private void registerReceiver() {
        BleLog.e(TAG, "注册蓝牙广播接收器");
        if (!registerReceiver) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED");
            intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
            intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
            // 注册广播，接收有关手机蓝牙开关以及设备连接状态的改变
            context.getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
            registerReceiver = true;
        }
    }

    /**
     * Unregisters from the application context, the same one registerReceiver used.
     */
    private void unRegisterReceiver() {
        if (registerReceiver) {
            context.getApplicationContext().unregisterReceiver(broadcastReceiver);
            registerReceiver = false;
        }
    }

    /**
     * Updates the shared profile in place and pushes it to the current driver. With no driver it
     * is kept for the next one built.
     */
    public void setUserData(int sex, int height, String birthday, int age, int weight) {
        personBean.setSex(sex);
        personBean.setHeight(height);
        personBean.setBirthday(birthday);
        personBean.setAge(age);
        personBean.setWeight(weight);
        if (this.deviceInfo != null) {
            deviceInfo.setUserData(personBean);
        }
    }

    /**
     * Passed straight to the current driver, and dropped when there is none.
     */
    public void setTime(int time) {
        if (this.deviceInfo != null) {
            deviceInfo.setTime(time);
        }
    }

    /**
     * The driver's delectConnectLinstance runs, then closeBluetoothGatt, then the reference is
     * dropped. Calls after the first do nothing until a new driver exists.
     */
    public void disConnected() {
        if (deviceInfo != null) {
            deviceInfo.delectConnectLinstance();
            deviceInfo.closeBluetoothGatt();
            deviceInfo = null;
        }
    }

    /**
     * Maps the DeviceBean name to a driver class by exact string match, except KANGK_BLUETOOTH,
     * which ignores case. It assigns the field itself and returns the field, so for
     * AIGO_BLOODGLUCOSE, FERACE_BT or an unknown name it returns whatever deviceInfo already held.
     * Both callers cleared it first, so they get null and return -1. Some names share a class:
     * three FEIBITE names use BraceletSdkInfo, three band names use DonghaSdkInfo, and the two
     * BOZLUN names use EvmeRoSdkInfo.
     */
    private DeviceInfo getDeviceInfo(String name) {
        BleLog.e(TAG, " getDeviceInfo " + name);
        if (name.equals("XIAOMI_WEIGHT")) {//小米
            deviceInfo = new MiScaleInfo(context, mBluetooth); //体脂秤

        } else if (name.equals("AIGO")) {
            deviceInfo = new AgioSportInfo(context, mBluetooth);

        } else if (name.equals("WOLAI_WEIGHT") || name.equals("FG223LB")) {
            deviceInfo = new IcomonInfo(context, mBluetooth); // 沃莱

        } else if (name.equals("MYBODY")) {
            deviceInfo = new BodyMiniScaleInfo(context, mBluetooth);

        } else if (name.equals("MIO_LINK") || name.equals("MIO_FUSE") || name.equals("MIO_ALPHA2")) {
            deviceInfo = new MIOSdkInfo(context, mBluetooth); // mio手环

        } else if (name.equals("UBUNTA")) {
            deviceInfo = new UbuntaSdkInfo(context, mBluetooth);

        } else if (name.equals("BAOLAITE_TIWENJI")) {
            deviceInfo = new BaolaiteInfo(context, mBluetooth);

        } else if (name.equals("BAOLAITE_BLOOD"))
            deviceInfo = new BaolaiteBPInfo(context, mBluetooth);

        else if (name.equals("YUWELL_BLOODGLUCOSE"))
            deviceInfo = new YuwellGlucoseInfo(context, mBluetooth); // 鱼跃血糖仪

        else if (name.equals("YUWELL_BP"))
            deviceInfo = new YuWellBPInfo(context, mBluetooth); // 鱼跃血压

        else if (name.equals("MUMU_BP"))
            deviceInfo = new MuMuBPInfo(context, mBluetooth);

        else if (name.equals("BIOLAND_BGM"))
            deviceInfo = new BioLandBGInfo(context, mBluetooth);

        else if (name.equals("BIOLAND_BPM"))
            deviceInfo = new BioLandBPInfoNew(context, mBluetooth);

        else if (name.equals("SANNUO_BLOODGLUCOSE"))
            deviceInfo = new SanNuoGlucoseInfo(context, mBluetooth); // 三诺血糖仪

        else if (name.equals("MO_SCALE"))
            deviceInfo = new MOSdkInfo(context, mBluetooth);

        else if (name.equals("GJTX_BLUETOOTH")) {
            deviceInfo = new GuangjuThermometerInfo(context, mBluetooth);
        } else if (name.equals("HANYOU_BLUETOOTH")) {
            deviceInfo = new HanYouThermometerInfo(context, mBluetooth);

        } else if (name.equals("AIGO_TEMP")) {
            deviceInfo = new AgioThermometerInfo(context, mBluetooth);

        } else if (name.equals("HEKE_SPORT")) {
            deviceInfo = new HeKeSportInfo(context, mBluetooth);

        } else if (name.equals("LINK_TOP")) {
            deviceInfo = new LinkTopSdkInfo(context, mBluetooth);

        } else if (name.equals("WOQI_SPORT")) {
            deviceInfo = new WoQiShouHuanSdkInfo(context, mBluetooth);
        } else if (name.equals("KIDOO_TEMPERATURE")) {
            deviceInfo = new KidooSdkInfo(context, mBluetooth);
        } else if (name.equals("AIGO_BLOODGLUCOSE")) {
            // 该类型不创建新的deviceInfo

        } else if (name.equals("THREESEVEN_BLUETOOTH")) {
            deviceInfo = new BP37SdkInfo(context, mBluetooth);
        } else if (name.equals("XIMENG_BLOODPRESS")) {
            deviceInfo = new XiMengBPInfo(context, mBluetooth);

        } else if (name.equalsIgnoreCase("KANGK_BLUETOOTH")) {
            deviceInfo = new KKBPInfo(context, mBluetooth);  // 康康血压计
        } else if (name.equals("CARENOVO_BLOODGLUCOSE")) {
            deviceInfo = new CarenovoGlucoseInfo(context, mBluetooth);

        } else if (name.equals("MAIBOBO_BLOODGLUCOSE"))
            deviceInfo = new MaiBoBoSdkInfo(context, mBluetooth);
        else if (name.equals("KANGTAI_BLOODPRESS"))
            deviceInfo = new KangTaiSdkInfoNew(context, mBluetooth);

        else if (name.equals("TANGPLUS_CODE")) {
            deviceInfo = new DiebetesPlusSdkInfo(context, mBluetooth);
        } else if (name.equals("BAIJIE_BLOODGLUCOSE")) {
            deviceInfo = new BJGlucoseInfo(context, mBluetooth); // 百捷血糖仪
        } else if (name.equals("BIOLIGHT_OXIMETER")) {
            deviceInfo = new BaolaiteSPO2HInfo(context, mBluetooth);
        } else if (name.equals("LAKALA_BAND")) {
            deviceInfo = new LakalaMeSdkInfo(context, mBluetooth); // 拉卡拉 LAKALA_BAND
        } else if (name.equals("YIAN_BLUETOOTH_BLOODPRESS")) {
            deviceInfo = new YiAanlBPInfo(context, mBluetooth); // 易安血压计
        } else if (name.equals("YIAN_BLUETOOTH_BLOODGLUCOSE")) {
            deviceInfo = new YiAanGlucoseInfo(context, mBluetooth); // 易安血糖仪
        } else if (name.equals("LEYU_CHILD_THERMOMETER")) {
            deviceInfo = new LeYuThermometerInfo(context, mBluetooth);
        } else if (name.equals("KANGTAI_OXIMETER")) {
            deviceInfo = new KangTaiSPO2HSdkInfo(context, mBluetooth); // 康泰血氧仪
        } else if (name.equals("SHUQITONG_OXIMETER_BLUETOOTH")) {
            deviceInfo = new YwkSPO2HSdkInfo(context, mBluetooth);
        } else if (name.equals("TONGFANG_SCALE_BLUETOOTH")) {
            deviceInfo = new MyBodydkInfo(context, mBluetooth);
        } else if (name.equals("YUNKANGBAO_SCALE_BLUETOOTH")) {
            deviceInfo = new YOLSdkInfo(context, mBluetooth); // 云康宝秤
        } else if (name.equals("BOGUAN_THERMOMETER_BLUETOOTH")) {
            deviceInfo = new BosmaThermometerSdkInfo(context, mBluetooth); // 博冠体温枪
        } else if (name.equals("BOGUAN_SCALE_BLUETOOTH")) {
            deviceInfo = new BosmaWeightSdkInfo(context, mBluetooth); // 博冠体脂秤
        } else if (name.equals("AIAOLE_A666B_BLUETOOTH")) {
            deviceInfo = new BiolandA666GBPInfo(context, mBluetooth);
        } else if (name.equals("LEYU2_THERMOMETER_BLUETOOTH")) {
            deviceInfo = new LeYuThermometerInfo2(context, mBluetooth);
        } else if (name.equals("JINGHONG_FILO1")) {
            deviceInfo = new TTSHSdkInfo1(context, mBluetooth);
        } else if (name.equals("JINGHONG_FILO2")) {
            deviceInfo = new TTSHSdkInfo2(context, mBluetooth);
        } else if (name.equals("FEIBITE_CK11S_BT")) {
            deviceInfo = new BraceletSdkInfo(context, mBluetooth);
        } else if (name.equals("FEIBITE_CK12_BT")) {
            deviceInfo = new BraceletSdkInfo(context, mBluetooth);
        } else if (name.equals("FEIBITE_CK13_BT")) {
            deviceInfo = new BraceletSdkInfo(context, mBluetooth);
        } else if (name.equals("MUMU_BLOODPRESS_BT")) {
            deviceInfo = new MuMuLSBPInfo(context, mBluetooth);
        } else if (name.equals("YICHENG_BLOODGLUCOSE_BT")) {
            deviceInfo = new YCBGSdkInfo(context, mBluetooth);
        } else if (name.equals("PELREREX_DOT")) {
            deviceInfo = new PelrerexSdkInfo(context, mBluetooth);
        } else if (name.equals("XUNZHI_M95")) {
            deviceInfo = new Zeetion95SportInfo(context, mBluetooth);
        } else if (name.equals("XUNZHI_M91")) {
            deviceInfo = new Zeetion91SportInfo(context, mBluetooth);
        } else if (name.equals("PELREREX_REST_ON")) {
            deviceInfo = new PelrerexRestOnSdkInfo(context, mBluetooth);
        } else if (name.equals("DONGHA_BAND_BT")) {
            deviceInfo = new DonghaSdkInfo(context, mBluetooth);
        } else if (name.equals("OMRON_BP_BT")) {
            deviceInfo = new OMLBPInfo(context, mBluetooth); // 欧姆龙血压计
        } else if (name.equals("DORTANO_AIR_BG_BT")) {
            deviceInfo = new SannuoBGSdkInfo(context, mBluetooth);
        } else if (name.equals("COMPER_TEMP_BT")) {
            deviceInfo = new ComperPregnancyInfo(context, mBluetooth);
        } else if (name.equals("WELLARIX_TEMP_BT")) {
            deviceInfo = new HiBabyThermometerInfo(context, mBluetooth);
        } else if (name.equals("WELLARIX_SCALES_BT")) {
            deviceInfo = new WellaRixSlimmingInfo(context, mBluetooth);
        } else if (name.equals("ZHAOGUAN_BO_BT")) {
            deviceInfo = new ZhaoGuanSPO2HSdkInfo(context, mBluetooth);
        } else if (name.equals("BODY_CLOTH_BT")) {
            deviceInfo = new BodayPlusSdkInfo(context, mBluetooth);
        } else if (name.equals("BIOLIGHT_FETAL_HR_BT")) {
            deviceInfo = new BaolaiteFetusSdkInfo(context, mBluetooth);
        } else if (name.equals("WELLARIX_PREG_TEMP_BT")) {
            deviceInfo = new WellaRixPregnancySdkInfo(context, mBluetooth);
        } else if (name.equals("COMPER_FETAL_HR_BT")) {
            deviceInfo = new ComperFetusInfo(context, mBluetooth);
        } else if (name.equals("DONGHUA_POM_BAND_BT")) {
            deviceInfo = new DonghaSdkInfo(context, mBluetooth);
        } else if (name.equals("DONGHA_DH115LITE_BAND_BT")) {
            deviceInfo = new DonghaSdkInfo(context, mBluetooth);
        } else if (name.equals("EZON_INFO")) {
            deviceInfo = new EzonSdkInfo(context, mBluetooth);
        } else if (name.equals("FERACE_BT")) {
            // 该类型不创建新的deviceInfo
        } else if (name.equals("BOZLUN_BT")) {
            deviceInfo = new EvmeRoSdkInfo(context, mBluetooth);
        } else if (name.equals("SKMEI_BT")) {
           deviceInfo= new DonghaLiteSdkInfo(context, mBluetooth);
        } else if (name.equals("KAPAQI_THERMOMETER_BT")) {
          deviceInfo= new ZhiZiKeJiThermometerSdkInfo(context, mBluetooth);
        } else if (name.equals("KAPAQI_ECG_BT")) {
           deviceInfo= new ZhiZiKeJiEDGSdkInfo(context, mBluetooth);
        } else if (name.equals("RUIKANG_ECG_BT")) {
           deviceInfo= new RuiKangECGSdkInfo(context, mBluetooth);
        } else if (name.equals("BOZLUN_BT_B30")) {
            deviceInfo = new EvmeRoSdkInfo(context, mBluetooth);
        }

        return deviceInfo;
    }

    /**
     * The driver's name list, or null when no driver exists.
     */
    public ArrayList<String> getDeviceName() {
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo.getDeviceName();
    }

    public void setDeviceName(String deviceName) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setDeviceName(deviceName);
    }

    /**
     * Targets a specific unit. The MAC stored here is also what the ACL_DISCONNECTED filter in the
     * receiver compares against.
     */
    public void setDevice(String deviceName, String deviceMac) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setDeviceName(deviceName);
        deviceInfo.setDeviceMac(deviceMac);
    }

    public void setDeviceMac(String deviceMac) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setDeviceMac(deviceMac);
    }

    /**
     * Null when no driver exists; the receiver then lets every disconnect through.
     */
    public String getDeviceMac() {
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo.getDeviceMac();
    }

    public BluetoothDevice getBluetoothDevice() {
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo.getBluetoothDevice();
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.setBluetoothDevice(bluetoothDevice);
    }

    /**
     * Same result as isBleConnected: the driver's isConnected, or false without a driver.
     */
    public boolean isDeviceConnected() {
        if (deviceInfo == null) {
            return false;
        }
        return deviceInfo.isConnected();
    }

    public boolean isBleConnected() {
        if (deviceInfo == null) {
            return false;
        }
        return deviceInfo.isConnected();
    }

    /**
     * Sets the MAC and then connects. Unlike most delegators it dereferences deviceInfo with no
     * null check, so a driver must already exist.
     */
    public void connectDevice(String macString, Activity activity, View view) {
        deviceInfo.setDeviceMac(macString);
        connectDevice(activity, view);
    }

    /**
     * Needs an existing driver, like the MAC overload of connectDevice; activity and view are
     * passed on unchanged.
     */
    public void initRuikangDevice(Activity activity, View view) {
        deviceInfo.initRuikangDevice(activity, view);
    }

    /**
     * With the adapter off (2) it only records 3 and returns; the receiver later calls
     * connectDevice(null, null) on STATE_ON. In states 0, 3 and 4 nothing happens. In state 1 it
     * sets connectStatus to 10 and gives the driver a GATT callback and a scan callback. In each
     * of these callbacks observers are notified before connectStatus changes, so an observer
     * calling checkDeviceConnect still sees the previous code.
     */
    public void connectDevice(Activity activity, View view) {
        BleLog.e(TAG, "尝试重连(deviceInfo)：" + deviceInfo);
        if (deviceInfo == null) return;
        BleLog.e(TAG, "蓝牙状态：" + (bleStatis == 2 ? "未开启" : " 开启中，进行重连"));
        if (bleStatis == 2) {
            bleStatis = 3;
        } else if (bleStatis == 1) { //蓝牙已开启
            connectStatus = WHAT_INT_BLUETOOTH_STARTCONNCET;
            deviceInfo.connectDevice(new MMBleGattCallback() {

                @Override
                public void onConnectSuccess(BluetoothGatt gatt, int status) {
                    BleLog.e(TAG, "onConnectSuccess " + status);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("status", status);
                    notifyObs(WHAT_INT_BLUETOOTH_CONNECT_SUCCESS, map);
                    connectStatus = WHAT_INT_BLUETOOTH_CONNECT_SUCCESS;
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    BleLog.e(TAG, "onServicesDiscovered " + status);

                    if (deviceInfo != null) {
                        deviceInfo.onServicesDiscovered(BleManager.this);
                    }
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("status", status);
                    notifyObs(WHAT_INT_BLUETOOTH_SERVICE_DISCOVERED, map);
                    connectStatus = WHAT_INT_BLUETOOTH_SERVICE_DISCOVERED;
                }

                @Override
                public void onConnectFailure(BleException exception) {
                    BleLog.e(TAG, "onConnectFailure " + exception);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("BleException", exception);
                    notifyObs(WHAT_INT_BLUETOOTH_CONNECT_FAILURE, map);
                    connectStatus = WHAT_INT_BLUETOOTH_CONNECT_FAILURE;
                }
            }, new IScanCallback() {
                @Override
                public void onScanResult(HashMap map) {
                    if (scanStatus == 1) { //允许发现设备
                        scanStatus = 0; //一旦发现设备，将扫描状态更改为0， 不允许再发现新设备
                        BleLog.e(TAG, "onScanResult " + map.toString());
                        HashMap<String, Object> map1 = new HashMap<>();
                        map1.put("result", map);
                        notifyObs(WHAT_INT_BLUETOOTH_SCAN, map1);
                    }
                }

                @Override
                public void onScanResultId(HashMap map) {
                    if (scanStatus == 1) { //允许发现设备
                        scanStatus = 0; //一旦发现设备，将扫描状态更改为0， 不允许再发现新设备
                        BleLog.e(TAG, "onScanResult " + map.toString());
                        HashMap<String, Object> map1 = new HashMap<>();
                        map1.put("result", map);
                        notifyObs(WHAT_INT_BLUETOOTH_BIND, map1);
                    }
                }
            }, activity, view);
        }
    }


    /**
     * scanStatus is set to 0 before the driver stops, so late results in callbacks that check it
     * are ignored.
     */
    public void stopScanBluetooth() {
        scanStatus = 0; //不允许再发现新的设备
        if (deviceInfo != null)
            deviceInfo.stopScanBluetooth();
    }

    /**
     * Forwarded to the driver, and ignored when there is none.
     */
    public void startMeasure() {
        if (deviceInfo != null)
            deviceInfo.startMeasure();
    }

    /**
     * Forwarded to the driver, and ignored when there is none.
     */
    public void stopMeasure() {
        if (deviceInfo != null)
            deviceInfo.stopMeasure();
    }

    /**
     * Uses the default timeout of 10000.
     */
    public boolean scanBluetooth() {
        return this.scanBluetooth(10000);
    }

    /**
     * scanStatus is set to 1 even when the method then returns false. It returns false only
     * without BLE. It returns true also when the scan is deferred (state 2 becomes 4, replayed
     * with this timeout on STATE_ON), when no driver exists, or in states 0, 3 and 4, where
     * nothing starts.
     */
    public boolean scanBluetooth(long customOutTime) {
        scanStatus = 1;
        if (!checkBLE(context)) return false;

        this.customOutTime = customOutTime;
        BleLog.e(TAG, "connectDevice 2");
        if (bleStatis == 2) {
            bleStatis = 4; //蓝牙开启后再扫描
        } else if (bleStatis == 1) { //1 ：蓝牙已开启
            if (deviceInfo != null) {
                deviceInfo.scanBluetooth(new IScanCallback() {
                    @Override
                    public void onScanResult(HashMap map) {
                        // Unlike the latched callback in connectDevice, every result is forwarded
                        // as what 4 while scanStatus stays 1.
                        if (scanStatus == 1) {
                            BleLog.e(TAG, "onScanResult " + map.toString());
                            HashMap<String, Object> map1 = new HashMap<>();
                            map1.put("result", map);
                            notifyObs(WHAT_INT_BLUETOOTH_SCAN, map1);
                        }
                    }

                    @Override
                        public void onScanResultId(HashMap map) {
                            HashMap<String, Object> map1 = new HashMap<>();
                            map1.put("result", map);
                            notifyObs(WHAT_INT_BLUETOOTH_BIND, map1);
                        }
                },customOutTime);
            }
        }
        return true;
    }

    /**
     * The overloads without UUIDs leave the choice of target to the driver; this manager is passed
     * along with the bytes.
     */
    public void writeDataToCharacteristic(byte[] bytesData) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.writeDataToCharacteristic(this, bytesData);
    }

    /**
     * UUID strings go through as given; nothing here parses or checks them.
     */
    public void writeDataToCharacteristic(String serviceuuid, String characteruuid, byte[] bytesData) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.writeDataToCharacteristic(this, serviceuuid, characteruuid, bytesData);
    }


    /**
     * Same pattern as the writes: ignored without a driver, otherwise forwarded with this manager.
     */
    public void writeDataToDescriptor(byte[] bytesData) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.writeDataToDescriptor(this, bytesData);
    }

    public void writeDataToDescriptor(String serviceuuid, String characteruuid, String descriptorUuid, byte[] bytesData) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.writeDataToDescriptor(this, serviceuuid, characteruuid, descriptorUuid, bytesData);
    }

    /**
     * Reads follow the write pattern; any value read comes back through the driver, not as a
     * return value.
     */
    public void readDataFromCharacteristic() {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.readDataFromCharacteristic(this);
    }

    public void readDataFromCharacteristic(String serviceuuid, String characteruuid) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.readDataFromCharacteristic(this, serviceuuid, characteruuid);
    }

    public void readDataFromDescriptor() {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.readDataFromDescriptor(this);
    }

    public void readDataFromDescriptor(String serviceuuid, String characteruuid, String descriptorUuid) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.readDataFromDescriptor(this, serviceuuid, characteruuid, descriptorUuid);
    }

    /**
     * Notification setup follows the same pattern; the overloads with UUIDs pass the strings on
     * unchanged.
     */
    public void enableNotificationOfCharacteristic() {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.enableNotificationOfCharacteristic(this);
    }

    public void enableNotificationOfCharacteristic(String serviceuuid, String characteruuid) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.enableNotificationOfCharacteristic(this, serviceuuid, characteruuid);
    }

    public void enableNotificationOfDescriptor() {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.enableNotificationOfDescriptor(this);
    }

    public void enableNotificationOfDescriptor(String serviceuuid, String characteruuid, String descriptorUuid) {
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.enableNotificationOfDescriptor(this, serviceuuid, characteruuid, descriptorUuid);
    }

    /**
     * 数据解析回调，交给当前设备处理
     */
    public void onParseCallback(int type) {
        // The driver gets this manager as the target for its parse results.
        if (deviceInfo == null) {
            return;
        }
        deviceInfo.onParseCallback(this, type);
    }


    @Override
    public void bluetoothStateCallback(boolean isOpen) {
        // Reports the adapter switch as what 7 with isOpen and sets connectStatus to 7, which the
        // STATE_ON branch of the receiver then overwrites with 0.
        BleLog.e(TAG, "bluetoothStateCallback " + isOpen);
        HashMap<String, Object> map = new HashMap<>();
        map.put("isOpen", isOpen);
        notifyObs(WHAT_INT_BLUETOOTH_OPEN_STATIC, map);

        connectStatus = WHAT_INT_BLUETOOTH_OPEN_STATIC;
    }

    @Override
    public void connectStateCallback(boolean isConnect) {
        // Sends what 5 with isConnected and sets connectStatus to 5; after an ACL disconnect this
        // replaces the 0 set just before.
        BleLog.e(TAG, "connectStateCallback " + isConnect);
        HashMap<String, Object> map = new HashMap<>();
        map.put("isConnected", isConnect);
        notifyObs(WHAT_INT_BLUETOOTH_CONNECT_STATIC, map);
        connectStatus = WHAT_INT_BLUETOOTH_CONNECT_STATIC;
    }

    @Override
    public void deviceMsgCallBack(int type, Object object) {
        // Sends a driver message as what 9, carrying its code and any object as msg; connectStatus
        // is unchanged.
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", type);
        map.put("msg", object);
        notifyObs(WHAT_INT_BLUETOOTH_DEVICE_MSG, map);
    }

    /**
     * 蓝牙数据返回给回调：设备需要自己解析转换信息
     */
    @Override
    public void onParseCallback(int type, String value, boolean isRight) {
        // The value is logged before the check. A null or empty value sends nothing and leaves
        // connectStatus as it was; otherwise observers get what 6 with UUID_TYPE, dataValue and
        // isValid.
        BleLog.e(TAG, "onParseCallback " + type + "  " + value + "  " + isRight);
        if (!TextUtils.isEmpty(value)) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("UUID_TYPE", type);
            map.put("dataValue", value);
            map.put("isValid", isRight);
            notifyObs(WHAT_INT_BLUETOOTH_DATA, map);
            connectStatus = WHAT_INT_BLUETOOTH_DATA;
        }
    }

    private void notifyObs(int what, HashMap<String, Object> map) {
        // Observable.notifyObservers does nothing unless the changed flag is set, and it clears
        // the flag after notifying. It calls observers synchronously on the calling thread. The
        // event map is copied and "what" is added last, so it replaces any "what" key in the event
        // map.
        setChanged();
        HashMap<String, Object> map1 = new HashMap<>();
        map1.putAll(map);
        map1.put("what", what);
        notifyObservers(map1);
    }

    /**
     * Codes 1 to 9 appear as "what" in notifications, and all but 4, 8 and 9 are also stored in
     * connectStatus. Codes 10, -1 and 0 only ever reach connectStatus.
     */
    public final int WHAT_INT_BLUETOOTH_CONNECT_SUCCESS = 1;//连接成功
    public final int WHAT_INT_BLUETOOTH_SERVICE_DISCOVERED = 2;//扫描服务
    public final int WHAT_INT_BLUETOOTH_CONNECT_FAILURE = 3;  //连接失败
    public final int WHAT_INT_BLUETOOTH_SCAN = 4;             //扫描到信息
    public final int WHAT_INT_BLUETOOTH_CONNECT_STATIC = 5;  //连接状态
    public final int WHAT_INT_BLUETOOTH_DATA = 6;            //接收数据
    public final int WHAT_INT_BLUETOOTH_OPEN_STATIC = 7;       //蓝牙状态
    public final int WHAT_INT_BLUETOOTH_BIND = 8; //绑定
    public final int WHAT_INT_BLUETOOTH_DEVICE_MSG = 9; //设备信息
    public final int WHAT_INT_BLUETOOTH_OFF = -1; // 蓝牙关闭
    public final int WHAT_INT_BLUETOOTH_OPEN = 0; // 蓝牙打开
    public final int WHAT_INT_BLUETOOTH_STARTCONNCET = 10; // 开始连接
}
