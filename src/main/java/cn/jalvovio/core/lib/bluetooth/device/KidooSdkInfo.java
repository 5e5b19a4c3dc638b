/*
 * Treats a thermometer-style BLE device as "connected" without opening any GATT link: it only runs
 * LE scans and reads the temperature from advertisement bytes. connectDevice and scanBluetooth
 * each start a periodic scan with their own callback object, which is built on first use and then
 * reused. When no MAC is set, the inner scan callback collects matching devices into
 * mScanDeviceLists. When a MAC is set, it marks that device connected and sends temperature JSON
 * to mIDeviceCallback. The read, write and notify methods only store the callback that these
 * reports go to.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.IScanCallback;
import cn.jalvovio.core.lib.bluetooth.MMBleGattCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;
import cn.jalvovio.core.lib.bluetooth.scan.PeriodScanCallback;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class KidooSdkInfo extends DeviceInfo
{
	private final String TAG = KidooSdkInfo.class.getSimpleName();
	private String deviceName = "KIDOO";
	private String deviceMac = "";
	private MMBleGattCallback callback;
	private MyPeriodScanCallback connPeriodScanCallback;
	private MyPeriodScanCallback scanPeriodScanCallback;
	/**
	 * True only after an advertisement from the configured MAC has been seen; closeBluetoothGatt,
	 * stopScanBluetooth and a discovery-mode timeout set it back to false.
	 */
	private boolean connectState;
	private IScanCallback mIScanCallback;
	
	public KidooSdkInfo(Context context)
	{
		this(context, null);
	}
	
	public KidooSdkInfo(Context context, MMBluetooth bluetooth)
	{
		super(context, bluetooth);
		setDeviceName("KIDOO");
		setDeviceMac(deviceMac);
	}
	
	@Override
	public void closeBluetoothGatt()
	{
		// No GATT link exists, so closing means stopping both scans and reporting failure to the
		// stored connect callback.
		connectState = false;
		stopScanBluetooth();
		getBluetooth().stopScan(connPeriodScanCallback);
		if (callback != null) callback.onConnectFailure(null);
	}
	
	@Override
	public boolean isConnected()
	{
		return connectState;
	}
	
	@Override
	public String parse(int type, String data)
	{
		return null;
	}
	
	@Override
	public void setDevice(String deviceName, String deviceMac)
	{
		super.setDevice(deviceName, deviceMac);
		BleLog.e(TAG, "deviceName   " + deviceName);
		BleLog.e(TAG, "deviceMac  " + deviceMac);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
		
	}
	
	@Override
	public void setDeviceName(String deviceName)
	{
		super.setDeviceName(deviceName);
		this.deviceName = deviceName;
	}
	
	@Override
	public void setDeviceMac(String deviceMac)
	{
		super.setDeviceMac(deviceMac);
		this.deviceMac = deviceMac;
	}
	
	@Override
	public void connectDevice(MMBleGattCallback callback, IScanCallback mIScanCallback, Activity activity, View view)
	{
		BleLog.e(TAG, "connectDevice bod ");
		this.callback = callback;
		this.mIScanCallback = mIScanCallback;
		MMBluetooth bluetooth = getBluetooth();
		BleLog.e(TAG, "scanBluetooth");
		// The callbacks are stored before this return, so a repeat call while connected still
		// redirects later reports to the new callbacks.
		if (isConnected()) return;
		if (bluetooth != null)
		{
			mScanDeviceLists.clear();
			if (connPeriodScanCallback == null)
			{
				// 600 * 1000 ms is ten minutes. The object is created once, so this timeout stays
				// fixed for every later connect.
				connPeriodScanCallback = new MyPeriodScanCallback(600 * 1000);
			}
			bluetooth.startLeScan(connPeriodScanCallback);
			// Success and service discovery are reported at once with states 2 and 3, before any
			// device has been seen. The running scan stands in for the connection.
			callback.onConnectSuccess(null, 2);
			callback.onServicesDiscovered(null, 3);
		}
		else
		{
			BleLog.e("deviceName" + deviceNames.toString());
			BleLog.e("deviceMac" + deviceMac);
			if (mIScanCallback == null) return;
			callback.onConnectFailure(null);
		}
	}
	
	@Override
	public void onServicesDiscovered(IDeviceCallback mIDeviceCallback)
	{
		this.mIDeviceCallback = mIDeviceCallback;
	}
	
	@Override
	public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data)
	{
		this.mIDeviceCallback = mIDeviceCallback;
	}
	
	@Override
	public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data)
	{
		this.mIDeviceCallback = mIDeviceCallback;
	}
	
	@Override
	public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback)
	{
		this.mIDeviceCallback = mIDeviceCallback;
	}
	
	@Override
	public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback)
	{
		this.mIDeviceCallback = mIDeviceCallback;
	}
	
	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback)
	{
		this.mIDeviceCallback = mIDeviceCallback;
	}
	
	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback)
	{
		this.mIDeviceCallback = mIDeviceCallback;
	}
	
	@Override
	public void stopScanBluetooth()
	{
		BleLog.e(TAG, "stopScanBluetooth 1 ");
		connectState = false;
		getBluetooth().stopScan(scanPeriodScanCallback);
	}
	
	@Override
	public void scanBluetooth(IScanCallback mIScanCallback, long outTime)
	{
		this.mIScanCallback = mIScanCallback;
		MMBluetooth bluetooth = getBluetooth();
		BleLog.e(TAG, "scanBluetooth");
		if (isConnected()) return;
		if (bluetooth != null)
		{
			mScanDeviceLists.clear();
			if (scanPeriodScanCallback == null)
			{
				// outTime only takes effect when this object is first created, so later calls keep
				// the first timeout.
				scanPeriodScanCallback = new MyPeriodScanCallback(outTime);
			}
			bluetooth.startLeScan(scanPeriodScanCallback);
		}
		else
		{
			BleLog.e("deviceName" + deviceNames.toString());
			BleLog.e("deviceMac" + deviceMac);
			if (mIScanCallback == null) return;
			mIScanCallback.onScanResult(mScanDeviceLists);
		}
	}
	
	private class MyPeriodScanCallback extends PeriodScanCallback
	{
		public MyPeriodScanCallback(long timeoutMillis)
		{
			super(timeoutMillis);
			this.timeoutMillis = timeoutMillis;
		}
		
		@Override
		public void onScanTimeout()
		{
			BleLog.d(TAG, deviceMac + " ：扫描时间结束，停止扫描... " + mIScanCallback);
			// An empty MAC means this was a discovery scan, so the collected list is returned.
			// With a MAC set, a timeout is reported to the connect callback as a failure.
			if (TextUtils.isEmpty(deviceMac))
			{
				connectState = false;
				if (mIScanCallback == null) return;
				mIScanCallback.onScanResult(mScanDeviceLists);
			}
			else
			{
				if (callback != null) callback.onConnectFailure(null);
			}
		}
		
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] data)
		{
			final String localName = device.getName();
			final String address = device.getAddress();
			//检查设备名称
			if (checkName(localName))
			{
				if (TextUtils.isEmpty(deviceMac))
				{
					BleLog.d(TAG, "deviceName: " + localName + "  mac: " + address);
					HashMap<String, Object> devinfomap = new HashMap<>();
					devinfomap.put("device", device);
					devinfomap.put("name", localName);
					devinfomap.put("mac", address);
					// The key combines name and address, so repeated advertisements from one
					// device overwrite a single entry instead of adding new ones.
					mScanDeviceLists.put(localName + ":" + address, devinfomap);
				}
				else if (deviceMac.equalsIgnoreCase(address))
				{
					// When a MAC is set, an advertisement from that address whose name passes checkName
					// counts as connected, before the length and name-prefix checks run.
					connectState = true;
					// Only 62-byte payloads carry the temperature. Shorter ones leave connectState
					// true but report nothing.
					if (data.length != 62) return;
					if (localName != null && localName.startsWith(deviceName))
					{
						// Byte 29 holds whole degrees and byte 30 holds hundredths. Java bytes are
						// signed, so raw values above 127 turn negative here.
						Integer whole = (int) data[29];
						Integer hundredths = (int) data[30];
						
						// Example: bytes 36 and 55 give 36.55, then 365.5 after the multiply.
						Double tem = whole + hundredths * 0.01d;
						tem = tem * 10;
						JSONObject jsonObject = new JSONObject();
						// The int cast truncates, so 365.5 becomes 365 and formats as "36.5". Any
						// reading under 32.0 is clamped to 320 and reported as "32.0".
						int i = tem.intValue() >= 320 ? tem.intValue() : 320;
						DecimalFormat df = new DecimalFormat("0.0");//格式化小数
						String temStr = df.format(i / 10f);
						try
						{
							jsonObject.put("deviceType", 5);
							jsonObject.put("temperature", "" + temStr);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						BleLog.e(TAG, "tem=============== " + temStr);
						// Every parsed reading is sent with type 0 and the success flag set to
						// true. Nothing is sent until one of the read, write or notify methods has
						// stored a callback.
						if (mIDeviceCallback != null) mIDeviceCallback.onParseCallback(0, jsonObject.toString(), true);
						BleLog.d(TAG, "data.displayTemperature = " + tem);
					}
				}
			}
		}
	}
}
