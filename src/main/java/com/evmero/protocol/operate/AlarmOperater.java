/*
 * Encodes three alarms into a device write command and decodes the device's alarm reply into an
 * AlarmData that is passed to an IAlarmDataListener. The two-argument handler stores the listener
 * and then parses; the one-argument handler uses whatever listener was stored earlier. In a reply,
 * byte 1 is the status, byte 11 tells a write acknowledgement (1) from a read (6), and bytes 2–10
 * hold three hour/minute/switch triples. Each alarm time is kept as minutes since midnight.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IAlarmDataListener;
import com.evmero.protocol.model.datas.AlarmData;
import com.evmero.protocol.model.settings.AlarmSetting;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.ArrayList;
import java.util.List;

public class AlarmOperater extends VPOperateAbstarct {

	/**
	 * Assigned only by the two-argument handler; the one-argument handler and getAlarmData
	 * dereference it, so it must be set first.
	 */
	IAlarmDataListener alarmDataListener;

	/**
	 * 设置闹钟
	 * 
	 * @param client
	 * @param mac
	 * @param response
	 * @param alarmSetting
	 */
	@Override
	public void settingAlarm(BluetoothClient client, String mac, BleWriteResponse response,
			List<AlarmSetting> alarmSetting) {
		super.send(getAlarmCmd(alarmSetting), client, mac, response);
	}

	/**
	 * 读取闹钟设置
	 * 
	 * @param client
	 * @param mac
	 * @param response
	 */
	@Override
	public void readAlarm(BluetoothClient client, String mac, BleWriteResponse response) {
		VPLogger.i("闹钟操作-读取");
		super.send(VPProfile.ALARM_READ, client, mac, response);
	}
	@Override
	public void handler(byte[] response,IListener listener){
		// A listener of another type throws ClassCastException here.
		alarmDataListener=(IAlarmDataListener)listener;
		handler(response);
	}

	@Override
	public void handler(byte[] response) {
		AlarmData alarmData = getAlarmData(response);
		// A null result means getAlarmData already notified the listener with an UNKONW status, so
		// returning avoids a second notification.
		if (alarmData == null) {
			return;
		}
		alarmDataListener.onAlarmDataChangeListener(alarmData);
	}

	private AlarmData getAlarmData(byte[] rawData) {
		AlarmData alarmData = new AlarmData();
		List<AlarmSetting> alarmSettingList = new ArrayList<AlarmSetting>();
		alarmData.setAlarmSettingList(alarmSettingList);
		// A reply shorter than 12 bytes cannot hold byte 11; the listener receives UNKONW with an
		// empty alarm list.
		if (rawData.length < 12) {
			alarmData.setStatus(AOStatus.UNKONW);
			alarmDataListener.onAlarmDataChangeListener(alarmData);
			return null;
		}

		byte paramsByte = rawData[11];
		byte statusByte = rawData[1];

		// Only 0 (fail) and 1 (success) are accepted as status values.
		if (statusByte != 0x01 && statusByte != 0x00) {
			alarmData.setStatus(AOStatus.UNKONW);
			alarmDataListener.onAlarmDataChangeListener(alarmData);
			return null;
		}
		if (paramsByte == 0x01) {
			if (statusByte == 0x01) {
				alarmData.setStatus(AOStatus.SETTING_SUCCESS);
			} else {
				alarmData.setStatus(AOStatus.SETTING_FAIL);
			}

		} else if (paramsByte == 0x06) {
			if (statusByte == 0x01) {
				alarmData.setStatus(AOStatus.READ_SUCCESS);
			} else {
				alarmData.setStatus(AOStatus.READ_FAIL);
			}
		} else {
			alarmData.setStatus(AOStatus.UNKONW);
		}
		int[] intRawData = VpBleByteUtil.byte2HexToIntArr(rawData);

		boolean isAlarm1Open = false;
		// An alarm counts as on only when its switch value is exactly 1.
		if (intRawData[4] == 1) {
			isAlarm1Open = true;
		} else {
			isAlarm1Open = false;
		}
		boolean isAlarm2Open = false;
		if (intRawData[7] == 1) {
			isAlarm2Open = true;
		} else {
			isAlarm2Open = false;
		}
		boolean isAlarm3Open = false;
		if (intRawData[10] == 1) {
			isAlarm3Open = true;
		} else {
			isAlarm3Open = false;
		}

		// Hour and minute become minutes since midnight, e.g. 7 and 30 give 450.
		int alarmTime1 = intRawData[2] * 60 + intRawData[3];
		int alarmTime2 = intRawData[5] * 60 + intRawData[6];
		int alarmTime3 = intRawData[8] * 60 + intRawData[9];

		AlarmSetting alarmSetting1 = new AlarmSetting(alarmTime1, isAlarm1Open);
		AlarmSetting alarmSetting2 = new AlarmSetting(alarmTime2, isAlarm2Open);
		AlarmSetting alarmSetting3 = new AlarmSetting(alarmTime3, isAlarm3Open);

		alarmSettingList.add(alarmSetting1);
		alarmSettingList.add(alarmSetting2);
		alarmSettingList.add(alarmSetting3);
		alarmData.setAlarmSettingList(alarmSettingList);

		return alarmData;
	}
	
	/**
	 * Builds an 11-byte command: header 0xAB, triples at 1–3, 4–6 and 7–9, and 1 in byte 10. A
	 * list whose size is not exactly three returns just the header followed by zeros.
	 */
	public byte[] getAlarmCmd(List<AlarmSetting> alarmSettingList) {
		byte[] alarmCmd = new byte[11];
		alarmCmd[0] = (byte) 0xAB;
		if (alarmSettingList.size() != 3) {
			return alarmCmd;
		}
		for (int i = 0; i < alarmSettingList.size(); i++) {
			int switchs = 0x00;
			
			if (alarmSettingList.get(i).isOpen()) {
				switchs = 1;
			} else {
				switchs = 0;
			}
			// Splits minutes back into hour and minute, e.g. 450 gives 7 and 30.
			int hour = alarmSettingList.get(i).getAlarmTime() / 60;
			int minute = alarmSettingList.get(i).getAlarmTime() % 60;

			if (i == 0) {
				alarmCmd[1] = VpBleByteUtil.intToBytes(hour)[3];
				alarmCmd[2] = VpBleByteUtil.intToBytes(minute)[3];
				alarmCmd[3] = (byte) switchs;
			}
			if (i == 1) {
				alarmCmd[4] = VpBleByteUtil.intToBytes(hour)[3];
				alarmCmd[5] = VpBleByteUtil.intToBytes(minute)[3];
				alarmCmd[6] = (byte) switchs;
			}
			if (i == 2) {
				alarmCmd[7] = VpBleByteUtil.intToBytes(hour)[3];
				alarmCmd[8] = VpBleByteUtil.intToBytes(minute)[3];
				alarmCmd[9] = (byte) switchs;
			}
			// Set on every pass with the same value, so it is 1 whenever the list has three
			// entries.
			alarmCmd[10] = 0x01;
		}
		return alarmCmd;
	}

	public enum AOStatus {
		SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL, UNKONW;
	}
	
}
