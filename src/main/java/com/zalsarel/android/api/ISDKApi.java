package com.zalsarel.android.api;

import android.app.Activity;

import com.zalsarel.android.api.net.ClientTokenManager;
import com.zalsarel.android.api.net.RestApi;
import com.zalsarel.android.api.net.dto.BaseObject;
import com.zalsarel.android.api.net.dto.DTODevice;
import com.zalsarel.android.api.net.dto.DTODeviceConfig;
import com.zalsarel.android.api.net.dto.DTOGuestInfo;
import com.zalsarel.android.api.net.dto.DeviceDisplayConfig;
import com.zalsarel.lib.core.scan.MODeviceScanner;
import com.zalsarel.lib.core.scan.ScanFilter;

/**
 * The scale SDK's public API, which MoSDK implements.
 */
public interface ISDKApi {

    void setDebugMode(boolean debug);

    void initializeClient(String appKey, String appSecret, ClientTokenManager.OnClientTokenExpirationListener listener);

    void initializeDevice(String mac, DeviceInitListener deviceInitListener);

    void startScanDevice(ScanFilter filter, MODeviceScanner.DeviceScanListener deviceScanListener);

    void stopScanDevice();

    void startWeight(String scaleMac, String externalUserId, DTOGuestInfo.Gender gender, int age, Double height,
            WeightStateListener stateListener);

    void quitWeight();

    void startConfigWifi(Activity activity, String scaleMacAddress, String ssid, String password,
            BLEConnectionConfigListener configWifiStateListener);

    void startConfigDisplay(Activity activity, String scaleMacAddress, DeviceDisplayConfig deviceDisplayConfig,
            BLEConnectionConfigListener displayCfgListener);

    void retrieveConfigurations(String scaleMacAddress, RestApi.RequestCallback<DTODeviceConfig> callback);

    void retrieveDeviceByMacAddress(String macAddress, RestApi.RequestCallback<DTODevice> callback);

    void updateScaleBattery(String deviceMac, float battery, RestApi.RequestCallback<BaseObject> callback);
}
