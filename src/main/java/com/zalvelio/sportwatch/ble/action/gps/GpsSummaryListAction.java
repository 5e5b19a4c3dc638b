/*
 * Collects the list of GPS recordings stored on the watch. One 'C', 1 request is answered by a
 * series of FILE replies, and each reply carries up to two 7-byte file names. parseSummary turns
 * each name into a dated summary and adds it only once. deliverResult sorts the list before
 * reporting it. Summaries and the reply count from an earlier run are cleared when progress
 * starts.
 */
package com.zalvelio.sportwatch.ble.action.gps;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsSummaryHolder;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.BleShorts;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * GPS 文件列表action
 */
public final class GpsSummaryListAction extends BaseAction<List<FileGpsSummaryHolder>> {
	
	private List<FileGpsSummaryHolder> summaries = new ArrayList<FileGpsSummaryHolder>();
	private int validCount = 0	;
	private int fileCount = 0	;
	/**
	 * After this many FILE replies, the action starts its timeout handling itself instead of
	 * waiting for the watch to go quiet.
	 */
	private	final int fileLimit = 3	;
	
	private GpsSummaryListAction(){
		setCommandType(5);	
	}
	
	public static GpsSummaryListAction create(){
		return	new GpsSummaryListAction();
	}

	@Override
	public void fillRequest(byte[] command) {
		command[0] = 'C';
		command[1] = 1;
	}

	@Override
	public void parseResponse(byte[] response) {
		byte[]	fileKey = new byte[4] ;
		System.arraycopy(response, 0, fileKey, 0, fileKey.length);
		// Replies without the FILE header are ignored and do not count toward the limit.
		if( ! "FILE".equals(new String(fileKey)) ){
			return;
		}
		ByteUtils2.toUnsigned(response[4]);
		byte[] date = new byte[7] ;
		System.arraycopy(response, 5, date, 0, date.length);
		parseSummary(date);
		byte[] date2 = new byte[7] ;
		System.arraycopy(response, 12, date2, 0, date2.length);
		String	fileName = ByteUtils2.toHexString(date2);
		// An all-zero second name means the reply carried only one file.
		if( ! "00000000000000".equals(fileName) ){
			parseSummary(date2);
		}
		fileCount++;
		if(fileCount >= fileLimit){
			onSecondTimeout();
		}
	}	
	
	@Override
	public void onProgressStart(){
		fileCount = 0	;
		summaries.clear();
	}

	@Override
	public boolean shouldLoop() {
		return	true; 
	}
	
	@Override
	public boolean isValidResponse(byte[] response) {
		byte[]	fileKey = new byte[4] ;
		System.arraycopy(response, 0, fileKey, 0, fileKey.length);
		return	"FILE".equals(new String(fileKey)) ;
	}
	
	@Override
	protected void deliverResult() {
		// Sorting happens once, at delivery, so the list stays in arrival order while replies come
		// in.
		Collections.sort(summaries, new GpsSummaryComparator(this))	;
		notifySuccess(summaries);
	}

	
	/**
	 * Name bytes 0 to 4 are year, month, day, hour and minute. Each is zero-padded to two digits
	 * for the yyMMddHHmm pattern, so bytes 1,2,3,4,5 give 0102030405. Bytes 5 and 6 are read as a
	 * short timezone. A parse failure is only printed and leaves the date unset.
	 */
	private void parseSummary(final byte[] fileName){
		final FileGpsSummaryHolder summary = new FileGpsSummaryHolder();
		StringBuffer	dateStr = new StringBuffer(); 
		final int year = ByteUtils2.toUnsigned(fileName[0]);
		final int month = ByteUtils2.toUnsigned(fileName[1]);
		final int day = ByteUtils2.toUnsigned(fileName[2]);
		final int hour = ByteUtils2.toUnsigned(fileName[3]);
		final int minute = ByteUtils2.toUnsigned(fileName[4]);
		if(year < 10){ dateStr.append("0"); }
		dateStr.append(year);
		if(month < 10){ dateStr.append("0"); }
		dateStr.append(month);
		if(day < 10){ dateStr.append("0"); }
		dateStr.append(day);
		if(hour < 10){ dateStr.append("0"); }
		dateStr.append(hour);
		if(minute < 10){ dateStr.append("0"); }
		dateStr.append(minute);
		SimpleDateFormat	df = ByteUtils2.createDateFormat("yyMMddHHmm");
		try {
			Date date = df.parse(dateStr.toString());
			summary.setDate(df, date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		summary.setFileNameCode(fileName);
		summary.setTimezone(BleShorts.readShort(fileName, 5));
		BleLog2.info("fileName :"+new String(fileName));
		// All-zero names are not listed. Duplicates are detected with the holder's equals and kept
		// only once.
		if(!"00000000000000".equals(ByteUtils2.toHexString(fileName))){
			validCount++;
			boolean exist = false;
			for(int i = 0; i< summaries.size(); i++){
				if(summaries.get(i).equals(summary)){
					exist = true; 
					break;
				}
			}
			if(!exist){
				summaries.add(summary);
			}
			summary.diyplay();
		}
	}
	
}
