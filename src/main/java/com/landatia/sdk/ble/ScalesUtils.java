/*
 * Converts scale data between hex text and bytes, builds a five-byte profile packet from a User,
 * and decodes the scale's measurement frames. A raw frame flows from decodeUpdata, which makes
 * every byte unsigned, to paraseData, which reads the weight and composition fields into the
 * class's static fields. getEvaLuationResult then parses those fields and passes them to
 * OperationImp, copying its figures into an EvaluationResultBean. Because the parsed values sit in
 * static fields, each paraseData call overwrites the previous call's values. parseWeight is a
 * separate path for weight-only frames.
 */
package com.landatia.sdk.ble;

/**
 * 体重秤工具类
 * 
 */
public class ScalesUtils {
	// 体重
	private static float weight;
	// 脂肪
	private static String Fat;
	// 水分
	private static String Water;
	// 骨量
	private static String Bone;
	// 肌肉
	private static String Muscle, VisceralFat, Calorie;

	public static String bytesToHexString(byte[] src) {

		StringBuilder stringBuilder = new StringBuilder("");
		// Null or empty input yields null rather than an empty string, so callers must check for
		// null.
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Integer.toHexString gives one lowercase digit for values below 16, so a zero is
			// prepended; 0x0A becomes "0a" and 0xFF becomes "ff".
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}

