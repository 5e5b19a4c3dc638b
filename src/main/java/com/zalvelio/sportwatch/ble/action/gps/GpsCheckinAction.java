/*
 * Downloads a fixed block of check-in records from the watch and decodes them into a list of
 * FileGpsCheckinHolder. onProgressStart must run first, because it resets the received-package
 * bookkeeping and allocates gpsBuffer. parseResponse then fills that buffer with 18-byte payloads,
 * placed by package number. While some of the 62 packages are still missing, onSecondTimeout asks
 * for up to 18 of them again. deliverResult cuts the buffer into 50 records of 22 bytes, keeps
 * only those whose coordinates decode to a valid position, and reports the list.
 */
package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCheckinHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsSummaryHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.GpsDataEntity;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.BleShorts;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GpsCheckinAction extends BaseAction<List<FileGpsCheckinHolder>> {
	/**
	 * Set only by create; it supplies the file name code for the request and is attached to every
	 * delivered record.
	 */
	private FileGpsSummaryHolder summary;
	private byte[] gpsBuffer;
	/**
	 * Package numbers already stored, kept as decimal strings; used to drop duplicates and to find
	 * the gaps to re-request.
	 */
	private List<String> receivedPackages = new ArrayList<String>();
	private  int receivedCount = 0;
	/**
	 * Expected package count; at 18 payload bytes each, the buffer is 62 * 18 = 1116 bytes, enough
	 * for the 50 * 22 = 1100 bytes deliverResult reads.
	 */
	private final int PACKAGE_RECE_SIZE = 62;//包接收总数
	
	private GpsCheckinAction() {
		setCommandType(8);
	}
	public static GpsCheckinAction create(FileGpsSummaryHolder summary) {
		GpsCheckinAction action = new GpsCheckinAction();
		action.summary = summary;
		return action;
	}

	@Override
	public final boolean isValidResponse(byte[] data) {
		// A reply whose first 13 characters spell FILENAMEERROR is rejected before the prefix
		// test; any other reply must start with 'P'.
		if("FILENAMEERROR".equals(ByteUtils2.readString(data, 13))) {
			return false;
		}
		String prefix = ByteUtils2.readString(data, 1);
		return "P".equals(prefix);
	}

	@Override
	protected final void deliverResult() {
		// Records that fail parseCheckin are skipped, so the list can hold anywhere from 0 to 50
		// entries.
		List<FileGpsCheckinHolder> datas = new ArrayList<FileGpsCheckinHolder>();
		//打卡最多限制50个
		for(int index = 0; index < 50; index++) {
			FileGpsCheckinHolder item = new FileGpsCheckinHolder();
			item.setFileGpsSummaryHolder(this.summary);
			int gpsItemLen = 22;
			byte[] buffer = new byte[gpsItemLen];
			// Record n starts at n * 22, so record 49 ends at byte 1099 of gpsBuffer.
			System.arraycopy(gpsBuffer, index * gpsItemLen, buffer, 0, gpsItemLen);
			if(parseCheckin(buffer, item)) {
				StringBuffer dateBuffer = new StringBuffer();
				// bytes 12..15, each as two zero-padded digits
				for (int pos = 12; pos <= 15; pos++) {
					// Masking gives 0..255, so bytes 3, 15, 9, 0 become "03150900"; a value of 100
					// or more adds three digits instead of two.
					int value = buffer[pos] & 0xff;
					if (value < 10) {
						dateBuffer.append("0");
					}
					dateBuffer.append(value);
				}
				item.setDateTime(dateBuffer.toString());
				// Bytes 16..17 and 18..19 are read as shorts; bytes 20..21 are not read here.
				item.setInstance(BleShorts.readShort(buffer, 16));
				item.setKal(BleShorts.readShort(buffer, 18));
				datas.add(item);
			}
		}
		
		notifySuccess(datas);
		postResult(true);
	}

	@Override
	public final void parseResponse(byte[] data) {
		String prefix = ByteUtils2.readString(data, 1);
		BleLog2.info("prefix :" + prefix);
		if(!"P".equals(prefix)) {
			return;
		}
		// Byte 1 is the package number, 0..255 after masking; bytes 2..19 are its 18-byte payload.
		int packageNo = data[1] & 0xFF;
		BleLog2.info("packageNo :" + packageNo );
		try {
			// Repeats and numbers at or above 62 are ignored, so each slot of gpsBuffer is written
			// once. A reply shorter than 20 bytes, or a call before onProgressStart allocates
			// gpsBuffer, throws inside the copy and is caught below.
			if(!receivedPackages.contains(String.valueOf(packageNo)) && packageNo < PACKAGE_RECE_SIZE) {
				System.arraycopy(data, 2, gpsBuffer, ((int) packageNo) * 18, 18);
				// Progress uses the count before this package is added, so the first package
				// reports 0 and the 62nd reports 61 * 100 / 61 = 100.
				int progress = receivedCount * 100 / (PACKAGE_RECE_SIZE-1);
				receivedCount ++;
				receivedPackages.add(String.valueOf(packageNo));
				updateProgress(progress);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	@Override
	public final void onProgressStart() {
		// Emptying the list and replacing the buffer lets the transfer restart from nothing.
		receivedCount = 0;
		receivedPackages.clear();
		gpsBuffer = new byte[PACKAGE_RECE_SIZE * 18]; 
		super.onProgressStart();
	}

	// Coordinates are stored as degrees plus minutes ("MM.mmmm"), converted to decimal degrees.
	private static boolean parseCheckin(byte[] gpsArr, FileGpsCheckinHolder item) {
		// Returns false, leaving item without a GPS entity, when a hemisphere letter is not N/S or
		// E/W or a coordinate is out of range; the caller then drops the record.
		GpsDataEntity entity = new GpsDataEntity();

		double latitude, longitude;
		short altitude;

		int latD = gpsArr[0] & 0xFF;
		int latM = gpsArr[1] & 0xFF;
		int latMC = gpsArr[2] & 0xFF;
		int latMC2 = gpsArr[3] & 0xFF;
		// The top bit of the hemisphere byte is cleared before it is compared with the letters.
		char latNs = (char) ((gpsArr[4]) & (0xFF & 0x7F));

		StringBuffer latMSb = new StringBuffer();
		latMSb.append(latM).append(".");
		if (latMC < 10) {
			latMSb.append("0");
		}
		latMSb.append(latMC);
		if (latMC2 < 10) {
			latMSb.append("0");
		}
		latMSb.append(latMC2);

		// The three minute bytes form a decimal string, with each fraction byte padded to two
		// digits. For example, 22, 33, 5, 7 gives "33.0507", so latitude = 22 + 33.0507 / 60 =
		// 22.550845.
		latitude = latD + Double.parseDouble(latMSb.toString()) / 60;

		int lonD = gpsArr[5] & 0xFF;
		int lonM = (gpsArr[6]) & 0xFF;
		int lonMC = (gpsArr[7]) & 0xFF;
		int lonMC2 = (gpsArr[8]) & 0xFF;
		char lonEw = (char) ((gpsArr[9]) & (0xFF & 0x7F));

		StringBuffer lonMSb = new StringBuffer();
		lonMSb.append(lonM).append(".");
		if (lonMC < 10) {
			lonMSb.append("0");
		}
		lonMSb.append(lonMC);
		if (lonMC2 < 10) {
			lonMSb.append("0");
		}
		lonMSb.append(lonMC2);
		longitude = lonD + Double.parseDouble(lonMSb.toString()) / 60;

		// Bytes 10..11 hold the altitude as a short.
		altitude = BleShorts.readShort(gpsArr, 10);

		if (!(latNs == 'N' || latNs == 'S') || !(lonEw == 'E' || lonEw == 'W')) {
			entity.setNorData(false);
			return false;
		}
		double check_lat = -1, check_lon = -1;
		// US symbols keep the decimal point a '.', so parseDouble can read the text rounded to 8
		// decimals back in any default locale.
		DecimalFormat df = new DecimalFormat("###.00000000", new DecimalFormatSymbols(Locale.US));
		try {
			check_lon = Double.parseDouble(df.format(longitude));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			check_lat = Double.parseDouble(df.format(latitude));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If formatting or parsing failed, the value stays -1 and this test rejects the record.
		// Ranges are checked on the unsigned magnitude; the sign comes from the hemisphere letter
		// below.
		if (check_lon > 180 || check_lon < 0 || check_lat > 90 || check_lat < 0) {
			entity.setNorData(false);
			return false;
		}
		entity.setNorData(true);
		entity.setAltitude(altitude);
		entity.setLongitude(lonEw == 'E' ? check_lon : check_lon * -1);
		entity.setLatitude(latNs == 'N' ? check_lat : check_lat * -1);
		item.setGpsEntity(entity);
		return true;
	}

	@Override
	public final void fillRequest(byte[] data) {
		// Bytes 0..1 select the check-in transfer; bytes 2..8 carry the summary's 7-byte file name
		// code.
		data[0] = 67;
		data[1] = 5;
		System.arraycopy(summary.getFileNameCode(),0,data,2,7);
	}

	@Override
	public final boolean shouldLoop() {
		
		return true;
	}
	
	private final int MAX_CANDIDATE_MISS_PACK = 18;
	
	@Override
	public final void onSecondTimeout() {
		// At most 18 missing package numbers fit in one 20-byte re-request, after its 2 header
		// bytes.
		byte[] misGpsRequest = new byte[MAX_CANDIDATE_MISS_PACK];
		BleLog2.info("revice mCheckinData :" + receivedPackages.size());
		int misgpsSize = 0;
		// The scan is in ascending order, so the lowest missing numbers are asked for first.
		for(int i0 = 0; i0< PACKAGE_RECE_SIZE; i0++) {
			if(receivedPackages.contains(String.valueOf(i0))) continue;
			BleLog2.debug("misCheckPkg :" + i0 );
			misGpsRequest[misgpsSize] = (byte) (i0 & 0xFF);
			misgpsSize ++;
			if(misgpsSize>=MAX_CANDIDATE_MISS_PACK) {
				break;
			}
		}
		// With nothing missing, the base class handles the timeout.
		if(misgpsSize == 0) {
			super.onSecondTimeout();
			return ;
		}
		new CheckinResendRequest();
		byte[] requset = new byte[20];
		requset[0] = 67;
		requset[1] = 6;
		// Unused slots of misGpsRequest stay 0.
		System.arraycopy(misGpsRequest,0,requset,2,misGpsRequest.length);
		send(requset);
	}

}
