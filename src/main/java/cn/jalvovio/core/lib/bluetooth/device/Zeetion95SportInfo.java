/*
 * Runs one Bluetooth LE band session. After service discovery it enables notifications and sends a
 * time-sync command. It then reacts to each notified packet in parse, where the packet's first
 * byte picks the next request. The chain is a 01 time ack, then 48 activity totals (reported as
 * deviceType 1), then two 44 sleep-record requests summed into one sleep report (deviceType 2),
 * then a 69 heart rate (deviceType 8), after which the GATT connection is closed. Commands are
 * space-separated hex text turned into bytes by StringToByteArray, ending in the low byte of the
 * sum of the other bytes. Progress lives in instance flags and counters, most of which
 * onServicesDiscovered resets.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天行健-T95
 *
 */
public class Zeetion95SportInfo extends DeviceInfo {

	/**
	 * Every read, write and notification override below routes to this service, writing to
	 * ZEE_WRITE_CHAR_ID and listening on ZEE_NOTIFY_CHAR_ID; 00002902 is the standard Client
	 * Characteristic Configuration descriptor.
	 */
	private static final String ZEE_SERVICE_ID = "6E40FFF0-B5A3-F393-E0A9-E50E24DCCA9E";
	private static final String ZEE_WRITE_CHAR_ID = "6E400002-B5A3-F393-E0A9-E50E24DCCA9E";
	private static final String ZEE_NOTIFY_CHAR_ID = "6E400003-B5A3-F393-E0A9-E50E24DCCA9E";
	private static final String ZEE_NOTIFY_CHAR_DES_ID = "00002902-0000-1000-8000-00805f9b34fb";

	private String deviceName = "T95";
	private String deviceMac = "";
	/**
	 * One-shot guards: each keeps the heart-rate request, the heart-rate report or the activity
	 * request from being sent twice in a session.
	 */
	private boolean getHeart = false;
	private boolean alreadyHasHeart = false;
	private boolean alreadyGetSport = false;
	/**
	 * totalNumber is the record count announced by the 44 F0 headers, and count is the number of
	 * records received; the sleep report fires when they match after the second header.
	 */
	private int totalNumber = 0;
	private int count = 0;
	/**
	 * Becomes true when the second sleep header arrives; records before it are dated to the
	 * previous day, records after it to the current day.
	 */
	private boolean isAlreadyAdd = false;
	private boolean isGetTodayData = false;
	private boolean isGetYesterDayData = false;
	/**
	 * True between a type-1 record and a type-2 record, so records in between add their minutes to
	 * the totals.
	 */
	private boolean needAdd = false;
	/**
	 * Set by closeBluetoothGatt so the timeout message and the heart-rate path do not close the
	 * connection a second time.
	 */
	private boolean isStop = false;
	/**
	 * Durations are in minutes; startTime and endTime hold epoch milliseconds as text and stay
	 * empty until set.
	 */
	private int totalTime = 0;
	private int deepTime = 0;
	private int lightTime = 0;
	private String startTime = "";
	private String endTime = "";

	public Zeetion95SportInfo(Context context, MMBluetooth mBluetooth) {
		super(context, mBluetooth);
		setDeviceName(deviceName);
		setDeviceMac(deviceMac);
	}

