/*
 * Drives a body-fat scale through the MoSDK library instead of raw GATT traffic.
 * onServicesDiscovered stores the callback and starts a chain of asynchronous steps: client
 * initialisation, then device initialisation with the stored MAC, then a weighing using the sex,
 * age and height from personBean. During weighing, interim weights and the final analysis are each
 * sent as deviceType 7 JSON to the stored IDeviceCallback. Interim weights carry operationType 0
 * and the final analysis carries operationType 1. A failure at the client or device step, or an
 * empty MAC, is reported as connectStateCallback(false).
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;

import com.zalsarel.android.api.DeviceInitListener;
import com.zalsarel.android.api.MoSDK;
import com.zalsarel.android.api.WeightStateListener;
import com.zalsarel.android.api.net.ClientTokenManager;
import com.zalsarel.android.api.net.dto.DTOGuestInfo;
import com.zalsarel.android.api.net.dto.DTOPersonalAnalyticsData;
import com.zalsarel.lib.core.BleScannerJB;

import org.json.JSONObject;

public class MOSdkInfo extends DeviceInfo {

    private String deviceName = "M1";
    /**
     * Never assigned here, so the constructor passes null to setDeviceMac; the key used later
     * comes from getDeviceMac().
     */
    private String deviceMac;
    private Context mContext;
    /**
     * Set true once the client token is available and again once the device initialises, and set
     * false on either failure.
     */
    private boolean isInit = false;
    private static final String clientId = "YOUR_CLIENT_ID";
    private static final String clientSecret = "YOUR_CLIENT_SECRET";

    public MOSdkInfo(Context mContext, MMBluetooth mMBluetooth) {
        super(mContext, mMBluetooth);
        this.mContext = mContext;
        setDeviceName("M1");
        setDeviceMac(deviceMac);
    }

    public MOSdkInfo(Context mContext) {
        this(mContext, null);
    }

    private void connectMODevice() {
        // Captured before the asynchronous chain so every later step uses the same key, even if
        // the MAC changes meanwhile.
        final String initKey = this.getDeviceMac();
        // 1）初始化SDK
        final MoSDK sdk = MoSDK.getInstance((Application) mContext
                .getApplicationContext());
        // initializeClient completes through its listener, which then goes on to the device.
        sdk.initializeClient(clientId, clientSecret,
                new ClientTokenManager.OnClientTokenExpirationListener() {

                    @Override
                    public void onTokenAvailable() {
                        Log.e(TAG, "mo sdk init ok!!!");
                        isInit = true;
                        initializeMODevice(sdk, initKey);
                    }

                    @Override
                    public void onTokenInvalid(int errorCode, String errorMessage) {
                        super.onTokenInvalid(errorCode, errorMessage);
                        Log.e(TAG, "mo sdk init error!!!");
                        isInit = false;
                        if (mIDeviceCallback != null) {
                            // The chain stops here; no device initialisation or weighing is
                            // attempted.
                            mIDeviceCallback.connectStateCallback(false);
                        }
                    }
                });
    }

    private void initializeMODevice(final MoSDK sdk, final String initKey) {
        // The colons are removed only to test for an empty key; initializeDevice receives the
        // original initKey, and the weighing starts once the device is initialised.
        String key = initKey.replaceAll(":", "");
        Log.e(TAG, "initKey=" + key);
        // For "AA:BB:CC:DD:EE:FF" the key is non-empty and initialisation goes ahead, while for ""
        // or ":::" the failure is reported without calling the SDK. A null MAC throws
        // NullPointerException at replaceAll.
        if (!TextUtils.isEmpty(key)) {
            sdk.initializeDevice(initKey, new DeviceInitListener() {
                @Override
                public void onDeviceInitSuccess() {
                    isInit = true;
                    startMOWeight(sdk, initKey);
                }

                @Override
                public void onDeviceInitFailure() {
                    isInit = false;
                    if (mIDeviceCallback != null) {
                        mIDeviceCallback.connectStateCallback(false);
                    }
                }
            });
        } else if (mIDeviceCallback != null) {
            mIDeviceCallback.connectStateCallback(false);
        }
    }

    /**
     * Sex 1 maps to FEMALE and any other value to MALE. Height is divided by 100, so 170 is passed
     * as 1.7, and the current time in milliseconds, as a string, is the second argument.
     * personBean must be set before this runs, or the call throws NullPointerException.
     */
    private void startMOWeight(MoSDK sdk, String initKey) {
        // 2)启动体重称
        sdk.startWeight(initKey, System.currentTimeMillis() + "",
                personBean.getSex() == 1 ? DTOGuestInfo.Gender.FEMALE : DTOGuestInfo.Gender.MALE,
                personBean.getAge(), personBean.getHeight() / 100.0,
                new WeightStateListener() {

                    @Override
                    public void onWeightCompleted(int result,
                                                  DTOPersonalAnalyticsData data) {
                        data.getWeight();
                        data.getBasalMetabolism();
                        data.getBfp();
                        data.getBmi();
                        data.getBodyBone();
                        data.getBodyMuscle();
                        data.getBodyWater();

                        //测量结果广播

                        JSONObject temp = new JSONObject();
                        // Any exception from put is swallowed, so the object is still sent with
                        // whichever keys were added before it.
                        try {
                            temp.put("deviceType", 7);
                            temp.put("operationType", 1);
                            // Weight is divided by 1000, so 65300 is sent as "65.3". bodyFat is
                            // always 1 and inFat and bmr are always 0, while bone, water and
                            // muscle come from the analysis.
                            temp.put("weight", String.valueOf((data.getWeight()) / 1000.0));
                            temp.put("unit", "kg");
                            temp.put("bodyFat", 1);
                            temp.put("bone", data.getBodyBone());
                            temp.put("inFat", 0);
                            temp.put("water", data.getBodyWater());
                            temp.put("muscle", data.getBodyMuscle());
                            temp.put("bmr", 0);
                        } catch (Exception e) {
                        }

                        if (mIDeviceCallback != null) {
                            mIDeviceCallback.onParseCallback(0, temp.toString(), true);
                        }
                    }

                    /**
                     * 等待上秤
                     */
                    @Override
                    public void onIdle(BleScannerJB.ScaleMode mode) {
                        // Waiting for someone to step on only logs; nothing is sent.
                        Log.e(TAG, "等待上秤");
                    }

                    @Override
                    public void onWeighting(double weight) {

                        JSONObject temp = new JSONObject();
                        try {
                            temp.put("deviceType", 7);
                            temp.put("operationType", 0);
                            // The live weight is passed on unscaled, unlike the completed result.
                            // operationType 0 here against 1 in onWeightCompleted lets the
                            // receiver tell interim readings from final ones.
                            temp.put("weight", String.valueOf(weight));
                            temp.put("unit", "kg");
                        } catch (Exception e) {
                        }

                        if (mIDeviceCallback != null) {
                            mIDeviceCallback.onParseCallback(0, temp.toString(), true);
                        }

                    }
                });
    }


    @Override
    public void onServicesDiscovered(IDeviceCallback mICallback) {
        // Stored before the chain starts because every failure and result path reads this field.
        mIDeviceCallback = mICallback;
        Log.e(TAG, "开始启动MO体脂秤连接");
        connectMODevice();
    }

    @Override
    public void writeDataToCharacteristic(IDeviceCallback mICallback, byte[] data) {
        // No raw writes or reads go to the scale; each of these methods only redirects later
        // results and failures to the given callback.
        mIDeviceCallback = mICallback;
    }

    @Override
    public void writeDataToDescriptor(IDeviceCallback mICallback, byte[] data) {
        mIDeviceCallback = mICallback;
    }

    @Override
    public void readDataFromCharacteristic(IDeviceCallback mICallback) {
        mIDeviceCallback = mICallback;
    }

    @Override
    public void readDataFromDescriptor(IDeviceCallback mICallback) {
        mIDeviceCallback = mICallback;
    }

    @Override
    public void enableNotificationOfCharacteristic(IDeviceCallback mICallback) {
        mIDeviceCallback = mICallback;
    }

    @Override
    public void enableNotificationOfDescriptor(IDeviceCallback mICallback) {
        mIDeviceCallback = mICallback;
    }

    @Override
    public String parse(int callback, String data) {
        // Always null, since readings arrive through the MoSDK listeners.
        return null;
    }

}
