/*
 * Collects the list of step recordings on the watch. A 'C' request with subcommand 1 or 0x11,
 * chosen by newWatch, is answered by repeated FILE replies. Each reply holds three 5-byte names
 * that become dated summaries. Names are skipped when all zero and kept once each, and
 * deliverResult sorts the list before reporting it. After four replies the action starts its
 * timeout handling itself.
 */
package com.zalvelio.sportwatch.ble.action.step;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder;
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
 * 步数记录文件列表action
 */
public final class StepSummaryListAction extends BaseAction<List<FileStepSummaryHolder>> {
	
	private List<FileStepSummaryHolder> summaries = new ArrayList<FileStepSummaryHolder>();
	private int validCount = 0	;
	private	boolean newWatch = false	;
	private int fileCount = 0	;
	
	private	final int fileLimit = 4	;
	
	private StepSummaryListAction(){
		setCommandType(5);	
	}
	
	public static StepSummaryListAction create(boolean newWatch){
		StepSummaryListAction	action = new StepSummaryListAction();
		action.newWatch = newWatch;
		return	action;
	}

	@Override
	public void fillRequest(byte[] command) {
		command[0] = 'C';
		command[1] = (byte) (newWatch ? 1 : 0x11);
	}

	@Override
	public void parseResponse(byte[] response) {
		byte[] dateKey = new byte[4]	;
		System.arraycopy(response, 0, dateKey, 0, dateKey.length);
		if( ! "FILE".equals(new String(dateKey)) ){
			return;
		}
		
		ByteUtils2.toUnsigned(response[4]);
		int body = 1;
		// each response carries three 5-byte file names after the header
		for(int i = body; i < 4; i++){
			final FileStepSummaryHolder summary = new FileStepSummaryHolder();
			
			final byte[]	fileName = new byte[5];
			// For i from 1 to 3 the name starts at byte i*5, so the three names occupy bytes 5 to
			// 19.
			System.arraycopy(response, i * fileName.length, fileName, 0, fileName.length);
			
			StringBuffer	dateStr = new StringBuffer(); 
			// Bytes 0 to 2 are year, month and day, each padded to two digits, so 1,2,3 becomes
			// 010203 before parsing. A parse failure is only printed.
			final int year = ByteUtils2.toUnsigned(fileName[0]);
			final int month = ByteUtils2.toUnsigned(fileName[1]);
			final int day = ByteUtils2.toUnsigned(fileName[2]);
			if(year < 10){ dateStr.append("0"); }
			dateStr.append(year);
			if(month < 10){ dateStr.append("0"); }
			dateStr.append(month);
			if(day < 10){ dateStr.append("0"); }
			dateStr.append(day);
			SimpleDateFormat df = ByteUtils2.createDefaultDateFormat();
			try {
				Date date = df.parse(dateStr.toString());
				summary.setDate(df, date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			summary.setFileNameCode(fileName);
			// Bytes 3 and 4 of the name are read as a short timezone value.
			summary.setTimezone(BleShorts.readShort(fileName, 3));
			BleLog2.info("fileName :" + new String(fileName));
			// The summary is built before this check, but an all-zero name is dropped and not
			// counted.
			if("0000000000".equals(ByteUtils2.toHexString(fileName))){
				continue;
			}			
			
			
			validCount++;
			boolean exist = false;
			// Duplicates across replies are detected with the holder's equals and added only once.
			for(int j = 0; j< summaries.size(); j++){
				if(summaries.get(j).equals(summary)){
					exist = true; 
					break;
				}
			}
			if(!exist){
				summaries.add(summary);
			}
			summary.diyplay();
		}
		fileCount++;
		if(fileCount >= fileLimit){
			onSecondTimeout();
		}
	}

	@Override
	public void onProgressStart() {
		// Clearing here keeps a repeated listing from mixing with the previous one.
		fileCount = 0;
		summaries.clear();
	}
	
	@Override
	public boolean isValidResponse(byte[] response) {
		byte[]	fileKey = new byte[4] ;
		System.arraycopy(response, 0, fileKey, 0, fileKey.length);
		return	"FILE".equals(new String(fileKey)) ;
	}
	
	@Override
	protected void deliverResult() {
		Collections.sort(summaries, new StepSummaryComparator(this))	;
		notifySuccess(summaries);
	}
	
	@Override
	public boolean shouldLoop() {
		return	true;
	}

	
	
}
