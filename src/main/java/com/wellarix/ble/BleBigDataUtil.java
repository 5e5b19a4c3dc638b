/*
 * Builds read commands for a device's stored temperature and sleep records and reassembles the
 * replies into timestamped rows. doWithRcvData receives every frame. A start frame records the
 * start time, interval and value count, and picks which BigDataInfo the following part frames
 * fill. parsePartT1 or parsePartSleep copies up to 25 numbered part frames into a 450-byte package
 * buffer, checks it and appends it to mAllData. After an end result, parseT1 and parseSleep decode
 * the packages, then write2File exports both lists and clearVar resets the static state, so only
 * one transfer can run at a time.
 */
package com.wellarix.ble;

import com.wellarix.entity.DeviceBigData;
import com.wellarix.entity.TStartFrame;
import com.wellarix.utils.POIUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BleBigDataUtil {

	public static final byte START_R_TEMPERATURE1 = 0x30;//开始读取温度1
	public static final byte FUN_TEMPERATURE1 = 0x10;//温度1
	
	public static final byte START_R_TEMPERATURE2 = 0x31;//开始读取温度2
	public static final byte FUN_TEMPERATURE2 = 0x11;//温度2
	
	public static final byte START_R_STEP = 0x32;//开始读取步数信息
	public static final byte FUN_STEP = 0x12;//步数
	
	public static final byte START_R_SLEEP = 0x33;//开始读取睡眠信息
	public static final byte FUN_SLEEP = 0x13;//睡眠
	
    public static final byte SLEEP = (byte) 0x00;//睡眠
    public static final byte NON_SLEEP = (byte) 0xC0;//非睡眠
	
	/**
	 * Decides whether doWithRcvData routes part frames to parsePartT1 or parsePartSleep; only a
	 * start frame with a nonzero count changes it.
	 */
	private static enum mDataType {
		TypeT1, TypeSleep, TypeNull;
	}
	
	
	/**
	 * 制作开始读取温度1指令
	 * @return
	 */
	public static byte[] rStartReadT1Cmd(){
		return BleCommUtil.compriseReadCmd(START_R_TEMPERATURE1);		
	}
	
	/**
	 * 制作读取温度1指令
	 * @return
	 */
	public static byte[] rReadT1Cmd(){
		return BleCommUtil.compriseReadCmd(FUN_TEMPERATURE1);		
	}
	
	public static byte[] reReadT1Cmd(){
		// Same command byte as rReadT1Cmd with the top bit added (0x10 | 0x80).
		return BleCommUtil.compriseReadCmd((byte)0x90);		
	}
	
	/**
	 * 制作开始读取温度2指令
	 * @return
	 */
	public static byte[] rStartReadT2Cmd(){
		return BleCommUtil.compriseReadCmd(START_R_TEMPERATURE2);		
	}
	
	/**
	 * 制作读取温度2指令
	 * @return
	 */
	public static byte[] rReadT2Cmd(){
		return BleCommUtil.compriseReadCmd(FUN_TEMPERATURE2);		
	}
	
	/**
	 * 制作开始读取步数指令
	 * @return
	 */
	public static byte[] rStartReadStepCmd(){
		return BleCommUtil.compriseReadCmd(START_R_STEP);		
	}
	
	/**
	 * 制作读取步数指令
	 * @return
	 */
	public static byte[] rStepCmd(){
		return BleCommUtil.compriseReadCmd(FUN_STEP);		
	}
	
	/**
	 * 制作开始读取睡眠指令
	 * @return
	 */
	public static byte[] rStartReadSleepCmd(){
		return BleCommUtil.compriseReadCmd(START_R_SLEEP);		
	}
	
	/**
	 * 制作读取睡眠指令
	 * @return
	 */
	public static byte[] rSleepCmd(){
		return BleCommUtil.compriseReadCmd(FUN_SLEEP);		
	}
	
	public static byte[] reReadSleepCmd(){
		// Same command byte as rSleepCmd with the top bit added (0x13 | 0x80).
		return BleCommUtil.compriseReadCmd((byte)0x93);		
	}
	
	public static String parseRBatteryLevel(byte[] bytes) {
		// Reads a reply whose second byte is the payload length plus one, reverses the payload and
		// returns it as uppercase hex, so a little-endian value reads most significant byte first.
		return ByteUtil.bytes2HexString(BleCommUtil.reverseData(bytes));
	}

	public static boolean isDataNumberZero() {
		return (mT1Data.mStartFrame.getDataNumber() != 0) && (mSleepData.mStartFrame.getDataNumber() != 0);
	}
	
	public static void clearVar() {
		//包信息 （含起始包头）
		mT1Data.mDataNumber = 0;
		mT1Data.mTime = 0;
		mT1Data.mAllData.clear();
		mT1Data.mPartData = null;
		//起始包信息
		mT1Data.mStartFrame.setAdoptInterval(0);
		mT1Data.mStartFrame.setDataNumber(0);
		mT1Data.mStartFrame.setPkgNumber(0);
		mT1Data.mStartFrame.setStartTime(0);
		
		//包信息 （含起始包头）
		mSleepData.mDataNumber = 0;
		mSleepData.mTime = 0;
		mSleepData.mAllData.clear();
		mSleepData.mPartData = null;
		//起始包信息
		mSleepData.mStartFrame.setAdoptInterval(0);
		mSleepData.mStartFrame.setDataNumber(0);
		mSleepData.mStartFrame.setPkgNumber(0);
		mSleepData.mStartFrame.setStartTime(0);
		
		//解析结果
		mT1.clear();
		mSleep.clear();
		//最后合并
		mProcessFrame.clear();
	}
	
	public static void write2File(String mac) {
		// Must run after parseT1 and parseSleep, because it exports their lists and then clears
		// everything; both file names take their date from the temperature start frame.
		long startTime = System.currentTimeMillis();
		POIUtil.createExcelT(mT1, "T" + mac + DateUtil.second2Date(mT1Data.mStartFrame.getStartTime()));
		POIUtil.createExcelSleep(mSleep, "S" + mac + DateUtil.second2Date(mT1Data.mStartFrame.getStartTime()));
		clearVar();
		long endTime = System.currentTimeMillis();
        System.out.println("写入文件时间：" + (endTime - startTime));
	}
	
	public static void parseT1() {
		// Call once per transfer, since rows are appended and mTime and mDataNumber keep
		// advancing; a second call adds the rows again.
		parseTFrame(mT1Data, mT1);
	}
	
	public static void parseSleep() {
		long startTime = System.currentTimeMillis();
		parseSleepFrame(mSleepData, mSleep);
		long endTime = System.currentTimeMillis();
        System.out.println("解析Sleep时间：" + (endTime - startTime));
	}
	
	/**
	 * Holds one data kind; mDataNumber and mTime are the running value count and start time during
	 * reception, then the row index and row timestamp during decoding.
	 */
	public static class BigDataInfo {
		public TStartFrame mStartFrame;//包含起始包内容
		int mDataNumber;//数据总个数   （可通过变量相加算出，可不用）
		long mTime;//每包时间        （用于每包的时间增加加减）
		ArrayList<byte[]> mAllData;//全部数据列表  （不含头尾连续标志）
		byte[] mPartData;//部分数据    （用于存储部分除去头尾连续标志）
		
		public BigDataInfo() {
			mStartFrame = new TStartFrame();
			mDataNumber = 0;
			mTime = 0;
			mAllData = new ArrayList<byte[]>();
		}
	}
	
	/**
	 * Defaults to temperature, so part frames that arrive before any start frame go to
	 * parsePartT1.
	 */
	private static mDataType mPkgType = mDataType.TypeT1;
	private static List<DeviceBigData> mProcessFrame = new ArrayList<DeviceBigData>();
	
	public static BigDataInfo mT1Data = new BigDataInfo();
	private static List<TData> mT1 = new ArrayList<TData>();
	
	public static BigDataInfo mSleepData = new BigDataInfo();
	private static List<SleepData> mSleep = new ArrayList<SleepData>();
	
	
	public static class TData {
		public String dateTime;
		public String temperature;
	}
	
	public static class SleepData {
		public String dateTime;
		public int sleepState;
		public int moveTimes;
	}
	
	/**
	 * Walks each stored package two bytes at a time and stops that package at the 5A A5 end
	 * marker. Each pair is read low byte first as hundredths and formatted with two decimals.
	 */
	private static void parseTFrame(BigDataInfo frame, List<TData> tframe) {

		if ((frame == null) || (frame.mStartFrame.getDataNumber() == 0)) {
			return;
		}

		byte[] receData = new byte[2];
		int interval = frame.mStartFrame.getAdoptInterval();
		DecimalFormat decimalFormat = new DecimalFormat("######0.00");

		for (int i = 0; i < frame.mAllData.size(); i++) {

			for (int j = 0; j < frame.mAllData.get(i).length; j += 2) {
				receData[0] = frame.mAllData.get(i)[j + 1];
				receData[1] = frame.mAllData.get(i)[j];
				if ((receData[0] == (byte) 0xA5) && (receData[1] == (byte) 0x5A)) {
					break;
				}

				// Example: stored bytes 6E 0E are swapped to 0E6E, which is 3694, so the row shows
				// "36.94".
				double temerature = Integer.parseInt(ByteUtil.bytes2HexString(receData), 16);
				temerature = temerature / 100;
				TData tData = new TData();
				tData.temperature = decimalFormat.format(temerature);
				// The clock advances before each value, so the first row is one interval after the
				// start; the interval is taken as seconds and mTime as milliseconds.
				frame.mTime = interval * 1000 + frame.mTime;
				tData.dateTime = DateUtil.second2Date(frame.mTime);
				
				// mDataNumber was reset to 0 when reception ended, so it equals the list size here
				// and each row is appended in order.
				tframe.add(frame.mDataNumber, tData);
				frame.mDataNumber++;
			}
		}
	}
	
	/**
	 * Decodes like parseTFrame, but splits each value: the top two bits of the high byte give the
	 * state and the remaining 14 bits give the move count.
	 */
	private static void parseSleepFrame(BigDataInfo frame, List<SleepData> sframe) {

		if ((frame == null) || (frame.mStartFrame.getDataNumber() == 0)) {
			return;
		}

		byte[] receData = new byte[2];
		int interval = frame.mStartFrame.getAdoptInterval();

		for (int i = 0; i < frame.mAllData.size(); i++) {

			for (int j = 0; j < frame.mAllData.get(i).length; j += 2) {
				receData[0] = frame.mAllData.get(i)[j + 1];
				receData[1] = frame.mAllData.get(i)[j];
				if ((receData[0] == (byte) 0xA5) && (receData[1] == (byte) 0x5A)) {
					break;
				}

				SleepData sData = new SleepData();

				// The byte is sign-extended, so masking off its low six bits equals NON_SLEEP only
				// when both top bits are set. Bytes 05 C0 give state 1 and moveTimes 5; a high
				// byte of 0x80 gives state 0.
				if ((receData[0] & ~0x3f) == NON_SLEEP) {
					sData.sleepState = 1;
				} else {
					sData.sleepState = 0;
				}

				receData[0] &= 0x3f;
				receData[0] &= 0x3f;
				Integer intVal = ByteUtil.byteArrayToInt(new byte[]{0,0, receData[0], receData[1]});
				sData.moveTimes = intVal;

				frame.mTime = interval * 1000 + frame.mTime;
				sData.dateTime = DateUtil.second2Date(frame.mTime);
				sframe.add(frame.mDataNumber, sData);
				frame.mDataNumber++;
			}
		}
	}
	
	private static void parseStepFrame(BigDataInfo frame, List<SleepData> sframe) {}

	private static void matchData() {
		int len1 = mT1.size();
		int len2 = mSleep.size();
		int len;
		
		if (len1 > len2) {
			len = len2;
		} else {
			len = len1;
		}
		
		for (int i = 0; i < len; i++) {
			DeviceBigData bData = new DeviceBigData();
			bData.setDateTime(mT1.get(i).dateTime);
			bData.setT1(mT1.get(i).temperature);
			bData.setSleepState(mSleep.get(i).sleepState);
			bData.setMoveTimes(mSleep.get(i).moveTimes);
			mProcessFrame.add(i, bData);
		}
	}
	
	// one package holds at most 223 data values
	private static int getPkgNumber(int number) {
		
		// Rounds up to whole packages with a minimum of one: 0 and 223 give 1, 224 and 446 give 2,
		// and 447 gives 3.
		int ret = number / 223;
		
		if (ret == 0)
			{
			return 1;
			}
		
		if ((number % 223) != 0) // not mod, an additional pkg
			{
				ret++;
			}
		
		return ret;
	}
	
	/* get start package content for startTime, interval value and number value */
	private static TStartFrame parseStartFrame(byte[] btDatas) {
		System.out.println("parseStartFrame, data=" + ByteUtil.bytes2HexString(btDatas));
		TStartFrame startFrame = new TStartFrame();
		
		// Only a frame whose length byte is 0x0b is parsed. Its fields are little-endian, so bytes
		// are passed high to low to byteArrayToInt.
		if (btDatas[1] == (byte)0x0b) {
			// Start time in seconds at bytes 2..5, scaled to milliseconds; the interval follows at
			// bytes 6..7 and the value count at bytes 8..11.
			long time = (ByteUtil.byteArrayToInt(new byte[] { btDatas[5], btDatas[4], btDatas[3],
					btDatas[2] })) * 1000L;
			startFrame.setStartTime(time);

			int adoptInterval = Integer.parseInt(ByteUtil.bytes2HexString(new byte[]{btDatas[7], btDatas[6]}),16);
			startFrame.setAdoptInterval(adoptInterval);

			int number = (ByteUtil.byteArrayToInt(new byte[] { btDatas[11], btDatas[10], btDatas[9],
					btDatas[8] }));
			startFrame.setDataNumber(number);

			// A zero count leaves the package number unset, and doWithRcvData reports such a
			// transfer as ended at once.
			if (number != 0) {
				startFrame.setPkgNumber(getPkgNumber(number));
			}
		System.out.println("startTime = " + DateUtil.second2Date(startFrame.getStartTime()) + "interval = " + startFrame.getAdoptInterval() +
				"sumNum = " + startFrame.getDataNumber() + "pkgNum = " + startFrame.getPkgNumber());
		return startFrame;
		
		} else {
			return null;
		}
	}
	
	private static int mPartPkgFrameSn = 0; //the sn of the current part frame within a package, 1 ~ 25

	/**
	 * Does nothing until a start frame allocates mPartData or while the sequence is 0. Otherwise
	 * it copies the payload after the prefix and sequence number to offset (sn-1)*18, so frame 3
	 * fills bytes 36..53, and 25 frames fill all 450 bytes.
	 */
	private static void savePartData(BigDataInfo data, byte[] srcData) {
		int dstIdx, srcIdx;
			if (data.mPartData == null || mPartPkgFrameSn < 1) {
				return;
			}
			int base = (mPartPkgFrameSn - 1) * 18;  // 18 bytes per frame
			dstIdx = 0;
			srcIdx = 2;                          // skip the prefix byte and the sn
			while (srcIdx < srcData.length && base + dstIdx < data.mPartData.length) {
				data.mPartData[base + dstIdx] = srcData[srcIdx];
				srcIdx++;
				dstIdx++;
			}
	}

	private static void resetPartPkgVar(BigDataInfo data) {
		// Only the shared sequence is reset; mPartData keeps its bytes, and the next package
		// overwrites them from offset 0.
		mPartPkgFrameSn = 0;
	}
	
	private static void resetAllDataVar(BigDataInfo data) {
		/* clear variable while rcv data error:  invalid data (such as crc wrong), part-package lost, seq wrong. */
		data.mDataNumber = 0;
		// With the count and list emptied, the next completed package goes to index 0 of mAllData.
		data.mAllData.clear();
		resetPartPkgVar(data);
	}

	/**
	 * Handles one part frame of a temperature package and returns a result symbol. Frames without
	 * the end marker add 9 values each. The frame with the marker adds the values before it, and
	 * then the total decides between transfer ended, a full 25-frame package closed, or values
	 * lost. Failures roll mDataNumber back to its value before this package, so the package can be
	 * received again.
	 */
	private static String parsePartT1(byte[] srcData, BigDataInfo data) {
		String symbol = "error_t1_frame";
		String dataStr = ByteUtil.bytes2HexString(srcData); 

		// The sequence is incremented before the compare, so frames must be numbered 1, 2, 3 in
		// order behind a 0xff prefix. After the increment, sn-1 earlier frames of 9 values each
		// were counted, and that is what is rolled back.
		if ((++mPartPkgFrameSn != (srcData.length > 1 ? srcData[1] : 0)) || (srcData[0] != (byte)0xff)) {
			data.mDataNumber -= (mPartPkgFrameSn - 1) * 9; //roll back mDataNumber
			resetPartPkgVar(data);
			System.out.println("--- T1 sn error --- ");
			symbol = "error_part_t1";
		} else if (dataStr.contains("5AA5")) {    //find symbol, end of data package.

			// The marker's hex index divided by 4 counts the 2-byte units before it, minus one for
			// the prefix and sequence bytes. If the marker follows 14 payload bytes, it sits at
			// hex index 32, giving 32/4-1 = 7 values, and 24*9+7 = 223, one full package.
			data.mDataNumber = data.mDataNumber + (dataStr.indexOf("5AA5")/4-1);   //the valid number of data for this package.
			if (data.mDataNumber > data.mStartFrame.getDataNumber()) {		  // receive MORE data, can't make up !!!
				resetAllDataVar(data);
				System.out.println("--- T1 data more ---");
			} else if (data.mDataNumber == data.mStartFrame.getDataNumber()) {
				//save data
				savePartData(data, srcData);
				//check crc
				if (BleCommUtil.checkCrc(data.mPartData)) {
					// The index is the package ordinal taken from the running count (223 gives 0,
					// 446 gives 1). ArrayList.add throws if it exceeds the current size, so
					// packages must complete in order.
					data.mAllData.add(getPkgNumber(data.mDataNumber) - 1, data.mPartData);
					// Back to 0 so parseTFrame can reuse the count as its row index.
					data.mDataNumber = 0; 
					System.out.println("--- T1 end ---");
					symbol = "end_t1_frame";
				} else {
					// Removes the 9 values per earlier frame and this frame's values, restoring
					// the count from before this package.
					data.mDataNumber = data.mDataNumber  - (mPartPkgFrameSn -1)*9 - (dataStr.indexOf("5AA5")/4-1);
					System.out.println("--- T1 last part crc error --- ");
					symbol = "error_part_t1"; // crc wrong  !!!
				}
				resetPartPkgVar(data);
			} else if (mPartPkgFrameSn == 25) { // last frame of a full package
				//save data
				savePartData(data, srcData);
				//check crc
				if (BleCommUtil.checkCrc(data.mPartData)) {
					data.mAllData.add(getPkgNumber(data.mDataNumber) - 1, data.mPartData);
					// A new buffer is needed because the filled one is now held in mAllData.
					data.mPartData = new byte[450];
					System.out.println("--- T1 part over ---");
					symbol = "process_t1_frame";
				} else {
					data.mDataNumber = data.mDataNumber  - (mPartPkgFrameSn -1)*9 - (dataStr.indexOf("5AA5")/4-1);
					System.out.println("--- T1  part crc error --- ");
					symbol = "error_part_t1"; // crc wrong  !!!
				}
				resetPartPkgVar(data);
			} else if (getPkgNumber(data.mDataNumber) == data.mStartFrame.getPkgNumber()) {  //Data is ALL loss, error. !!!
				resetAllDataVar(data);
				System.out.println("--- T1 data lost ---");
			} else {
				data.mDataNumber = data.mDataNumber  - (mPartPkgFrameSn -1)*9 - (dataStr.indexOf("5AA5")/4-1);
				resetPartPkgVar(data);
				System.out.println("--- T1 part lost --- ");
				symbol = "error_part_t1"; // part package lost  !!!
			}
		} else {                            //no end symbol, keep collecting frames of this package
			savePartData(data, srcData);
			data.mDataNumber += 9;
			symbol = "part_t1_frame";
		}
		System.out.println("--- T1 mPartPkgFrameSn = " + mPartPkgFrameSn + " - sum = " + data.mDataNumber + " ---");
		return symbol;
	}
	
	/**
	 * Frame handling and counting match parsePartT1, but a short total is tested first. A closing
	 * 25th frame is accepted only while values remain, reaching the announced count ends the
	 * transfer, and overshooting it drops everything.
	 */
	private static String parsePartSleep(byte[] srcData, BigDataInfo data) {
		String symbol = "error_sleep_frame";
		String dataStr = ByteUtil.bytes2HexString(srcData); 

		if ((++mPartPkgFrameSn != (srcData.length > 1 ? srcData[1] : 0)) || (srcData[0] != (byte)0xff)) {
			data.mDataNumber = data.mDataNumber  - (mPartPkgFrameSn -1)*9; //roll back mDataNumber
			resetPartPkgVar(data);
			System.out.println("--- Sleep sn error --- ");
			symbol = "error_part_sleep";
		} else if (dataStr.contains("5AA5")) {    //find symbol, end of data package.
			data.mDataNumber = data.mDataNumber + (dataStr.indexOf("5AA5")/4-1);
			if (data.mDataNumber < data.mStartFrame.getDataNumber()) {
				if ( (mPartPkgFrameSn == 25)) { // last frame of a full package
					savePartData(data, srcData);
					if (BleCommUtil.checkCrc(data.mPartData)) {
						data.mAllData.add(getPkgNumber(data.mDataNumber) - 1, data.mPartData);
						data.mPartData = new byte[450];
						resetPartPkgVar(data);
						System.out.println("--- Sleep part over ---");
						symbol = "process_sleep_frame";
					} else {
						data.mDataNumber = data.mDataNumber  - (mPartPkgFrameSn -1)*9 - (dataStr.indexOf("5AA5")/4-1);
						resetPartPkgVar(data);
						System.out.println("--- Sleep part crc error --- ");
						symbol = "error_part_sleep"; // crc wrong  !!!
					}
				} else if (getPkgNumber(data.mDataNumber) == data.mStartFrame.getPkgNumber()) {
					resetAllDataVar(data);
					System.out.println("--- Sleep data lost ---");
				} else {
					data.mDataNumber = data.mDataNumber  - (mPartPkgFrameSn -1)*9 - (dataStr.indexOf("5AA5")/4-1);
					resetPartPkgVar(data);
					System.out.println("--- Sleep part lost --- ");
					symbol = "error_part_sleep"; // part package lost   !!!
				}
			} else if (data.mDataNumber != data.mStartFrame.getDataNumber()) {
				resetAllDataVar(data);
				System.out.println("--- Sleep data more ---"); // receive MORE data, can't make up !!!
			} else {
				savePartData(data, srcData);
				if (BleCommUtil.checkCrc(data.mPartData)) {

					data.mAllData.add(getPkgNumber(data.mDataNumber) - 1, data.mPartData);
					// parseSleepFrame reuses this count as the index of each appended row.
					data.mDataNumber = 0;  // reset cnt, must do !!!
					resetPartPkgVar(data);
					System.out.println("--- Sleep end ---");
					symbol = "end_sleep_frame";
					
				} else {
					data.mDataNumber = data.mDataNumber  - (mPartPkgFrameSn -1)*9 - (dataStr.indexOf("5AA5")/4-1);
					resetPartPkgVar(data);
					System.out.println("--- Sleep last part crc error --- ");
					symbol = "error_part_sleep"; // crc wrong   !!!
				}
			}
		} else {                            //no end symbol, keep collecting frames of this package
			savePartData(data, srcData);
			data.mDataNumber += 9;
			symbol = "part_sleep_frame";
		}
		System.out.println("--- Sleep mPartPkgFrameSn = " + mPartPkgFrameSn + " - sum = " + data.mDataNumber + " ---");
		return symbol;
	}
	
	/**
	 * Returns null for an empty frame or when no branch applies, and otherwise a start, part,
	 * process, end or error symbol. Start frames must pass validData and the 0x0b length check. A
	 * zero count ends at once without switching mPkgType or allocating a buffer. Any other first
	 * byte is treated as a part frame of the kind last started.
	 */
	public static String doWithRcvData(byte[] data) {
		String rcvSymbol = null;
		if (data.length == 0) {
			return rcvSymbol;
		} 
		if (data[0] == START_R_TEMPERATURE1) {
			if (BleCommUtil.validData(data)) {
				TStartFrame t1StartFrame = parseStartFrame(data);
				if (t1StartFrame != null) {
					mT1Data.mStartFrame = t1StartFrame;
					if (mT1Data.mStartFrame.getDataNumber() != 0) {
						// Decoding later advances mTime from this start time.
						mT1Data.mTime = mT1Data.mStartFrame.getStartTime();
						mPkgType = mDataType.TypeT1;
						// savePartData ignores frames until this buffer exists.
						mT1Data.mPartData = new byte[450];
						rcvSymbol = "start_t1_frame";
					} else {
						rcvSymbol = "end_t1_frame";
					}
				} else {
					rcvSymbol = "error_t1_frame";
				}
			} else {
				rcvSymbol = "error_t1_frame";
			}
		} else if (data[0] == START_R_SLEEP) {
			if (BleCommUtil.validData(data)) {
				TStartFrame sleepStartFrame = parseStartFrame(data);
				if (sleepStartFrame != null) {
					mSleepData.mStartFrame = sleepStartFrame;
					if (mSleepData.mStartFrame.getDataNumber() != 0) {
						mSleepData.mTime = mSleepData.mStartFrame.getStartTime();
						mPkgType = mDataType.TypeSleep;
						mSleepData.mPartData = new byte[450];
						rcvSymbol = "start_sleep_frame";
					} else {
						rcvSymbol = "end_sleep_frame";
					}
				} else {
					rcvSymbol = "error_sleep_frame";
				}
			} else {
				rcvSymbol = "error_sleep_frame";
			}
		} else {
			if(mPkgType == mDataType.TypeT1) {
				rcvSymbol = parsePartT1(data, mT1Data);
			} else if(mPkgType == mDataType.TypeSleep) {
				rcvSymbol = parsePartSleep(data, mSleepData);
			}
		}
		return rcvSymbol;
	}

}