	public Zeetion95SportInfo(Context context) {
		this(context, null);
	}

	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that creates this
	 * object. Message 1 is the 45-second fallback close queued after the sleep report, and it is
	 * skipped once the session is stopped.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!isStop) {
					closeBluetoothGatt();
				}
				break;
			}
		};
	};

	/**
	 * 处理通报
	 */
	@Override
	public void onServicesDiscovered(final IDeviceCallback mIDeviceCallback) {
		// Clears per-session progress; totalNumber is not reset here, but the first sleep header
		// overwrites it.
		this.mIDeviceCallback = mIDeviceCallback;
		getHeart = false;
		alreadyHasHeart = false;
		isAlreadyAdd = false;
		isGetTodayData = false;
		isGetYesterDayData = false;
		alreadyGetSport = false;
		needAdd = false;
		isStop = false;
		count = 0;

		totalTime = 0;
		deepTime = 0;
		lightTime = 0;
		startTime = "";
		endTime = "";

		enableNotificationOfCharacteristic(mIDeviceCallback);
		mHandler.removeMessages(1);

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so adding one gives 1-12.
		if (month == 12) {
			month = 0;
		} else {
			month += 1;
		}
		int day = c.get(Calendar.DATE);
		int dayOfHour = c.get(Calendar.HOUR_OF_DAY);
		int dayOfMinute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		// Each field is written as its decimal digits but later parsed as hex, so hour 14 becomes
		// byte 0x14 and minute 7 becomes 0x07. The checksum parses the same way and keeps only the
		// low byte, so a sum of 0x151 is sent as 51.
		year = year % 2000;
		int sum = Integer.parseInt(year + "", 16) + 0x01 + Integer.parseInt(month + "", 16) + Integer.parseInt(day + "", 16)
				+ Integer.parseInt(dayOfHour + "", 16) + Integer.parseInt(dayOfMinute + "", 16)
				+ Integer.parseInt(second + "", 16) + 0x00 + 0x00 + 0x00 + 0x00 + 0x00 + 0x00 + 0x00 + 0x00;
		sum = sum & 0xff;
		final String value = "01 " + year + " " + month + " " + day + " " + dayOfHour + " " + dayOfMinute + " " + second
				+ " 00 00 00 00 00 00 00 00 " + Integer.toHexString(sum);
		BleLog.e(TAG, "value sleep------------- " + value);

		// The write runs on a new thread after a 3-second sleep, so it comes after the
		// notification enable and does not block the caller; the device's reply reaches parse as a
		// packet starting with 01.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value));
			}
		}).start();

	};

	@Override
	public void closeBluetoothGatt() {
		// Set before the super call so the pending timeout and the heart-rate path see the session
		// as closed; removing message 1 keeps the fallback from firing again.
		isStop = true;
		mHandler.removeMessages(1);
		super.closeBluetoothGatt();
	}

	@Override
	public void writeDataToCharacteristic(IDeviceCallback mIDeviceCallback, byte[] data) {
		super.writeDataToCharacteristic(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_WRITE_CHAR_ID, data);
	}

	@Override
	public void writeDataToDescriptor(IDeviceCallback mIDeviceCallback, byte[] data) {
		super.writeDataToDescriptor(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID, ZEE_WRITE_CHAR_ID, data);
	}

	@Override
	public void readDataFromCharacteristic(IDeviceCallback mIDeviceCallback) {
		super.readDataFromCharacteristic(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID);
	}

	@Override
	public void readDataFromDescriptor(IDeviceCallback mIDeviceCallback) {
		super.readDataFromDescriptor(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID, ZEE_WRITE_CHAR_ID);
	}

	@Override
	public void enableNotificationOfCharacteristic(IDeviceCallback mIDeviceCallback) {
		super.enableNotificationOfCharacteristic(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID);
	}

	@Override
	public void enableNotificationOfDescriptor(IDeviceCallback mIDeviceCallback) {
		super.enableNotificationOfDescriptor(mIDeviceCallback, ZEE_SERVICE_ID, ZEE_NOTIFY_CHAR_ID, ZEE_NOTIFY_CHAR_DES_ID);
	}

	/**
	 * 解析回传的数据
	 */
	@Override
	public String parse(int UUID_TYPE, String value) {
		// Only packets tagged UUID_TYPE 4 are handled, and value is space-separated hex text whose
		// first token picks the branch. Results go out through mIDeviceCallback, and the method
		// always returns null.
		BleLog.e(TAG, "UUID_TYPE===" + UUID_TYPE + "   data==" + value);
		JSONObject json = new JSONObject();
		if (UUID_TYPE == 4) {
			String[] splitData = value.split(" ");
			if (splitData[0].equals("48")) {
				if (!isGetYesterDayData) {
					isGetYesterDayData = true;
					// The checksum is the plain byte sum 0x44+0x01+0x0F+0x95 = 0xE9, sent as e9;
					// records answering this first sleep request are dated to the previous day.
					String crc = Integer.toHexString(0x44 + 0x01 + 0x0f + 0x95);
					String value1 = "44 01 0F 00 95 00 00 00 00 00 00 00 00 00 00 " + crc;
					BleLog.e(TAG, "value sleep------------- " + value1);
					writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value1));
				}

				// Step, calorie and distance are 24-bit big-endian values at bytes 1-3, 7-9 and
				// 10-12, so 00 27 10 gives 0x2710 = 10000 steps. Calories use integer division by
				// 1000, so the "0.0" format always ends in .0.
				int step = Integer.parseInt(splitData[1], 16) * 256 * 256 + Integer.parseInt(splitData[2], 16) * 256
						+ Integer.parseInt(splitData[3], 16);
				int dist = Integer.parseInt(splitData[10], 16) * 256 * 256 + Integer.parseInt(splitData[11], 16) * 256
						+ Integer.parseInt(splitData[12], 16);
				int calorieValue = (Integer.parseInt(splitData[7], 16) * 256 * 256 + Integer.parseInt(splitData[8], 16) * 256
						+ Integer.parseInt(splitData[9], 16)) / 1000;
				try {
					json.put("deviceType", 1);
					json.put("step", step);
					DecimalFormat df = new DecimalFormat("0.0");
					json.put("calorie", df.format(calorieValue));
					json.put("dist", dist);
					mIDeviceCallback.onParseCallback(0, json.toString(), true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (splitData[0].equals("44")) {
				// A 44 F0 packet is a header whose byte 2 is the number of records that follow.
				// The first header sets totalNumber. The second arrives after the today request
				// and adds its count, flipping isAlreadyAdd, so count must reach the sum of both.
				if (splitData[1].equals("F0")) {
					int total = Integer.parseInt(splitData[2], 16);
					if (isGetTodayData && !isAlreadyAdd) {
						isAlreadyAdd = true;
						totalNumber = totalNumber + total;
					} else {
						totalNumber = Integer.parseInt(splitData[2], 16);
					}
				} else {
					// Record layout: byte 4 is a slot index whose time of day is index*15 minutes,
					// byte 7 is the type, byte 8 is a duration in minutes, and byte 9 sorts those
					// minutes into light (above 50) or deep.
					int time = Integer.parseInt(splitData[8], 16);
					int type = Integer.parseInt(splitData[7], 16);
					int index = Integer.parseInt(splitData[4], 16);
					BleLog.e(TAG, "index  " + index);
					// Previous-day records count only from slot 72 (18:00) onward, and current-day
					// records only below slot 48 (12:00), giving one overnight window.
					if ((!isAlreadyAdd && index >= 72) || (isAlreadyAdd && index < 48)) {
						if (type == 0x01) {
							needAdd = true;
							if (TextUtils.isEmpty(startTime)) {
								Calendar c = Calendar.getInstance();
								int day = c.get(Calendar.DATE);
								if (!isAlreadyAdd) {
									c.set(Calendar.DATE, day - 1);
								}
								int year = c.get(Calendar.YEAR);
								int month = c.get(Calendar.MONTH);
								if (month == 12) {
									month = 0;
								} else {
									month += 1;
								}
								day = c.get(Calendar.DATE);
								// Start is the end of the slot minus the duration: slot 90 with
								// time 10 gives 91*15-10 = 1355 minutes, which is 22:35.
								int minute = (index + 1) * 15 - time;
								int dayOfHour = minute / 60;
								int dayOfMinute = minute % 60;
								String stime = year + "-" + addZeroForNum(month + "", 2) + "-" + addZeroForNum(day + "", 2) + " "
										+ addZeroForNum(dayOfHour + "", 2) + ":" + addZeroForNum(dayOfMinute + "", 2);
								startTime = dateToStamp(stime);
								BleLog.e(TAG, "startTime  ===" + startTime);
							}
						} else if (type == 0x02) {
							// needAdd is cleared so the block below does not add this record's
							// minutes a second time; each type-2 record overwrites endTime, so the
							// last one in the window wins.
							needAdd = false;
							totalTime += time;
							if (Integer.parseInt(splitData[9], 16) > 50) {
								lightTime += time;
							} else {
								deepTime += time;
							}
							Calendar c = Calendar.getInstance();
							int day = c.get(Calendar.DATE);
							if (!isAlreadyAdd) {
								c.set(Calendar.DATE, day - 1);
							}
							int year = c.get(Calendar.YEAR);
							int month = c.get(Calendar.MONTH);
							if (month == 12) {
								month = 0;
							} else {
								month += 1;
							}
							day = c.get(Calendar.DATE);
							// End is the slot start plus the duration: slot 20 with time 25 gives
							// 325 minutes, which is 05:25. Totals of 1440 or more give hour 24 or
							// higher, which SimpleDateFormat's default lenient parsing rolls into
							// the next day.
							int minute = index * 15 + time;
							int dayOfHour = minute / 60;
							int dayOfMinute = minute % 60;
							String stime = year + "-" + addZeroForNum(month + "", 2) + "-" + addZeroForNum(day + "", 2) + " "
									+ addZeroForNum(dayOfHour + "", 2) + ":" + addZeroForNum(dayOfMinute + "", 2);
							endTime = dateToStamp(stime);
							BleLog.e(TAG, "endTime  ===" + endTime);
						}
						// Type-1 records, and records of any other type seen while an interval is
						// open, add their minutes here.
						if (needAdd) {
							totalTime += time;
							if (Integer.parseInt(splitData[9], 16) > 50) {
								lightTime += time;
							} else {
								deepTime += time;
							}
						}
					}
					// Every record is counted, including those outside the window, so count can
					// reach the announced totals.
					count++;
					BleLog.e(TAG, "count  " + count);
					// The first record of the previous-day batch triggers the current-day request,
					// with checksum 0x44+0x00+0x0F+0x72 = 0xC5; its header is what sets
					// isAlreadyAdd.
					if (!isGetTodayData) {
						isGetTodayData = true;
						BleLog.e(TAG, "isGetTodayData  " + isGetTodayData);
						String crc1 = Integer.toHexString(0x44 + 0x00 + 0x0f + 0x72);
						String value7 = "44 00 0F 00 72 00 00 00 00 00 00 00 00 00 00 " + crc1;
						writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value7));
					}
					// After every announced record has arrived, a 2-second pause is followed by
					// the sleep report with minutes turned into seconds. Then the heart-rate
					// request goes out once, with checksum 0x6B. Message 1 is queued so the
					// connection closes after 45 seconds if no heart rate arrives.
					if (count == totalNumber && isAlreadyAdd) {
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								JSONObject json = new JSONObject();
								try {
									json.put("deviceType", 2);
									json.put("deepSleep", deepTime * 60);
									json.put("lightSleep", lightTime * 60);
									json.put("effectDuration", (deepTime + lightTime) * 60);
									json.put("duration", totalTime * 60);
									json.put("takeOff", (totalTime - deepTime - lightTime) * 60);
									json.put("start_at", startTime);
									BleLog.e(TAG, "endTime------------- " + endTime);
									json.put("end_at", endTime);
								} catch (JSONException e) {
									e.printStackTrace();
								}

								if (mIDeviceCallback != null) {
									mIDeviceCallback.onParseCallback(0, json.toString(), true);
								}
								if (!getHeart) {
									getHeart = true;
									String crc2 = Integer.toHexString(0x69 + 0x01 + 0x01 + 0x00);
									BleLog.e(TAG, "crc------------- " + (Integer.parseInt(crc2, 16) & 0xff) + "");
									String value5 = "69 01 01 00 00 00 00 00 00 00 00 00 00 00 00 " + crc2;
									writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value5));
								}
								if (!isStop) {
									mHandler.sendEmptyMessageDelayed(1, 45000);
								}
							}
						}).start();
					}
				}
			} else if (splitData[0].equals("69")) {
				try {
					// A 69 01 00 reply carries the heart rate in byte 3. Zero readings are
					// ignored, and the first non-zero one is reported and ends the session,
					// cancelling the fallback.
					if (splitData[1].equals("01") && splitData[2].equals("00")) {
						BleLog.e(TAG, "测试心率返回  " + 0);
						int heartRate = Integer.parseInt(splitData[3], 16);
						if (heartRate != 0 && !alreadyHasHeart) {
							alreadyHasHeart = true;
							JSONObject heartJson = new JSONObject();
							heartJson.put("deviceType", 8);
							heartJson.put("HeartRate", heartRate);
							if (mIDeviceCallback != null) {
								mIDeviceCallback.onParseCallback(0, heartJson.toString(), true);
							}
							if (!isStop) {
								closeBluetoothGatt();
							}
							mHandler.removeMessages(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (splitData[0].equals("01")) {
				// Reply to the time sync, which requests activity data once. The checksum of 48
				// followed by zeros is 0x48 itself, and the decimal 48 written as text parses back
				// as hex 0x48.
				int sum = 48;
				BleLog.e(TAG, "crc------------- " + sum + "");
				String value6 = "48 00 00 00 00 00 00 00 00 00 00 00 00 00 00 " + sum;
				if (!alreadyGetSport) {
					alreadyGetSport = true;
					writeDataToCharacteristic(mIDeviceCallback, StringToByteArray(value6));
				}
			}
		}
		return null;
	}

	/**
	 * Left-pads str with zeros up to strLength, so "7" with 2 gives "07"; strings already that
	 * long or longer come back unchanged.
	 */
	public static String addZeroForNum(String str, int strLength) {
		int strLen = str.length();
		if (strLen < strLength) {
			while (strLen < strLength) {
				StringBuffer sb = new StringBuffer();
				sb.append("0").append(str);
				str = sb.toString();
				strLen = str.length();
			}
		}

		return str;
	}

	/**
	 * 将时间转换为时间戳
	 */
	private String dateToStamp(String time) {
		// Parses in the default time zone and returns epoch milliseconds as decimal text, or an
		// empty string when parsing fails, which then appears as an empty start_at or end_at.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		try {
			date = simpleDateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date != null) {
			long ts = date.getTime();
			return String.valueOf(ts);
		} else {
			return "";
		}
	}

	/**
	 * Each space-separated token is parsed as hex and narrowed to a byte, so "F0" becomes -16 and
	 * "e9" becomes -23. A non-hex token throws NumberFormatException, and values above ff keep
	 * only their low byte.
	 */
	public byte[] StringToByteArray(String value) {
		String[] array = value.split(" ");
		byte[] data = new byte[array.length];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(array[i], 16);
			BleLog.e(TAG, "StringToByteArray　" + i + "  " + data[i]);
		}
		return data;
	}
}
