/*
 * Requests and decodes the statistics of one GPS file. create stores the file's summary and the
 * watch generation. fillRequest sends the file's name code, and isValidResponse accepts only
 * replies that begin with 'C' and 7. parseResponse fills the single holder that deliverResult
 * reports together with the generation flag. The generation selects one of two reply layouts,
 * which place distance, calories, sample count and duration at different offsets.
 */
package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsCountDataHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsSummaryHolder;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.BleShorts;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

/**
 * GPS 数据统计信息action
 */
public final class GpsCountDataAction extends	BaseAction<FileGpsCountDataHolder> {

	private	FileGpsSummaryHolder summaryHolder	;
	
	private	boolean newWatch = false	;
	
	private	FileGpsCountDataHolder	countDataHolder	;
	
	private	GpsCountDataAction(){
		this.countDataHolder = new FileGpsCountDataHolder();
		setCommandType(9)	;
	}
	
	public static GpsCountDataAction create(FileGpsSummaryHolder summaryHolder, boolean newWatch){
		GpsCountDataAction	action = new GpsCountDataAction();
		action.summaryHolder = summaryHolder	;
		action.newWatch = newWatch;
		return	action;
	}

	@Override
	public void fillRequest(byte[] command) {
		command[0] = 'C';
		command[1] = 7;
		// The name code must have at least 7 bytes, which fill command bytes 2 to 8 after the 'C',
		// 7 header.
		System.arraycopy(summaryHolder.getFileNameCode(), 0, command, 2, 7);
	}

	@Override
	public void parseResponse(byte[] response) {
		String	prefix = ByteUtils2.readString(response, 1);
		BleLog2.debug("countData :" + ByteUtils2.toHexString(response));
		BleLog2.info("prefix :" + prefix);
		if("C".equals(prefix) && response[1] == 7){
			if(newWatch){
				int startLat	= BleShorts.readInt(response, 2);
				int startLon	= BleShorts.readInt(response, 6);
				int	totalSec	= response[10] & 0xff;
				int	minute		= response[11] & 0xff;
				int	hour		= response[12] & 0xff;
				short	dataLen		= BleShorts.readShort(response, 13);
				int	distance	= startLat & 0xffffffff ;
				int	maxBpm		= response[15] & 0xff;
				int	avgBpm		= response[16] & 0xff;
				countDataHolder.setAvgBpm(avgBpm);
				countDataHolder.setMaxBpm(maxBpm);
				// Values of 655350 or more are treated as no distance; others are scaled by ten,
				// so 1234 becomes 12340.
				countDataHolder.setDistance( (distance < 655350 ? distance : 0) * 10	);	
				countDataHolder.setKcal(	startLon / 10	);	
				countDataHolder.setDataLen(	dataLen			);	
				//根据时间偏移量, 重新计算时间
				totalSec = hour * 60 * 60 + minute * 60 + totalSec ;
				int	currentTotalSec = 0	;
				// A sample count of 2880 or more caps the duration at 28800 s. A zero time falls
				// back to ten seconds per sample, so 300 samples give 3000 s.
				if(dataLen >= 2880){
					currentTotalSec = 2880 * 10	;
				}else if(totalSec == 0){
					currentTotalSec = dataLen * 10	;
				}else{
					currentTotalSec = totalSec	;
				}
				countDataHolder.setTotalSec(	currentTotalSec	);	
			}else{
				int	startLat	= BleShorts.readShort(response, 2) & 0xffff;
				int	startLon	= BleShorts.readInt(response, 4);
				short	dataLen		= BleShorts.readShort(response, 8);
				// The value 0xffff means no distance; others are scaled by 100. In this layout the
				// duration is always ten seconds per sample.
				countDataHolder.setDistance(	(startLat < 0xffff ? startLat : 0) * 100);
				countDataHolder.setKcal(		startLon / 10	);	
				countDataHolder.setDataLen(		dataLen			);	
				countDataHolder.setTotalSec(	dataLen * 10	);	
			}
		}
	}
	
	@Override
	public void onProgressStart() {
		countDataHolder.setFileNameHolder(summaryHolder);
	}
	
	@Override
	protected void deliverResult() {
		countDataHolder.setNewWatch(newWatch)	;
		notifySuccess(countDataHolder);
	}

	@Override
	public boolean isValidResponse(byte[] response) {
		//返回数据不是该文件, 直接返回失败
		String	fileName = ByteUtils2.readString(response, 13);
		// The FILENAMEERROR marker means the watch did not accept the requested file name, so the
		// reply is rejected.
		if("FILENAMEERROR".equals(fileName)){
			return false	;
		}
		String	prefix = ByteUtils2.readString(response, 1);
		return "C".equals(prefix) && response[1] == 7	;
	}
	
}
