/*
 * Drives a device through the band SDK instead of raw GATT calls, so the DeviceInfo read, write
 * and notify overrides only store the IDeviceCallback that later readings go to. scanBluetooth and
 * connectDevice both funnel into scanYwkDevice, which filters discoveries by name. It then either
 * reports them as a list or, in connect mode, picks the device whose MAC matches, derives a PIN
 * from its serial number and connects. The connect path runs through blConnect, a delayed
 * BINDEVICE message on bandHandler, binDevice's password check and finally connectYwkDevice, which
 * streams spO2, heart-rate and sport readings as JSON. A StopRunnable posted on bandHandler ends
 * each scan after its timeout.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import com.cysavia.band.model.BodyInfoBean;
import com.cysavia.band.model.ICTDeviceScanBean;
import com.cysavia.band.model.SportBean;
import com.cysavia.band.service.BandService;
import com.cysavia.band.service.IBandService;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YwkSPO2HSdkInfo extends DeviceInfo {
	private final String TAG = YwkSPO2HSdkInfo.class.getSimpleName();
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * creates this object. Scan results, the scan timeout and the BINDEVICE step all run there.
	 */
	public Handler bandHandler;
	private BandService bandService = null;
	private String deviceName = "iCT";
	private String deviceMac = "";
	private int bleState = 0;
	private MMBleGattCallback callback;
	private IScanCallback mIScanCallback;
	private IDeviceCallback mIDeviceCallback;
	private StopRunnable stopRunnable;
	private final long timeoutMillis = 10000;
	/**
	 * Message code that blConnect uses to carry the PIN into binDevice after its delay.
	 */
	private final int BINDEVICE = 10000;

	public YwkSPO2HSdkInfo(Context mContext, MMBluetooth mBluetooth) {
		super(mContext, mBluetooth);
		bandHandler = new Handler() {
			public void handleMessage(
					android.os.Message msg) {
				switch (msg.what) {
				case BINDEVICE:
					String pin = (String) msg.obj;
					binDevice(pin);
					break;
				default:
					break;
				}
			};
		};
		this.mContext = mContext;
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
		initBandSDK();
	}

	public YwkSPO2HSdkInfo(Context mContext) {
		this(mContext, null);
	}

	private Context mContext;

	/**
	 * Set to the connect flag by scanYwkDevice and cleared once the target MAC is found. As a
	 * result, StopRunnable reports onConnectFailure only when a connect-mode scan times out
	 * without a match.
	 */
	private boolean needNotifyFail = false;
	/**
	 * Latest values from the measure listener. They persist across batches, so each JSON sent
	 * carries the newest value of both, even when a bean updates only one of them.
	 */
	private double spO2 = 0;
	private double heartRate = 0;

	// SDK 初始化成功前为 true
	private boolean neeInitSdk = true;

	/**
	 * 初始化蓝牙SDK
	 */
	private void initBandSDK() {
		// neeInitSdk stays true until the SDK reports result code 0, so every later call from
		// scanBluetooth or connectDevice retries initialization.
		if (!neeInitSdk) {
			return;
		}
		// With mBluetooth null or Bluetooth off, nothing is set up, and bandService and
		// stopRunnable stay null.
		if (null != mBluetooth && mBluetooth.isEnabled()) {
			bandService = BandService.getInstance();
			bandService.setDEBUG(true);
			stopRunnable = new StopRunnable();
			try {
				BandService.getInstance().initWithVendorKey(
						mContext.getApplicationContext(), "cysavia",
						new IBandService.ICTBandListener() {
							@Override
							public void validateResult(int validateSDKResultCode) {
								if (validateSDKResultCode == 0) {
									BleLog.e(TAG, "初始化成功!", 1);
									neeInitSdk = false;
								} else {
									neeInitSdk = true;
									BleLog.e(TAG, "初始化失败!", 1);
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void stopScan() {
		if (null != bandService) {
			bandService.stopScanning();
		}
	}

	@Override
	public void closeBluetoothGatt() {
		super.closeBluetoothGatt();
		// After the base class closes its GATT, the SDK's band connection is dropped as well.
		blDisConnect();
	}

	@Override
	public void setDevice(String name, String mac) {
		// The overridden setters below also update this class's deviceName and deviceMac, which
		// the scan's name filter and MAC match read.
		super.setDevice(name, mac);
		BleLog.e(TAG, "deviceName   " + name);
		BleLog.e(TAG, "deviceMac  " + mac);
		setDeviceName(name);
		setDeviceMac(mac);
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
	public void scanBluetooth(IScanCallback mIScanCallback, long timeout) {
		this.mIScanCallback = mIScanCallback;
		initBandSDK();
		boolean needConnect = false;
		scanYwkDevice(needConnect, timeout);
	}

	private void scanYwkDevice(final boolean needConnect, final long timeout) {
		needNotifyFail = needConnect;
		// Each scan starts from an empty list, so results from a previous scan are dropped.
		mScanDeviceLists.clear();
		this.bandHandler.sendEmptyMessage(1);
		// A timeout left from an earlier scan is removed so it cannot cut this scan short, and any
		// running scan is stopped before a new one starts.
		this.bandHandler.removeCallbacks(stopRunnable);
		stopScan();
		try {
			this.bandHandler.postDelayed(stopRunnable, timeout);
			this.bandService.startScanWithICTBandType(new int[] {0},
					new IBandService.DiscoveryICTBandListener() {
						@Override
						public void discoveryICTBand(
								final ICTDeviceScanBean mICTDeviceScanBean) {
							// SDK discovery callbacks are re-posted onto bandHandler, so list
							// changes and callbacks happen on its thread.
							bandHandler.post(new Runnable() {
								@Override
								public void run() {
									String mName = mICTDeviceScanBean
											.getDeviceName();
									if (TextUtils.isEmpty(mName)) {
										return;
									}
									// Case-insensitive substring match against the current
									// deviceName, initially "iCT"; a device named "iCT-01" passes.
									if (!mName.toLowerCase().contains(
											deviceName.toLowerCase())) {
										return;
									}
									String mac = mICTDeviceScanBean
											.getMacAddress();
									if (needConnect) {
										BleLog.e(TAG, "deviceMac============="
												+ deviceMac);
										// 绑定
										if (!TextUtils.isEmpty(mac)
												&& mac.equals(deviceMac)) {
											needNotifyFail = false;
											bandHandler
													.removeCallbacks(stopRunnable);
											stopScan();
											String sn = mICTDeviceScanBean
													.getSerialNumber();
											// The PIN is the last four characters of the serial,
											// so "AB1234567" gives "4567". A serial of four
											// characters or fewer returns here after the timeout
											// was already removed, so neither a connection nor a
											// failure callback follows.
											int snLen = sn.length();
											if (TextUtils.isEmpty(sn)
													|| snLen <= 4) {
												return;
											}
											String pin = sn.trim().substring(
													snLen - 4, snLen);
											blConnect(mICTDeviceScanBean, pin);
										}
									} else {
										// 扫描
										HashMap<String, Object> map = new HashMap<String, Object>();
										map.put("device", mICTDeviceScanBean);
										map.put("name", mName);
										map.put("mac",
												mICTDeviceScanBean
														.getMacAddress());
										// Keyed by "name:mac", so the same device seen again
										// replaces its own entry. The whole map is reported on
										// every accepted discovery.
										mScanDeviceLists.put(
												mICTDeviceScanBean
														.getDeviceName()
														+ ":"
														+ mICTDeviceScanBean
																.getMacAddress(),
												map);
										if (mIScanCallback == null) {
											return;
										}
										mIScanCallback
												.onScanResult(mScanDeviceLists);
									}
								}

							});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void connectDevice(MMBleGattCallback mmBleGattCallback,
			IScanCallback mIScanCallback, Activity activity, View v) {
		this.callback = mmBleGattCallback;
		this.mIScanCallback = mIScanCallback;
		initBandSDK();
		// 扫荡设备10秒
		boolean needConnect = true;
		long timeout = 10000;
		scanYwkDevice(needConnect, timeout);
	}

	/**
	 * 开始测量并读取运动数据
	 */
	private void connectYwkDevice() {
		bleState = 2;
		try {
			this.bandService.beginMeasuring(
					(short) 7, 0,
					new IBandService.ICTBandMeasureListener() {
						@Override
						public void measureDatas(
								List<BodyInfoBean> mBodyInfoBean) {
							// Bean ID 2 is stored as heartRate and ID 4 as spO2. One deviceType 9
							// JSON is sent per bean, so a batch of two beans produces two
							// callbacks.
							for (BodyInfoBean mBodyInfoBean2 : mBodyInfoBean) {
								if (mBodyInfoBean2.getBodyParID() == 2) {
									heartRate = mBodyInfoBean2
											.getBodyParValues();
								} else if (mBodyInfoBean2.getBodyParID() == 4) {
									spO2 = mBodyInfoBean2.getBodyParValues();
								}
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("deviceType", 9);
									jsonObject.put("spO2", spO2);
									jsonObject.put("heartRate", heartRate);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								BleLog.e(TAG,
										"spO2============"
												+ mBodyInfoBean2.getBodyParID());
								if (null != mIDeviceCallback) {
									mIDeviceCallback.onParseCallback(0,
											jsonObject.toString(), true);
								}
							}
						}
					});
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			// Sport data is requested right after measuring starts and is sent as a deviceType 1
			// JSON with step, calorie and dist. A null SportBean is only logged.
			this.bandService.getSportsData(new IBandService.ICTBandSportListener() {
				@Override
				public void receiveSportData(SportBean mSportBean) {
					if (null == mSportBean) {
						BleLog.e(TAG, "读取运动数据失败");
					} else {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject
							.put("deviceType", 1);
							jsonObject.put("step",
									mSportBean.getCrtSteps());
							jsonObject.put("calorie",
									mSportBean.getCalorie());
							jsonObject.put("dist",
									mSportBean.getDistance());
							mIDeviceCallback.onParseCallback(0,
									jsonObject.toString(),
							true);} catch (JSONException e) {
								e.printStackTrace();
					}
						BleLog.e(TAG, "步数——" + mSportBean.getCrtSteps()
						+ "\n距离——" + mSportBean.getDistance()
						+ "\n卡路里——" + mSportBean.getCalorie());
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 绑定
	 */
	private void binDevice(final String pin) {
		// Runs on bandHandler when BINDEVICE arrives. Result 0 reports connect success and service
		// discovery to the MMBleGattCallback stored by connectDevice, then starts measuring. Any
		// other result, or an exception, reports onConnectFailure.
		try {
			this.bandService.sendWithPwdToBand(pin,
					new IBandService.PasswordAuthenticationListener() {
				@Override
				public void passwordAuthenticationState(
						final int authenticationState) {
					if (authenticationState == 0) {
						BleLog.e(TAG, "passwordAuthenticationState绑定成功！");
						callback.onConnectSuccess(null, 2);
						callback.onServicesDiscovered(null, 3);
						connectYwkDevice();
					} else {
						BleLog.e(TAG, "passwordAuthenticationState绑定失败！");
						callback.onConnectFailure(null);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			callback.onConnectFailure(null);
		}
	}

	/**
	 * 蓝牙连接
	 * 
	 * @param deviceMessage
	 *            设备信息
	 */
	public void blConnect(ICTDeviceScanBean deviceMessage, final String pin) {
		try {
			this.bandService.connectICTBand(deviceMessage,
					new IBandService.ConnectedICTBandStateListener() {
						@Override
						public void connectedState(int state) {
							BleLog.e(TAG, "connectCode=====" + state);
							// On state 0 the SDK is asked for password authentication, and the PIN
							// follows 8 seconds later through BINDEVICE. Other states are only
							// logged.
							if (0 == state) {
								try {
									bandService.requestAuthenticationPwd();
									Message msg = new Message();
									msg.what = BINDEVICE;
									msg.obj = pin;
									bandHandler
											.sendMessageDelayed(msg, 8 * 1000);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								BleLog.e(TAG, "获取pin码值失败");
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			callback.onConnectFailure(null);
		}
	}

	public void blDisConnect() {
		try {
			this.bandService.disconnectICTBand();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServicesDiscovered(IDeviceCallback mIDeviceCallback) {
		// This and the other data-access overrides only remember the callback; readings come from
		// the SDK listeners in connectYwkDevice.
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback,
			byte[] data) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback,
			byte[] data) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void enableNotificationOfCharacteristic(
			IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		this.mIDeviceCallback = mIDeviceCallback;
	}

	@Override
	public void stopScanBluetooth() {
		bleState = 0;
		BleLog.e(TAG, "stopScanBluetooth 1 ");
		stopScan();
	}

	private class StopRunnable implements Runnable {
		/**
		 * Marks the end of a scan. In connect mode with no match it reports onConnectFailure;
		 * otherwise it hands the collected list to the scan callback.
		 */
		public void run() {
			stopScan();
			if (needNotifyFail) {
				callback.onConnectFailure(null);
			} else {
				if (mIScanCallback == null) {
					return;
				}
				mIScanCallback.onScanResult(mScanDeviceLists);
			}
		}
	}

	@Override
	public String parse(int UUID_TYPE, String data) {
		return null;
	}
}
