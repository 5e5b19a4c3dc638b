/*
 * Downloads the step samples of one file as 80 numbered packets. The request names the file, and
 * each 'P' reply adds one packet to the holder unless its number is already stored. Progress is
 * reported as the share of packets received. When all 80 have arrived, or on timeout,
 * onSecondTimeout asks again for up to 18 missing packet numbers. It falls through to the base
 * timeout handling only once none are missing.
 */
package com.zalvelio.sportwatch.ble.action.step;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 步数记录文件数据action
 */
public final class StepPackageAction extends	BaseAction<FileStepDataHolder> {

	private FileStepSummaryHolder summaryHolder;
	/**
	 * Copy of the last re-request, used to notice when the same missing list is being asked for
	 * again.
	 */
	private byte[] lastPacket	;
	private int	receivedCount = 0	;
	private	boolean newWatch = false;
	private int retryCount = 0	;
	private final int packageTotal = 80	;
	private FileStepDataHolder  dataHolder;
	
	private	StepPackageAction(){
		setCommandType(4)	;
		this.dataHolder = new FileStepDataHolder()	;
	}
	
	public static StepPackageAction create(FileStepSummaryHolder summaryHolder, boolean newWatch) {
		StepPackageAction	action = new StepPackageAction();
		action.summaryHolder = summaryHolder;
		action.newWatch = newWatch;
		return action;
	}


	@Override
	public void fillRequest(byte[] command) {
		command[0] = 'C';
		command[1] = (byte) (newWatch ? 2 : 0x12);
		System.arraycopy(summaryHolder.getFileNameCode(), 0, command, 2, 5);
	}

	@Override
	public void parseResponse(byte[] response) {
		
		String	prefix = ByteUtils2.readString(response, 1);
		BleLog2.info("prefix :" + prefix);
		if("P".equals(prefix)){
			int	packageNo = ByteUtils2.toUnsigned(response[1]);
			int	packageSum = 0	;
			if(!dataHolder.containPackageNo(String.valueOf(packageNo))){
				List<Integer>	stepNos = new ArrayList<>(18)	;
				// Every byte after the 2-byte header is stored as an unsigned step value.
				for(int i = 2; i < response.length; i++){
					stepNos.add(ByteUtils2.toUnsigned(response[i]));
				}
				dataHolder.addSinglePackage(String.valueOf(packageNo), stepNos	);
				packageSum = dataHolder.getReviceMap().size();
				this.receivedCount = packageSum	;
				BleLog2.info("packageSum :" + packageSum + ", packageNo:" + packageNo);
				// Progress is an integer percent, so 40 of 80 packets report 50.
				updateProgress(packageSum * 100 / packageTotal	);
			}
		}
		// Receiving all 80 packets triggers the final check at once instead of waiting for a
		// timeout.
		if(receivedCount == packageTotal){
			onSecondTimeout();
		}
	}
	
	@Override
	public void onProgressStart() {
		// The count and holder are reset before the base start logic runs, so a restarted download
		// begins empty.
		receivedCount = 0	;
		dataHolder.clear();
		super.onProgressStart();
	}
	
	@Override
	protected void deliverResult() {
		dataHolder.setFileStepSummaryHolder(summaryHolder);
		this.notifySuccess(dataHolder);
	}

	@Override
	public boolean shouldLoop() {
		return	true; 
	}
	
	@Override
	public boolean isValidResponse(byte[] response) {
		//返回数据不是该文件, 直接返回失败
		String	fileName = ByteUtils2.readString(response, 13);
		if("FILENAMEERROR".equals(fileName)){
			return false	;
		}
		return	"P".equals(ByteUtils2.readString(response, 1));
	}
	
	@Override
	public void onSecondTimeout(){
		//check all package
		final byte[]	misTag = new byte[18];
		int idx = 0	;
		// Packet numbers 0 to 79 are scanned in order and the first 18 gaps are collected, which
		// is as many as one 20-byte request holds after its header.
		for(int i = 0; i < packageTotal; i++){
			final List<Integer>	trunkData = dataHolder.getReviceMap().get(String.valueOf(i));
			if(trunkData == null){
				BleLog2.debug("misStepPkg :" + i);
				misTag[idx] = (byte)(0xff & (byte) i);
				idx++;
			}
			if(idx >= 18){
				break	;
			}
		}
		if(idx != 0){
			byte[] request = new byte[20];
			request[0] = 'C';
			request[1] = (byte) (newWatch ? 3 : 0x13);
			System.arraycopy(misTag, 0, request, 2, 18);
			//check whether the same request has been repeated without progress
			if(lastPacket != null){
				int error = 0;
				for(int i = 0; i < lastPacket.length; i++){
					if(request[i] != lastPacket[i]){
						error++;	
					}
				}
				// After more than three re-requests, an unchanged request means no packet arrived
				// in between and the download fails. A changed request resets the counter.
				if(retryCount > 3){
					if(error == 0){
						BleLog2.debug("misStepPkg retry :" + retryCount + ", fail");
						notifyFailure();
						return;
					}
					retryCount = 0;
				}
			}
			lastPacket = new byte[20];
			System.arraycopy(request, 0, lastPacket, 0, request.length);
			this.send(request);
			retryCount++;
		}else{
			super.onSecondTimeout();
		}
	}
	
}
