/*
 * Requests drink records with a fixed read command and decodes each 20-byte reply into a
 * DrinkData. Each record holds a start time, a wake-up time, a level and an allergy flag. handler
 * passes each decoded record to the listener. It then signals completion from the package counters
 * in bytes 2 and 3, or from a zero type byte.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IDrinkDataListener;
import com.evmero.protocol.model.datas.DrinkData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

public class DrinkOperate extends VPOperateAbstarct {
	IDrinkDataListener drinkDataListener;

	@Override
	public void readDrinkData(BluetoothClient mClient, String mac,
			BleWriteResponse bleWriteResponse) {
		super.send(VPProfile.DRINK_READ, mClient, mac, bleWriteResponse);
	}

	@Override
	public void handler(byte[] data, IListener listener) {
		// The listener is replaced on every call, including with null.
		drinkDataListener = (IDrinkDataListener) listener;
		handler(data);

	}

	@Override
	public void handler(byte[] data) {
		super.handler(data);
		// A reply under 20 bytes is dropped without any listener call.
		if (data.length < 20)
			return;
		byte dataType = data[1];
		byte currentPack = data[2];
		byte allPackage = data[3];
		DrinkData drinkData = getDrinkData(data);
		// getDrinkData leaves the start time null when either date fails validation, so such
		// packets are not reported.
		if (drinkData.getDrinkStartTime() != null)// 有数据
			drinkDataListener.onDrinkDataChange(dataType, drinkData);
		// Reading ends when the current and total package bytes are both 0xff, both 0, or the type
		// byte is 0. For example, current 3, total 5 and type 1 does not end it.
		if (currentPack == allPackage && allPackage == (byte) 0xff) {// 全部完成
			drinkDataListener.onReadDrinkComplete();
		} else if (currentPack == allPackage && allPackage == 0) {
			drinkDataListener.onReadDrinkComplete();
		} else {
			if (dataType == 0) {
				drinkDataListener.onReadDrinkComplete();
			}
		}
	}

	private DrinkData getDrinkData(byte[] data) {
		DrinkData drinkData = new DrinkData();

		int[] value = VpBleByteUtil.byte2HexToIntArr(data);
		TimeData startTime = new TimeData();
		TimeData wakeTime = new TimeData();
		// The packet carries only month to minute, so the year comes from the system clock for
		// both times.
		startTime.setYear(TimeData.getSysYear());
		startTime.setMonth(value[4]);
		startTime.setDay(value[5]);
		startTime.setHour(value[6]);
		startTime.setMinute(value[7]);

		wakeTime.setYear(TimeData.getSysYear());
		wakeTime.setMonth(value[10]);
		wakeTime.setDay(value[11]);
		wakeTime.setHour(value[12]);
		wakeTime.setMinute(value[13]);

		if (!DateUtil.isDateVailt(startTime.getDateAndClockForDb())) {
			VPLogger.e("饮酒日期不合法，起："+startTime.getDateAndClockForDb());
			return drinkData;
		}
		if (!DateUtil.isDateVailt(wakeTime.getDateAndClockForDb())) {
			VPLogger.e("饮酒日期不合法，终："+wakeTime.getDateAndClockForDb());
			return drinkData;
		}
		boolean allergy = false;
		// Any nonzero byte 15 counts as an allergy.
		if (value[15] != 0)
			allergy = true;

		drinkData.setDrinkStartTime(startTime);
		drinkData.setDrinkWakeupTime(wakeTime);
		drinkData.setDrinkLevel(value[14]);
		drinkData.setDrinkAllergy(allergy);
		return drinkData;

	}

}
