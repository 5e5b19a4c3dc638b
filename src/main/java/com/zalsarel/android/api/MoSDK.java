/*
 * Singleton facade that connects the SDK's public operations to BLE scanning, BLE command services
 * and the REST client. getInstance must run first with an Application, since the static getContext
 * and getHandler and every instance method use the context, main-looper handler and scanner it
 * creates. Device initialization sends a scale-clear command once per MAC and remembers success in
 * preferences. Weighing scans for one scale and turns scan callbacks into listener events and a
 * measurement upload. Wi-Fi and display setup send BLE commands whose state codes map to the
 * listener, with display settings first saved on the server.
 */
package com.zalsarel.android.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.zalsarel.android.api.ble.BleCommandManager;
import com.zalsarel.android.api.net.ClientTokenManager;
import com.zalsarel.android.api.net.RestApi;
import com.zalsarel.android.api.net.dto.BaseObject;
import com.zalsarel.android.api.net.dto.DTODevice;
import com.zalsarel.android.api.net.dto.DTODeviceConfig;
import com.zalsarel.android.api.net.dto.DTOGuestInfo;
import com.zalsarel.android.api.net.dto.DeviceDisplayConfig;
import com.zalsarel.android.api.net.dto.MeasurementRequest;
import com.zalsarel.android.api.utils.PrefAccessor;
import com.zalsarel.lib.core.BleScannerJB;
import com.zalsarel.lib.core.ConnectRequestInfo;
import com.zalsarel.lib.core.response.BaseAppResponseV2;
import com.zalsarel.lib.core.response.entity.VersionPowerInfo;
import com.zalsarel.lib.core.scan.MODeviceScanner;
import com.zalsarel.lib.core.scan.ScanFilter;
import com.zalsarel.lib.core.utils.Trace;

import java.util.ArrayList;
import java.util.List;

public class MoSDK implements ISDKApi {

	/**
	 * Created lazily by getInstance; getContext and getHandler throw NullPointerException if
	 * called before it exists.
	 */
	private static MoSDK sInstance;

	private Context sContext;
	private Handler mHandler;
	private MODeviceScanner mDeviceScanner;

	public static Context getContext() {
		return sInstance.sContext;
	}

	private MoSDK() {
		// Prevent client code from instantiating directly.
	}

	/**
	 * Only the first call's Application is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static MoSDK getInstance(Application context) {
		if (sInstance == null) {
			sInstance = new MoSDK();
			sInstance.sContext = context;
			sInstance.mHandler = new Handler(context.getMainLooper());
			sInstance.mDeviceScanner = new MODeviceScanner(context);
		}
		return sInstance;
	}

	public static Handler getHandler() {
		return sInstance.mHandler;
	}

	@Override
	public void setDebugMode(boolean debug) {
		// Sets a static flag, so it affects all Trace output in the process.
		Trace.DEBUG_MODE = debug;
	}

	@Override
	public void initializeClient(String appKey, String appSecret,
			ClientTokenManager.OnClientTokenExpirationListener listener) {
		ClientTokenManager.checkClientToken(appKey, appSecret, listener);
	}

	@Override
	public void initializeDevice(final String mac,
			final DeviceInitListener deviceInitListener) {
		// The key is the MAC with colons removed plus a suffix, e.g. AA:BB:CC:DD:EE:FF becomes
		// AABBCCDDEEFFMOSDK, giving one flag per device.
		final String initDevKey = mac.replaceAll(":", "") + "MOSDK";
		// A stored true means the clear command already succeeded for this device, so success is
		// reported without connecting.
		if (PrefAccessor.getInstance().getBoolean(initDevKey, false)) {
			deviceInitListener.onDeviceInitSuccess();
		} else {
			BleConnectionHelper helper = BleConnectionHelper
					.newInstance(sContext);
			ConnectRequestInfo info = new ConnectRequestInfo(mac,
					BaseAppResponseV2.ResponseCommandType.request_scale_clear);
			info.setAutoZeroParameter(true);
			BleConnectionHelper.ScrenCfgListener resultListener = new BleConnectionHelper.ScrenCfgListener() {

				@Override
				public void onConnecting() {
				}

				@Override
				public void onReconnecting() {
				}

				@Override
				public void onVersionPowerRead(VersionPowerInfo version) {
				}

				@Override
				public void onSuccess(BaseAppResponseV2.ResponseCommandType commandType) {
					// The flag is saved only on success; a failure leaves it unset, so the next
					// call connects again.
					PrefAccessor.getInstance().saveBoolean(initDevKey, true);
					deviceInitListener.onDeviceInitSuccess();
				}

				@Override
				public void onConnectFailed(int errorCode, String errorMsg) {
					deviceInitListener.onDeviceInitFailure();
				}
			};
			// true gives the helper a fresh retry count and timer.
			helper.startConnectionRequest(info, resultListener, true);
		}
	}

	@Override
	public void startScanDevice(ScanFilter filter,
			MODeviceScanner.DeviceScanListener deviceScanListener) {
		mDeviceScanner.setDeviceScanListener(deviceScanListener);
		mDeviceScanner.setScanFilter(filter);
		mDeviceScanner.startScan();
	}

	@Override
	public void stopScanDevice() {
		mDeviceScanner.stopScan();
	}

	/**
	 * Weighing-session state shared by the startWeight callbacks and kept on the singleton across
	 * sessions; quitWeight resets both weights, while tartgetDeviceMac is cleared only in
	 * onScaleDown.
	 */
	double lastScallingWeight = 0d;
	double lastScaleLockWeight = 0d;
	String tartgetDeviceMac;

