/*
 * Downloads a GPS track of countData.getDataLen() points from the watch and decodes each 12-byte
 * point into a GpsDataEntity held by one FileGpsLocusHolder. onProgressStart derives the package
 * total and buffer size from the point count. parseResponse then places each 17-byte payload by
 * its package number. onSecondTimeout re-requests up to 9 missing packages at a time and reports
 * failure when the same request repeats after several retries. deliverResult decodes every point,
 * marking undecodable ones as not normal rather than dropping them, and delivers the holder.
 */
package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsLocusHolder;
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

public final class GpsLocusAction extends BaseAction<FileGpsLocusHolder> {

	private byte[] locusBuffer;
	/**
	 * Created once in the constructor and cleared, not replaced, by onProgressStart.
	 */
	private FileGpsLocusHolder locus;
	private FileGpsSummaryHolder summary;
	private FileGpsCountDataHolder countData;
	/**
	 * Package numbers already stored, kept as decimal strings.
	 */
	private List<String> receivedPackages = new ArrayList<String>();
	private  int receivedCount = 0;
	private int packageTotal = 0;
	
	private GpsLocusAction() {
		setCommandType(4);
		locus = new FileGpsLocusHolder();
	}
	public static GpsLocusAction create(FileGpsSummaryHolder summary, FileGpsCountDataHolder countData) {
		GpsLocusAction action = new GpsLocusAction();
		action.summary = summary;
		action.countData = countData;
		return action;
	}

	@Override
	public final boolean isValidResponse(byte[] data) {
		if("FILENAMEERROR".equals(ByteUtils2.readString(data, 13))) {
			return false;
		}
		String prefix = ByteUtils2.readString(data, 1);
		return "P".equals(prefix);
	}

	@Override
	protected final void deliverResult() {
		// Each 12-byte item: latitude and longitude as degrees plus minutes ("MM.mmmm"), then altitude.
		for (int i = 0; i < countData.getDataLen(); i++) {
			int gpsItemLen = 12;
			byte[] buffer = new byte[gpsItemLen];
			// Point i starts at i * 12; the buffer is rounded up to whole 17-byte packages, so the
			// last point always fits.
			System.arraycopy(locusBuffer, i * gpsItemLen, buffer, 0, gpsItemLen);
			GpsDataEntity entity = new GpsDataEntity();
			int latD = buffer[0] & 0xFF;
			int latM = buffer[1] & 0xFF;
			int latMC = buffer[2] & 0xFF;
			int latMC2 = buffer[3] & 0xFF;
			// The top bit is cleared before the byte is compared with the hemisphere letters.
			char latNs = (char) ((buffer[4]) & (0xFF & 0x7F));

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

			// The fraction bytes are padded to two digits, so bytes 22, 33, 5, 7 give 22 + 33.0507
			// / 60 = 22.550845.
			double latitude = latD + Double.parseDouble(latMSb.toString()) / 60;

			int lonD = buffer[5] & 0xFF;
			int lonM = (buffer[6]) & 0xFF;
			int lonMC = (buffer[7]) & 0xFF;
			int lonMC2 = (buffer[8]) & 0xFF;
			char lonEw = (char) ((buffer[9]) & (0xFF & 0x7F));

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
			double longitude = lonD + Double.parseDouble(lonMSb.toString()) / 60;

			short altitude = BleShorts.readShort(buffer, 10);

			BleLog2.info("lat :" + latitude + ",latNs:" + latNs + ",lonEw :" + lonEw + ",long :" + longitude + ",height :" + altitude);

			// Invalid points are still added under their index with norData false, so the holder
			// keeps one entry per point.
			if (!(latNs == 'N' || latNs == 'S') || !(lonEw == 'E' || lonEw == 'W')) {
				entity.setNorData(false);
				locus.addSinglePackage(String.valueOf(i),entity);
				continue;
			}
			double check_lat = -1, check_lon = -1;
			// US symbols keep '.' as the decimal point, so the rounded text parses back; on
			// failure, the -1 default fails the range check.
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
			// The range is tested on the magnitude; the sign comes from the N/S and E/W letters.
			if (check_lon > 180 || check_lon < 0 || check_lat > 90 || check_lat < 0) {
				entity.setNorData(false);
				locus.addSinglePackage(String.valueOf(i),entity);
				continue;
			} else {
				entity.setNorData(true);
				entity.setAltitude(altitude);
				entity.setLongitude(lonEw == 'E' ? check_lon : check_lon * -1);
				entity.setLatitude(latNs == 'N' ? check_lat : check_lat * -1);
			}
			locus.addSinglePackage(String.valueOf(i), entity);
		}
		// The summary is attached after all points, just before the holder is reported.
		locus.setFileGpsSummaryHolder(summary);
		notifySuccess(locus);
	}
	
