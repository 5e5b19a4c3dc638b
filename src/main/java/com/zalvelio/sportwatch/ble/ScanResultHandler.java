/*
 * Main-looper handler for the searcher. Message 0 gathers LE devices connected over GATT, plus
 * bonded LE devices whose hidden isConnected method returns true, and reposts each as message 1.
 * Message 1 keeps only supported names. An address already in matchedResults is reported at once.
 * A bare model name is queued once for the search thread, which must connect to learn the full
 * name. A longer supported name is reported directly after prefix replacement. Exceptions are
 * caught so one bad device does not disrupt the looper.
 */
package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.BleLogHelper;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class ScanResultHandler extends Handler {
	final BluetoothLESearcher owner;

	ScanResultHandler(BluetoothLESearcher inst, Looper looper) {
		super(looper);
		owner = inst;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {//读取已连接的设备
			List<BluetoothDevice> hfpDevices = new ArrayList<>();
			List<BluetoothDevice> deviceList = owner.bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
				for (BluetoothDevice device : deviceList) {
					if( null!=device){
						// Only devices of type DEVICE_TYPE_LE are kept; dual-mode and classic
						// devices are skipped.
						if(device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
							hfpDevices.add(device);
						}
					}
				}
			BluetoothAdapter m_BtAdapter = BluetoothAdapter.getDefaultAdapter();
			try {
				Set<BluetoothDevice> devices = m_BtAdapter.getBondedDevices();
				BleLog2.logDetail("BluetoothLESearcher getConnect devices:"+devices.size()+",deviceList :"+deviceList.size());
				for (BluetoothDevice device : devices) {
					try {
						// isConnected is not public API, so it is looked up by reflection for each
						// bonded device; a failure skips only that device.
						Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected",(Class[])null);
						isConnectedMethod.setAccessible(true);
						boolean isConnected = (boolean)isConnectedMethod.invoke(device,(Object[])null);
						if (null!=device){
							// Devices already taken from the GATT list are not added twice.
							if(isConnected&&device.getType() == BluetoothDevice.DEVICE_TYPE_LE&&!BluetoothLESearcher.isDeviceInList(hfpDevices, device)) {
								hfpDevices.add(device);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			for(int i=0;i<hfpDevices.size();i++){
				BluetoothDevice device = hfpDevices.get(i);
				// arg1 becomes the result's rssi, so devices found this way carry 20 instead of a
				// measured value.
				owner.scanHandler.obtainMessage(1, 20, 20,device).sendToTarget();
				BleLog2.logDetail("BluetoothLESearcher search getConnectedDevice device :"+device.getName()+",address :"+device.getAddress());
			}

		}else if(msg.what == 1) {
			try {
				/* 尝试解析手表广播的信息，并将其加入搜索队列尾部。捕获异常，防止callback中的代码把线程拧死。 */
				final BluetoothDevice device = (BluetoothDevice) msg.obj;
				final int rssi = msg.arg1;
				BleLogHelper.log("BluetoothLESearcher", "ScanCallback onScanResult search :"+device.getName()+",rssi :"+rssi+",device :"+device.getAddress());
				// Despite its name, bLeName holds the address, which is used to find duplicates in
				// the queue.
				String bLeName = device.getAddress();
				if(device != null && !TextUtils.isEmpty(device.getName())
						&& !TextUtils.isEmpty(bLeName)) {
					//canFilter 名字是否带有支持的蓝牙前缀
					boolean canFilter = false;
					if (device != null && !TextUtils.isEmpty(device.getName())) {
						String name = device.getName();
						// startsWith is case-sensitive while the two full names are compared
						// ignoring case, so "S5_A1" passes but "s5_A1" does not.
						if(name.startsWith("G1_")
								|| name.startsWith("G2_")
								|| name.startsWith("G3_")
								|| name.startsWith("G4_")
								|| name.startsWith("C1_")
								|| name.startsWith("C1B_")
								|| name.startsWith("C1C_")
								|| name.startsWith("C2_")
								|| name.startsWith("F1_")
								|| name.startsWith("F2_")
								|| name.startsWith("F3_")
								|| name.startsWith("E1_")
								|| name.startsWith("E2_")
								|| name.startsWith("E1S_")
								|| name.startsWith("E1HR_")
								|| name.startsWith("E1P_")
								|| name.startsWith("E1H_")
								|| name.startsWith("S1_")
								|| name.startsWith("S2_")
								|| name.startsWith("S3_")
								|| name.startsWith("S5_")
								|| name.startsWith("S6_")
								|| "BDE_WEIXIN_TTM".equalsIgnoreCase(name)
								|| "EZON SPORT".equalsIgnoreCase(name)
								) {
							canFilter = true;
						}
					}
					if(canFilter) {
						if(null != device ) {
							String address = device.getAddress();
							String name = device.getName();
							if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address)) {
								return;
							}
							// An address resolved earlier is reported with its stored name,
							// without a new connection.
							BluetoothDeviceSearchResult scanResult = owner.matchedResults.get(address);
							if(scanResult != null) {
								owner.callbackSearch(BluetoothLESearcher.SEARCH_RESULT_FOUND ,scanResult);
								return;
							}
							final String deviceName1 = device.getName();
							// True only for exactly three characters starting with G and ending
							// with "_": "G2_" matches, "G2_X" (length 4) does not.
							final boolean isBareGName = (deviceName1.startsWith("G")&&deviceName1.endsWith("_") && deviceName1.length()==3);
							// An advertised name that is only the model prefix, or one of the two
							// fixed full names, carries no watch id, so the device goes to the
							// queue.
							if (isBareGName || "E1_".equalsIgnoreCase(deviceName1)
									||"E2_".equalsIgnoreCase(deviceName1)
									||"E1S_".equalsIgnoreCase(deviceName1)
									||"E1HR_".equalsIgnoreCase(deviceName1)
									||"E1H_".equalsIgnoreCase(deviceName1)
									||"E1P_".equalsIgnoreCase(deviceName1)
									||"F1_".equalsIgnoreCase(deviceName1)
									||"C1_".equalsIgnoreCase(deviceName1)
									||"C1B_".equalsIgnoreCase(deviceName1)
									||"C1C_".equalsIgnoreCase(deviceName1)
									||"C2_".equalsIgnoreCase(deviceName1)
									||"F2_".equalsIgnoreCase(deviceName1)
									||"F3_".equalsIgnoreCase(deviceName1)
									||"S2_".equalsIgnoreCase(deviceName1)
									||"S5_".equalsIgnoreCase(deviceName1)
									||"S6_".equalsIgnoreCase(deviceName1)
									||"S3_".equalsIgnoreCase(deviceName1)
									||"S1_".equalsIgnoreCase(deviceName1)
									||"EZON SPORT".equalsIgnoreCase(deviceName1)
									||"BDE_WEIXIN_TTM".equalsIgnoreCase(deviceName1)
									) {
								boolean isDeviceExists = false;
								// Batched scans report the same device again and again, so the
								// queue is searched by address under the list's lock and each
								// device is added only once.
								synchronized (owner.pendingResults) {
									for (int i = 0; i < owner.pendingResults.size(); i++) {
										if (owner.pendingResults.get(i).getDevice().getAddress().equals(bLeName)) {
											isDeviceExists = true;
											break;
										}
									}
									if (!isDeviceExists) {
										BluetoothDeviceSearchResult searchResult = new BluetoothDeviceSearchResult();
										searchResult.setDevice(device);
										searchResult.setRssi(rssi);
										owner.pendingResults.add(searchResult);
										owner.searchThread.wakeUpIdle();
									}
								}
							} else {
								// The name already holds more than the prefix, so it is reported
								// directly, e.g. "E1P_0A" as "E1Pay_0A". Such results are not
								// cached and are reported on every hit.
								final BluetoothDeviceSearchResult searchResult = new BluetoothDeviceSearchResult();
								searchResult.setName(owner.replaceNamePrefix(name));
								searchResult.setRssi(rssi);
								searchResult.setDevice(device);
								owner.callbackSearch(BluetoothLESearcher.SEARCH_RESULT_FOUND ,searchResult);
							}
						}
					}
				}
			} catch (Exception e) { 
				e.printStackTrace();
			}
		}
	}
}