			stringBuilder.append(hv);

		}
		return stringBuilder.toString();
	}

	/**
	 * 将16进制数表示的字符串转换为字节数组
	 *
	 * @param hexString
	 * @return byte[]
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}

		hexString = hexString.toUpperCase();
		// Two characters make one byte, so a trailing odd character is dropped. Uppercasing first
		// lets charToByte match against uppercase digits only.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			// The first character supplies the high nibble and the second the low one, so "3C"
			// gives 3<<4 | 12 = 0x3C.
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}

		return d;
	}

	/**
	 * Convert char to byte
	 *
	 * @param c
	 *            char
	 * @return byte
	 */
	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	public static byte[] packageDownData(User user) {
		byte[] bytes = new byte[5];
		bytes[0] = 0x10;
		bytes[1] = (byte) User.defaultId;
		// A sex value of 1 is sent as 0x00 and any other value as 0x01.
		if (user.getSex() == 1) {
			bytes[2] = 0x00;
		} else {
			bytes[2] = 0x01;
		}
		// byteValue keeps only the low eight bits, so a height of 170 is sent as the bit pattern
		// 0xAA.
		bytes[3] = Integer.valueOf(user.getAge()).byteValue();
		bytes[4] = Integer.valueOf(user.getHeight()).byteValue();
		return bytes;
	}

	private static int[] byteArrayToIntArray(byte[] data) {
		if (data == null)
			return null;
		int[] iArray = new int[data.length];
		for (int i = 0; i < iArray.length; i++) {
			iArray[i] = data[i];
			// Java bytes are signed, so 256 is added to move them into 0..255; -1 becomes 255.
			if (iArray[i] < 0) {
				iArray[i] += 256;
			}
		}
		return iArray;
	}

	/**
	 * 称重时返回的16进制数据 经过处理 还原真实体重
	 */
	public static float parseWeight(byte[] data) {
		// Byte 4 is the last one read, so shorter input returns 0 instead of throwing.
		if (data == null || data.length < 5) {
			return 0.0f;
		}
		int[] datas = byteArrayToIntArray(data);
		// The low nibble of byte 0 gives the number of decimal places, so 0x01 divides by 10.
		double divisor = Math.pow(10, datas[0] & 0x0f);
		// Bytes 1 to 4 form a big-endian integer; 00 00 02 BC is 700, which becomes 70.0 with one
		// decimal place.
		float rawWeight = datas[1] * 256 * 256 * 256 + datas[2] * 256 * 256 + datas[3] * 256 + datas[4];
		return (float) (rawWeight / divisor);
	}

	public static EvaluationResultBean decodeUpdata(byte[] hexData, User curUser) {
		int[] data = new int[hexData.length];
		for (int i = 0; i < data.length; i++) {
			// Masking with 0xFF stores each byte as an unsigned value, which paraseData needs for
			// its 256-based arithmetic.
			data[i] = hexData[i] & 0xFF;
		}

		return paraseData(data, curUser);

	}

	public static EvaluationResultBean paraseData(int[] data, User curUser) {
		if (curUser == null) {
			return null;
		}
		// Bytes 4 and 5 are big-endian tenths of a kilogram; 0x02 0xBC gives 700 / 10.0 = 70.0.
		weight = (float) ((data[4] * 256 + data[5]) / 10.0);
		// 0xFF in bytes 6/7 means no body composition data
		if (data[6] == 255 || data[7] == 255) {
			// Blank strings make Float.valueOf throw in getEvaLuationResult, so a frame without
			// composition data gives a null result.
			Fat = "";
			Water = "";
			Bone = "";
			Muscle = "";
			VisceralFat = "";
			Calorie = "";
		} else {
			// A full frame is read up to index 16, so it needs at least 17 entries.
			Fat = (data[6] * 256 + data[7]) / 10.0 + "";
			Water = (data[8] * 256 + data[9]) / 10.0 + "";
			Bone = (data[10] * 256 + data[11]) / 10.0 + "";
			Muscle = (data[12] * 256 + data[13]) / 10.0 + "";
			VisceralFat = (data[14]) + "";
			Calorie = (data[15] * 256 + data[16]) + "";
		}
		int height = Integer.valueOf(curUser.getHeight());
		return getEvaLuationResult(Water, VisceralFat, weight, height, curUser.getAge(), curUser.getSex());
	}

	public static EvaluationResultBean getEvaLuationResult(String mTvWaterPercentage, String mTvVisceralFatPercentage,
			float mWeight, double mHeight, int mAge, int mSex) {
		EvaluationResultBean evaluationResult = new EvaluationResultBean();
		float waterPercentage;
		float visceralFatPercentage;
		float weight;
		try {
			// The water percentage is stored as a fraction, so "55.0" becomes 0.55; visceral fat
			// is kept as sent.
			waterPercentage = Float.valueOf(mTvWaterPercentage) / 100;
			visceralFatPercentage = Float.valueOf(mTvVisceralFatPercentage);
			weight = Float.valueOf(mWeight);
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure returns null instead of a partly filled bean.
			return null;
		}
		double height = mHeight;
		int age = mAge;
		int sex = mSex;
		OperationImp operation = new OperationImp(height, weight, age, waterPercentage, sex);
		evaluationResult.setFatWeight((float) operation.getFatWeight());
		evaluationResult.setFatControl((float) operation.getFatControl());
		evaluationResult.setFatWeightMin((float) operation.getMinFatWeight());
		evaluationResult.setFatWeightMax((float) operation.getMaxFatWeight());
		evaluationResult.setFatPercentage((float) operation.getPbf());
		evaluationResult.setFatPercentageMin((float) operation.getMinFatPercentage());
		evaluationResult.setFatPercentageMax((float) operation.getMaxFatPercentage());
		evaluationResult.setWeight(weight);
		evaluationResult.setWeightControl((float) operation.getWeightControl());
		evaluationResult.setSw((float) operation.getStandardWeight());// getStandardWeight
		evaluationResult.setSwMin((float) operation.getMinWeight());
		evaluationResult.setSwMax((float) operation.getMaxWeight());
		evaluationResult.setWaterPercentage(waterPercentage);
		evaluationResult.setWaterWeightMax((float) operation.getMaxWaterPercentage());
		evaluationResult.setWaterWeightMin((float) operation.getMinWaterPercentage());
		// These setters run after the two above them, so minWater and maxWater are the values
		// kept.
		evaluationResult.setWaterWeightMin((float) operation.minWater());
		evaluationResult.setWaterWeightMax((float) operation.maxWater());
		evaluationResult.setWaterWeight((float) operation.getWaterWeight());
		evaluationResult.setBoneWeight((float) operation.getBoneWeight());
		evaluationResult.setBoneWeightMax((float) operation.getMaxBoneWeight());
		evaluationResult.setBoneWeightMin((float) operation.getMinBoneWeight());
		evaluationResult.setMuscleWeight((float) operation.getMuscleWeight());
		evaluationResult.setMuscleControl((float) operation.getMuscleControl());
		evaluationResult.setM_smm((float) operation.getStandardMuscle());
		evaluationResult.setMuscleWeightMax((float) operation.getMaxMuscleWeight());
		evaluationResult.setMuscleWeightMin((float) operation.getMinMuscleWeight());
		evaluationResult.setProteinWeight((float) operation.getProteinWeight());
		evaluationResult.setProteinWeightMax((float) operation.getMaxProteinWeight());
		evaluationResult.setProteinWeightMin((float) operation.getMinProteinWeight());
		evaluationResult.setBoneMuscleWeight((float) operation.getSkeletalMuscleWeight());
		evaluationResult.setBoneMuscleWeightMax((float) operation.getMaxSkeletalMuscleWeight());
		evaluationResult.setBoneMuscleWeightMin((float) operation.getMinSkeletalMuscleWeight());
		evaluationResult.setVisceralFatPercentage(visceralFatPercentage);
		evaluationResult.setScore((float) operation.calcGrades());
		evaluationResult.setBodyAge(operation.calcBodyAge());
		evaluationResult.setBmi((float) operation.getBMI());
		// The BMI range is fixed at 18.5 to 24 and does not depend on the user.
		evaluationResult.setBmiMax(24);// 上限值为 24
		evaluationResult.setBmiMin(18.5f);
		evaluationResult.setBmr((float) operation.getBMR());
		evaluationResult.setJudgeBody(operation.judgeBody());
		evaluationResult.setLbm((float) operation.getLBM());
		evaluationResult.setFatLevel(operation.judgeWeight());
		return evaluationResult;
	}
}