	@Override
	public void startWeight(final String scaleMac, final String externalUserId,
			final DTOGuestInfo.Gender gender, final int age,
			final Double height, final WeightStateListener stateListener) {
		final DTOGuestInfo guest = new DTOGuestInfo();
		guest.setAge(age);
		guest.setGender(gender);
		guest.setHeight(height);
		WeightHelper.prepareMeasurement(scaleMac, externalUserId, guest,
				stateListener);
		// Restricts the scan to the requested scale's MAC.
		List<String> list = new ArrayList<String>();
		list.add(scaleMac);
		ScanFilter filter = new ScanFilter();
		filter.setTargetDevices(list);
		// Any running scan is stopped before scanning restarts with the new filter and listener.
		BleScannerJB.get(sContext).stopScan();
		BleScannerJB.get(sContext).startScan(filter,
				new BleScannerJB.ScaleStatusListener() {

					@Override
					public void onScaling(String mac, double weight) {
						Trace.d("startWeight onScaling mac=" + mac + " weight="
								+ weight);
						// The first reading of a session records the MAC; onScaleDown and onIdle
						// treat null as no weighing in progress.
						if (tartgetDeviceMac == null) {
							tartgetDeviceMac = mac;
						}
						// Repeated readings are dropped, so 60.2, 60.2, 60.3 gives two onWeighting
						// calls. Clearing lastScaleLockWeight after a change lets a later lock at
						// a previously locked value be processed again.
						if (lastScallingWeight == weight) {
							return;
						}
						lastScallingWeight = weight;
						stateListener.onWeighting(weight);
						lastScaleLockWeight = 0d;
					}

					@Override
					public void onScaleDown(String mac, BleScannerJB.ScaleMode scaleMode) {
						Trace.d("startWeight onScaleDown mac=" + mac);
						// A scale-down with no tracked reading is ignored; otherwise idle is
						// reported and the session marker cleared.
						if (tartgetDeviceMac == null) {
							return;
						}
						stateListener.onIdle(scaleMode);
						tartgetDeviceMac = null;
					}

					@Override
					public void onLockedWeight(final String scaleMac,
							double weight, final float impedance,
							final BleScannerJB.ScaleMode scaleMode,
							final Boolean weightIsStable) {

						Trace.d("startWeight onLockedWeight mac=" + scaleMac
								+ " weight=" + weight);
						if (tartgetDeviceMac == null) {
							tartgetDeviceMac = scaleMac;
							lastScaleLockWeight = 0d;
						}
						// Duplicate lock events for the same weight are dropped, so one
						// measurement is sent per locked weight.
						if (lastScaleLockWeight == weight) {
							return;
						}
						lastScaleLockWeight = weight;
						// Scanning is terminated once a lock is accepted, before the measurement
						// request is built.
						BleScannerJB.get(sContext).terminate();
						MeasurementRequest request = new MeasurementRequest();
						request.setExternalUserId(externalUserId);
						request.setImpedance((double) impedance);
						request.setScaleImpFlag(weightIsStable);
						request.setScaleMac(scaleMac);
						request.setScaleMode(scaleMode);
						request.setGuest(guest);
						// The weight is multiplied by 1000 before sending, e.g. 65.4 becomes
						// 65400.0.
						request.setWeight(weight * 1000);
						WeightHelper.measurement(request, stateListener);
					}

					@Override
					public void onIdle(String scaleMac, BleScannerJB.ScaleMode scaleMode) {
						Trace.d("startWeight onIdle mac=" + scaleMac);
						// Runs only when no weighing is tracked; onScaleDown then returns at once
						// because the MAC is null, so the listener gets a single onIdle from the
						// next line.
						if (tartgetDeviceMac == null) {
							onScaleDown(scaleMac, scaleMode);
							stateListener.onIdle(scaleMode);
						}
					}
				});
	}

	@Override
	public void quitWeight() {
		// Resetting the duplicate filters lets the next session report its first reading even if
		// it equals the last one.
		lastScallingWeight = 0d;
		lastScaleLockWeight = 0d;
		BleScannerJB.get(sContext).terminate();
	}

