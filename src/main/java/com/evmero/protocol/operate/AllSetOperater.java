/*
 * Builds the 20-byte 0xB3 command for a scheduled device setting from an AllSetSetting, and parses
 * replies of at least 20 bytes into an AllSetData for an IAllSetDataListener. The listener is
 * stored by the two-argument handler and used by the one-argument one. SPO2H_NIGHT_AUTO_DETECT is
 * the only type handled: it is encoded as 0 and decoded from any type byte.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IAllSetDataListener;
import com.evmero.protocol.model.datas.AllSetData;
import com.evmero.protocol.model.enums.EAllSetStatus;
import com.evmero.protocol.model.enums.EAllSetType;
import com.evmero.protocol.model.settings.AllSetSetting;
import com.evmero.protocol.util.VpBleByteUtil;

public class AllSetOperater extends VPOperateAbstarct {

	/**
	 * Must be assigned by the two-argument handler before the one-argument handler runs.
	 */
	IAllSetDataListener allSetDataListener;

	@Override
	public void settingAllset(BluetoothClient client, String mac, BleWriteResponse response, AllSetSetting allSetSetting) {
		super.send(getAllSettingCmd(allSetSetting), client, mac, response);
	}
	@Override
	public void handler(byte[] response,IListener listener){
		allSetDataListener=(IAllSetDataListener)listener;
		handler(response);
	}
	/**
	 * 执行命令转换
	 * 
	 * @return
	 */
	private byte[] getAllSettingCmd(AllSetSetting allSetSetting) {
		// Layout: byte 1 type, 2 operation, 3–4 start hour and minute, 5–6 end hour and minute, 7
		// open state; bytes 8–19 stay zero.
		byte[] bytes = new byte[20];
		bytes[0] = (byte) 0xB3;
		bytes[1] = VpBleByteUtil.intToBytes(getTypeCmd(allSetSetting.getType()))[3];
		bytes[2] = VpBleByteUtil.intToBytes(allSetSetting.getOprate())[3];
		bytes[3] = VpBleByteUtil.intToBytes(allSetSetting.getStartHour())[3];
		bytes[4] = VpBleByteUtil.intToBytes(allSetSetting.getStartMinute())[3];
		bytes[5] = VpBleByteUtil.intToBytes(allSetSetting.getEndHour())[3];
		bytes[6] = VpBleByteUtil.intToBytes(allSetSetting.getEndMinute())[3];
		bytes[7] = VpBleByteUtil.intToBytes(allSetSetting.getOpenState())[3];
		return bytes;
	}

	@Override
	public void handler(byte[] response) {
		AllSetData allSetData = getAllsettingData(response);
		// Replies too short to parse are dropped without notifying the listener.
		if (allSetData == null) {
			return;
		}
		allSetDataListener.onAllSetDataChangeListener(allSetData);

	}
	/**
	 * 转换为硬件命令
	 * @param type
	 * @return
	 */
	private byte getTypeCmd(EAllSetType type) {
		// Every type, the default included, encodes as 0; a null type throws NullPointerException
		// at the switch.
		byte result = 0x00;
		switch (type) {
		case SPO2H_NIGHT_AUTO_DETECT:
			result=0x00;
			break;

		default:
			break;
		}
		return result;
	}
	/**
	 * 解析返回的数据
	 * 
	 * @param rawData
	 * @return
	 */

	private AllSetData getAllsettingData(byte[] rawData) {

		// Replies under 20 bytes are dropped; otherwise byte 2 holds the type, 3 the operation,
		// 4–7 the times and 8 the open state.
		if (rawData.length < 20)
			return null;
		int[] intRawData = VpBleByteUtil.byte2HexToIntArr(rawData);

		EAllSetStatus status = getAllSettingStatus(rawData);
		EAllSetType type = getType(rawData[2]);
		int oprate = intRawData[3];
		int startHour = intRawData[4];
		int startMinute = intRawData[5];
		int endHour = intRawData[6];
		int endMinute = intRawData[7];
		int openState = intRawData[8];

		AllSetData allSetData = new AllSetData(type, startHour, startMinute, endHour, endMinute, oprate, status, openState);
		return allSetData;
	}

	/**
	 * 通过回调的数据，来转换回原数据的设置项
	 * 
	 * @param rawData
	 * @return
	 */
	private static EAllSetStatus getAllSettingStatus(byte[] rawData) {
		if (rawData.length < 9)
			return EAllSetStatus.UNKONW;
		
		// Byte 3 here is the same byte that is read as the operation value.
		byte paramsByte = rawData[1];
		byte statusByte = rawData[3];
		// Byte 3 picks write (0) or read (1), and byte 1 equal to 1 means success, e.g. byte 1 = 1
		// and byte 3 = 0 give SETTING_SUCCESS; any other byte 3 gives UNKONW.
		if (statusByte == 0x00) {
			if (paramsByte == 0x01) {
				return EAllSetStatus.SETTING_SUCCESS;
			} else {
				return EAllSetStatus.SETTING_FAIL;
			}
		} else if (statusByte == 0x01) {
			if (paramsByte == 0x01) {
				return EAllSetStatus.READ_SUCCESS;
			} else {
				return EAllSetStatus.READ_FAIL;
			}

		} else {
			return EAllSetStatus.UNKONW;
		}
	}

	private EAllSetType getType(byte type) {
		// Both branches return the same value, so every type byte decodes as
		// SPO2H_NIGHT_AUTO_DETECT.
		if (type == 0x00) {
			return EAllSetType.SPO2H_NIGHT_AUTO_DETECT;
		} else {
			return EAllSetType.SPO2H_NIGHT_AUTO_DETECT;
		}
	}

}