	@Override
	public final void parseResponse(byte[] data) {
		String prefix = ByteUtils2.readString(data, 1);
		BleLog2.info("prefix :" + prefix);
		if(!"P".equals(prefix)) {
			return;
		}
		// The package number is the short at bytes 1..2; the payload is bytes 3..19.
		int packageNo = BleShorts.readShort(data, 1);
		BleLog2.info("packageSum :" + receivedCount + " ,packageNo :" + packageNo);
		
		// Numbers outside 0..packageTotal-1 and repeats are ignored, so each 17-byte slot is
		// written once.
		if(packageNo < packageTotal && packageNo >= 0) {
			if(!receivedPackages.contains(String.valueOf(packageNo))) {
				System.arraycopy(data, 3, locusBuffer, ((int) packageNo) * 17, 17);
				receivedPackages.add(String.valueOf(packageNo));
				receivedCount ++;
				// With 8 packages, the third one stored reports 3 * 100 / 8 = 37; a single-package
				// transfer goes straight to 100.
				if(packageTotal > 1) {
					updateProgress(receivedCount * 100/(packageTotal));
				}
				else {
					updateProgress(100);
					
				}
			}
		}
	}

	@Override
	public final void fillRequest(byte[] data) {
		data[0] = 67;
		// Bytes 0..1 select the track transfer; bytes 2..8 carry the summary's 7-byte file name
		// code.
		data[1] = 2;
		System.arraycopy(summary.getFileNameCode(),0,data,2,7);
	}

	@Override
	public final boolean shouldLoop() {
		
		return true;
	}
	
	/**
	 * Copy of the previous re-request, compared with the next one to detect a lack of progress.
	 */
	private byte[] lastRequest;
	/**
	 * Counts the re-requests sent since the last reset.
	 */
	private int retryCount = 0;
	
	@Override
	public final void onSecondTimeout() {
		byte[] bs = new byte[18];
		BleLog2.info("revicePackList :" + receivedPackages.size());
		int packIndex = 0;
		// Collects up to 9 missing numbers, lowest first, each as a short at bs offsets 0, 2, ...
		// 16, filling the 18 bytes after the 2 header bytes.
		for(int index = 0; index < packageTotal; index++) {
			if(receivedPackages.contains(String.valueOf(index))) continue;
			BleLog2.debug("mispkg :" + index );
			BleShorts.writeShort(bs, (short) index, packIndex *2);
			packIndex ++;
			if(packIndex >=9) break;
		}
		if(packIndex == 0) {
			super.onSecondTimeout();
			return ;
		}
		new LocusResendRequest();
		byte[] request = new byte[20];
		request[0] = 67;
		request[1] = 3;
		System.arraycopy(bs,0,request,2,18);
		// Four sends raise retryCount to 4. On the next timeout, a request byte-equal to the
		// previous one ends the action with notifyFailure, while a different one resets the count
		// to 0 and is sent.
		if(lastRequest != null) {
			if(retryCount > 3) {
				int count = 0;
				for(int i0 = 0;i0<request.length;i0++) {
					if(request[i0] != lastRequest[i0]) {
						count ++;
					}
				}
				if(count ==0) {
					BleLog2.debug("misGpsPkg retry :" + retryCount + ", fail" );
					notifyFailure();
					return ;
				}
				retryCount =0;
			}
		}
		lastRequest = new byte[20];
		System.arraycopy(request,0,lastRequest,0,20);
		send(request);
		retryCount++;
	}
	
	@Override
	public final void onProgressStart() {
		// The point count fixes the sizes: 10 points make 120 bytes, and 120 / 17 is 7 remainder
		// 1, so there are 8 packages and a 136-byte buffer.
		int totalGpsBytes = countData.getDataLen() * 12;
		int remainder = totalGpsBytes % 17;
		int totalGpsPackage =  totalGpsBytes/17;
		packageTotal = remainder != 0?totalGpsPackage+1:totalGpsPackage;
		totalGpsBytes = remainder != 0? (totalGpsBytes/17+1) * 17 : totalGpsBytes;
		locusBuffer = new byte[totalGpsBytes]; 
		receivedCount = 0;
		locus.clear();
		super.onProgressStart();
	}

}
