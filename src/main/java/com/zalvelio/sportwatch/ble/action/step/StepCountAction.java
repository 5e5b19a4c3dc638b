/*
 * Requests the distance and calorie totals of one step file. fillRequest chooses the request
 * variant from the connected device when one is available. isValidResponse then expects the
 * matching reply code, so fillRequest must run before replies are checked. parseResponse fills the
 * holder that deliverResult reports.
 */
package com.zalvelio.sportwatch.ble.action.step;

import com.zalvelio.sportwatch.ble.BleManager2;
import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepCountDataHolder;
import com.zalvelio.sportwatch.ble.action.step.entity.FileStepSummaryHolder;
import com.zalvelio.sportwatch.ble.util.BleShorts;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.DeviceCapability;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;

/**
 * 步数的统计信息action
 */
public final class StepCountAction extends	BaseAction<FileStepCountDataHolder> {

	private	FileStepSummaryHolder summaryHolder	;

	private	boolean newWatch = false;
	
	private	FileStepCountDataHolder	countDataHolder	;
	
	private	StepCountAction(){
		this.countDataHolder = new FileStepCountDataHolder();
		setCommandType(9)	;
	}
	
	public static StepCountAction create(FileStepSummaryHolder summaryHolder, boolean newWatch) {
		StepCountAction	action = new StepCountAction();
		action.summaryHolder = summaryHolder	;
		action.newWatch = newWatch;
		return action;
	}

	@Override
	public void fillRequest(byte[] command) {
		BluetoothDeviceSearchResult device = BleManager2.getInstance().getConnectedDevice();
		if(device != null){
			// Whenever a device is connected, this overrides the generation passed to create.
			newWatch = DeviceCapability.isNewWatch(device);
		}
		command[0] = 'C';
		// New watches use subcommand 7 and older ones 0x17 (23), the code isValidResponse checks
		// for. Only 5 name bytes are sent.
		command[1] = (byte) (newWatch ? 7 : 0x17);
		System.arraycopy(summaryHolder.getFileNameCode(), 0, command, 2, 5);
	}

	@Override
	public void parseResponse(byte[] response) {
		String	prefix = ByteUtils2.readString(response, 1);
		BleLog2.info("prefix :" + prefix);
		if("C".equals(prefix)){
			// Distance is a short at offset 2 and calories an int at offset 4. The holder is
			// marked successful only when a 'C' reply was parsed.
			short	distance = BleShorts.readShort(response, 2);
			int	kcal = BleShorts.readInt(response, 4);	
			countDataHolder.setDistance(	distance	);	
			countDataHolder.setKcal(		kcal		);	
			countDataHolder.setSuccess(		true		);	
		}
	}

	@Override
	public void onProgressStart() {
		countDataHolder.setFileStepSummaryHolder(summaryHolder);
	}
	
	@Override
	protected void deliverResult() {
		notifySuccess(countDataHolder);
	}

	@Override
	public boolean isValidResponse(byte[] response) {
		//返回数据不是该文件, 直接返回失败
		String	fileName = ByteUtils2.readString(response, 13);
		if("FILENAMEERROR".equals(fileName)){
			return false	;
		}
		String	prefix = ByteUtils2.readString(response, 1);
		if(newWatch){
			return "C".equals(prefix) && response[1] == 7;
		}
		return "C".equals(prefix) && response[1] == 23	;
	}
}
