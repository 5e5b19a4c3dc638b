/*
 * Reads raw HRV data from the device one day at a time using command 0xD9, with a 35-second
 * timeout per day. readHrvDataBySetting stores the connection, arms the timer for the requested
 * day and sends the command. handler decodes each 20-byte reply into HRVOriginData, reports
 * progress and checks for the day's last package. Either that last package or the timer calls
 * currentDayReadOver, which requests the next day until the day count is reached or one-day mode
 * ends it, then reports completion. The day count is a static field, so all instances share it.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IHRVOriginDataListener;
import com.evmero.protocol.model.datas.HRVOriginData;
import com.evmero.protocol.model.datas.TimeData;
import com.evmero.protocol.model.settings.ReadOriginSetting;
import com.evmero.protocol.util.DateUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.Timer;
import java.util.TimerTask;

public class HRVOriginOperate extends VPOperateAbstarct {
	IHRVOriginDataListener hrvOriginDataListener;
	/**
	 * The connection is stored so that later days can be requested from the packet and timer
	 * callbacks.
	 */
	BluetoothClient mClient;
	String mac;
	BleWriteResponse bleWriteResponse;
	private boolean isOnlyReadOneDay = false;

	private final byte ORIGINAL_NULL = 0x00;// 没有数据

	/**
	 * The number of days to read. Each readHrvDataBySetting call overwrites it, and it is shared
	 * by all instances.
	 */
	private static int ORIGIN_DATA_DAY = 3;

	private float progress = 0f;

	public void readHrvDataBySetting(BluetoothClient mClient, String mac, BleWriteResponse bleWriteResponse, ReadOriginSetting readOriginSetting) {
		this.mClient = mClient;
		this.mac = mac;
		this.progress = 0f;
		this.bleWriteResponse = bleWriteResponse;
		int day = readOriginSetting.getDay();
		isOnlyReadOneDay = readOriginSetting.isReadOneDay();
		ORIGIN_DATA_DAY = readOriginSetting.getWatchday();
		VPLogger.i("HRV数据读取处理，ORIGIN_DATA_DAY:" + ORIGIN_DATA_DAY);
		// Only arms the timeout for this day; nothing is cleared.
		clearOriginData(day);
		byte[] data = getOriginOprateCmd(readOriginSetting);
		VPLogger.i("读取HRV数据：" + VpBleByteUtil.byte2HexForShow(data));
		super.send(data, mClient, mac, bleWriteResponse);
	}

	private void clearOriginData(int day) {
		createTime(day);
	}

	/**
	 * The command has four bytes: 0xD9, the package position low byte then high byte, and the
	 * day's low byte. For example, position 258 and day 1 give D9 02 01 01.
	 */
	public byte[] getOriginOprateCmd(ReadOriginSetting readOriginSetting) {
		byte patch_cmd = (byte) 0xD9;
		byte[] data = new byte[]{
				patch_cmd,
				VpBleByteUtil.loUint16((short) readOriginSetting.getPosition()),
				VpBleByteUtil.hiUint16((short) readOriginSetting.getPosition()),
				VpBleByteUtil.loUint16((short) readOriginSetting.getDay()),
		};
		return data;
	}

	Timer mTimer;
	/**
	 * -1 means no day is in progress. currentDayReadOver ignores any day that does not match this
	 * value.
	 */
	private int readingDay = -1;
	final int MAX_ONE_DAY_READING_TIME = 35000;

	private synchronized void createTime(int day) {
		readingDay = day;
		if (mTimer != null)
			mTimer.cancel();
		mTimer = new Timer();
		mTimer.schedule(new StopReadTask(day), MAX_ONE_DAY_READING_TIME);
		VPLogger.i("数据读取处理，添加" + day + "天的超时判断");
	}

	class StopReadTask extends TimerTask {
		int day;

		public StopReadTask(int day) {
			this.day = day;
		}

		@Override
		public void run() {
			VPLogger.e("5分钟原始[HRV]数据,执行超时判断");
			currentDayReadOver(this.day);
		}

	}

	@Override
	public void handler(byte[] data, IListener listener) {
		hrvOriginDataListener = (IHRVOriginDataListener) listener;
		handler(data);
	}

	/**
	 * data[1-2]、data[3-4]:包序号(低位在前), data[5]:天
	 */


	@Override
	public void handler(byte[] data) {
		super.handler(data);
		if (data.length < 20) {
			VPLogger.e("原始数据长度有误");
			return;
		}
		int[] dataAll = VpBleByteUtil.byte2HexToIntArr(data);
		// The day offset from byte 5: 0 is today, 1 is yesterday, and so on.
		int day = dataAll[5];// (0,1,...)

		HRVOriginData originData = handSpo2hOriginalData(data);// 解析原始数据
		int allPackage = originData.getAllCurrentPackNumber();
		int originPackageNumber = originData.getCurrentPackNumber();
		progress = getProgress(day, originPackageNumber, allPackage);// 获取包总进度
		hrvOriginDataListener.onReadOriginProgressDetail(day, originData.getDate(), allPackage, originPackageNumber);
		// A progress of exactly 1 is held back here. completeRead reports 1f once all reading has
		// ended.
		if (progress != 1)
			hrvOriginDataListener.onReadOriginProgress(progress);

		if (originData.getmTime() != null)
			hrvOriginDataListener.onHRVOriginListener(originData);

		judgeCurrentDayReadOver(data, day);
	}

	/**
	 * In multi-day mode, each day gets an equal share. For example, with 3 days, day 1 at package
	 * 5 of 10 gives 1/3 + 0.5 × 1/3 = 0.5. An empty day 1 gives 2/3.
	 */
	private float getProgress(int day, float originPackageNumber, int allPackage) {
		float progress = 1;
		if (isOnlyReadOneDay) {
			if (allPackage == 0 || originPackageNumber == 0f) {
				progress = 1;
			} else {
				progress = originPackageNumber / allPackage;
			}

		} else {// 每天一个等分，接收到包的数量为总数的等分
			float unit = 1f / ORIGIN_DATA_DAY;
			if (allPackage == 0 || originPackageNumber == 0f) {
				progress = unit * day + unit;
			} else {
				progress = unit * day + ((originPackageNumber / (float) allPackage) * unit);
			}
		}
		VPLogger.i("originPackageNumber=" + originPackageNumber + ",allPackage=" + allPackage + ",progress=" + progress);
		return progress;
	}

	private void cancleTimer(int day) {
		VPLogger.i("数据读取处理，取消" + day + "天的超时判断");
		if (mTimer != null)
			mTimer.cancel();
	}

	private void judgeCurrentDayReadOver(byte[] data, int day) {
		// Bytes 1 and 2 hold the current package and bytes 3 and 4 the total. When they are equal,
		// this is the day's last package.
		if (data[1] == data[3] && data[2] == data[4]) {
			currentDayReadOver(day);
			VPLogger.i("5分钟原始[HRV]数据," + data[5] + "天，正常读取结束");
		} else if (((data[3] == data[4]) && (data[3] == 0)) || ((data[1] == data[2]) && (data[1] == 0))) {
			currentDayReadOver(day);//为空也要结束
			VPLogger.i("5分钟原始[HRV]数据," + data[5] + "天，为空读取结束||只有一包读取结束");
		}
	}

	/**
	 * Called from both the packet path and the timer thread; only the day being read ends, so a late
	 * packet after a timeout cannot start the same following day twice.
	 */
	private synchronized void currentDayReadOver(int day) {
		if (day != readingDay) {
			return;
		}
		readingDay = -1;
		cancleTimer(day);
		VPLogger.i("5分钟原始[HRV]数据," + day + "天，读取结束");
		nextStep(day + 1);
	}

	private void nextStep(int day) {
		// Another day is requested only in multi-day mode while the day is below the day count.
		// For example, with 3 days, ending day 2 calls nextStep(3), which completes.
		if (day <= ORIGIN_DATA_DAY - 1 && !isOnlyReadOneDay) {
			readNextDay(day);
		} else {
			completeRead();
		}
	}

	private void readNextDay(int day) {
		// Each following day starts again at package position 1.
		readHrvDataBySetting(mClient, mac, bleWriteResponse,
				new ReadOriginSetting(day, 1, isOnlyReadOneDay, ORIGIN_DATA_DAY));
	}

	private void completeRead() {
		VPLogger.i("5分钟原始[HRV]数据,全部正常读取结束");
		if (hrvOriginDataListener != null) {
			hrvOriginDataListener.onReadOriginProgress(1f);
			hrvOriginDataListener.onReadOriginComplete();
		}
	}

	private HRVOriginData handSpo2hOriginalData(byte[] data) {
		int[] value = VpBleByteUtil.byte2HexToIntArr(data);
		String[] valueStr = VpBleByteUtil.byte2HexToStrArr(data);
		// The counters are little-endian: the hex strings are joined high byte first. For example,
		// 0x05 0x00 gives "0005", which is 5.
		int allCurrentPackage = Integer.valueOf(valueStr[4] + valueStr[3], 16);
		int currentPackage = Integer.valueOf(valueStr[2] + valueStr[1], 16);
		int day = value[5];
		int clockHour = value[6];
		int clockMinute = value[7];
		int interval = value[8];
		int hrvValue[] = new int[10];
		for (int i = 0; i < 10; i++) {
			// Bytes 9 to 18 hold ten HRV values, byte 8 holds the interval and byte 19 holds the
			// energy.
			hrvValue[i] = value[9 + i];
		}
		String hrv = VpBleByteUtil.intArrtoString(hrvValue);
		int ernergy = value[19];

		// The date is today minus the day offset. The hour and minute come from bytes 6 and 7.
		String momentStr = DateUtil.getoffetday(-day);//获取过去某个时间
		TimeData mTime = DateUtil.getDateBean(momentStr);//开始日期时间
		mTime.setHour(clockHour);
		mTime.setMinute(clockMinute);
		HRVOriginData spo2hOriginData = new HRVOriginData(momentStr, mTime,
				allCurrentPackage, currentPackage, hrv, interval, ernergy);
		return spo2hOriginData;
	}
}