	@Override
	public void startConfigWifi(Activity activity, String scaleMacAddress,
			String ssid, String password,
			final BLEConnectionConfigListener configWifiStateListener) {
		ConnectRequestInfo info = new ConnectRequestInfo(scaleMacAddress,
				BaseAppResponseV2.ResponseCommandType.request_config_wifi);
		info.setWifiParameter(ssid, password);
		BleCommandManager commandManager = new BleCommandManager(activity);
		BleCommandManager.ScrennCfgListener resultListener = new BleCommandManager.ScrennCfgListener() {

			@Override
			public void onBleCommandResult(int stateCode, BaseAppResponseV2.ResponseCommandType type,
					String errorMsg) {

				// State codes: 1 is success, 2 is failure (passed on as the error code), 3 is
				// progress; any other code is ignored.
				switch (stateCode) {
				case 1:
					configWifiStateListener.onSucceed(type);
					break;
				case 2:
					configWifiStateListener.onFailure(stateCode, type, errorMsg);
					break;
				case 3:
					configWifiStateListener.onProgress(type);
					break;
				default:
					break;
				}
			}
		};
		commandManager.startCommandWithIntentService(info, resultListener, true);
	}

	@Override
	public void startConfigDisplay(final Activity activity, final String scaleMacAddress,
			DeviceDisplayConfig deviceDisplayConfig,
			final BLEConnectionConfigListener displayCfgListener) {
		// The display settings are saved on the server first; the BLE step starts only from the
		// success callback.
		final String clientToken = ClientTokenManager.getClientToken();

		final DTODeviceConfig deviceConfig = new DTODeviceConfig();
		deviceConfig.setShowInner(deviceDisplayConfig.getShowInner());
		deviceConfig.setShowOutter(deviceDisplayConfig.getShowOutter());
		deviceConfig.setCityId(deviceDisplayConfig.getCityId());
		deviceConfig.setEnableSleepMode(deviceDisplayConfig.isShowSleepMode());
		deviceConfig.setSavePowerStart(deviceDisplayConfig.getSleepStartTime());
		deviceConfig.setSavePowerEnd(deviceDisplayConfig.getSleepEndTime());
		deviceConfig.setScaleMacAddress(scaleMacAddress);

		RestApi.RequestCallback<Long> cb = new RestApi.RequestCallback<Long>() {

			@Override
			public void onSuccess(Object response, Long result) {
				startSendDisplayConfiguration(activity, scaleMacAddress, deviceConfig, displayCfgListener);
			}

			@Override
			public void onResponseError(int code, String error) {
				// A server error ends the flow with no command type, and the scale is never
				// contacted.
				displayCfgListener.onFailure(code, null, error);
			}
		};
		RestApi.get().updateConfigurations(clientToken, deviceConfig, cb);

	}
	
	private void startSendDisplayConfiguration(Activity activity, String scaleMacAddress,
		 	DTODeviceConfig config, final BLEConnectionConfigListener displayCfgListener){
		ConnectRequestInfo info = new ConnectRequestInfo(scaleMacAddress,
				BaseAppResponseV2.ResponseCommandType.request_config_display);
		// The server-side config object is converted into the display parameter carried by the BLE
		// request.
		info.setDisplayConfigParameter(config.copyToDisplayConfig());

		BleCommandManager commandManager = new BleCommandManager(activity);
		BleCommandManager.ScrennCfgListener resultListener = new BleCommandManager.ScrennCfgListener() {

			@Override
			public void onBleCommandResult(int stateCode, BaseAppResponseV2.ResponseCommandType type,
					String errorMsg) {

				// Same state-code mapping as startConfigWifi.
				switch (stateCode) {
				case 1:
					displayCfgListener.onSucceed(type);
					break;
				case 2:
					displayCfgListener.onFailure(stateCode, type, errorMsg);
					break;
				case 3:
					displayCfgListener.onProgress(type);
					break;
				default:
					break;
				}
			}
		};
		commandManager.startCommandWithIntentService(info, resultListener, true);
	}

	@Override
	public void retrieveConfigurations(String scaleMacAddress,
			RestApi.RequestCallback<DTODeviceConfig> callback) {
		// The client token is fetched from ClientTokenManager at call time, not cached here.
		String clientToken = ClientTokenManager.getClientToken();
		RestApi.get().retrieveConfigurations(clientToken, scaleMacAddress,
				callback);
	}

	@Override
	public void retrieveDeviceByMacAddress(String macAddress,
			RestApi.RequestCallback<DTODevice> callback) {
		String clientToken = ClientTokenManager.getClientToken();
		RestApi.get().retrieveDeviceByMacAddress(clientToken, macAddress,
				callback);
	}

	@Override
	public void updateScaleBattery(String deviceMac, float battery,
			RestApi.RequestCallback<BaseObject> callback) {
		String clientToken = ClientTokenManager.getClientToken();
		// Battery is divided by 100 before upload, so a value of 85 is sent as 0.85.
		RestApi.get().updateScaleBattery(clientToken, deviceMac,
				battery / 100, callback);
	}

}
