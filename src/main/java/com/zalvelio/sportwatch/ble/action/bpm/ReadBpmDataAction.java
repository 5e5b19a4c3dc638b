/*
 * Downloads one BPM file as 240 numbered packets. The request names the file by its 5-byte code,
 * and each P packet is stored under its packet number. onSecondTimeout requests missing numbers
 * again until all 240 are present. The base loop then ends, and deliverResult returns the holder
 * with the file name attached.
 */
package com.zalvelio.sportwatch.ble.action.bpm;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.util.ArrayList;
import java.util.List;

public final class ReadBpmDataAction extends BaseAction<FileBPMDataHolder> {
	private FileBPMNameHolder nameHolder;
	/**
	 * 0xf0 is 240, the packet count that ends the download.
	 */
	private final int maxPackets = 0xf0;
	private int packageCount = 0;
	private FileBPMDataHolder dataHolder;
	/**
	 * retryCount counts consecutive resend requests, and lastPacket keeps the last one sent so the
	 * next can be compared with it.
	 */
	private int retryCount = 0;
	private byte[] lastPacket;
	
	private ReadBpmDataAction() {
		setCommandType(4);
		dataHolder = new FileBPMDataHolder();
	}
	
	public static ReadBpmDataAction create(FileBPMNameHolder fileBPMFile) {
		ReadBpmDataAction action = new ReadBpmDataAction();
		action.nameHolder = fileBPMFile;
		return action;
	}

	@Override
	public void fillRequest(byte[] value) {
		value[0] = 0x43;
		value[1] = 0x22;
		System.arraycopy(nameHolder.getFileNameCode(), 0, value, 2, 5);
	}

	@Override
	public void parseResponse(byte[] value) {
		String prefix = ByteUtils2.readString(value, 1);
		BleLog2.debug("prefix :" + prefix);
		if ("P".equals(prefix)) {
			// Byte 1 is the packet number. When dataHolder already holds that number, the packet
			// is skipped, so repeats do not raise the count.
			int dataNo = ByteUtils2.toUnsignedInt(value[1]);
			//去重
			boolean containPackageNo = dataHolder.containPackageNo(String.valueOf(dataNo));
			if (!containPackageNo) {
				List<Integer> list = new ArrayList<Integer>(18);
				for (int i = 2; i < value.length; i++) {
					int tmp = ByteUtils2.toUnsignedInt(value[i]);
					list.add(tmp);
				}
				dataHolder.addSinglePackage(String.valueOf(dataNo), list);
				this.packageCount = dataHolder.getReviceMap().size();
				BleLog2.debug("packageSum :" + packageCount + ", packageNo:" + dataNo );
				// The percent is taken out of 240: 120 distinct packets give 12000 / 240 = 50.
				int percent = ((int)(((float)(this.packageCount * 100)) / 240f));
				updateProgress(percent);
			}
		}
		// Reaching 240 packets runs the gap check at once instead of waiting for a timeout.
		if (packageCount == maxPackets) {
		    onSecondTimeout();
		}
	}

	@Override
	protected void deliverResult() {
		dataHolder.setFileNameHolder(nameHolder);
		notifySuccess(dataHolder);
	}
	
	@Override
	public boolean shouldLoop() {
		return true;
	}
	
	@Override
	public boolean isValidResponse(byte[] value) {
		String data = ByteUtils2.readString(value, 13);
		if ("FILENAMEERROR".equals(data)) {
			return false;
		}
		if ("P".equals(ByteUtils2.readString(value, 1))) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onSecondTimeout() {
		int i = 0;
		byte[] packageNoList = new byte[18];
		// Collects up to 18 missing numbers from 0 to 239 in ascending order. For example, if 5
		// and 7 are missing, bytes 2 and 3 of the resend are 5 and 7 and the rest stay zero.
		for (int index = 0; index < maxPackets; index++) {
			Object oData = dataHolder.getReviceMap().get(String.valueOf(index));
			if (oData == null) {
				BleLog2.warn("misBPMPkg :" + index);
				packageNoList[i] = (byte) ((byte) index & 0xff);
				i++;
			}
			if (i >= 18) {
				break;
			}
		}
		if (i != 0) {
			//send retry
			byte[] value = new byte[20];
			value[0] = 0x43;
			value[1] = 0x23;
			System.arraycopy(packageNoList, 0, value, 2, 18);
			// Once four resends have gone out, each new one is compared with the previous one. An
			// identical missing list ends in notifyFailure, while any change resets the counter.
			if (lastPacket != null && retryCount > 3) {
			    int pDiff = 0;
			    for (int i1 = 0; i1 < lastPacket.length; i1++) {
			        if (value[i1] != lastPacket[i1]) {
			            pDiff++;
			        }
			    }
			    if (pDiff == 0) {
			        BleLog2.warn("misBPMPkg retry :" + retryCount + ", fail");
			        notifyFailure();
			        return;
			    } else {
			        retryCount = 0;
			    }
			}
			lastPacket = new byte[20];
			System.arraycopy(value, 0, lastPacket, 0, 20);
			send(value);
			retryCount++;
		} else {
			// Nothing is missing, so the base class ends the loop and the result is delivered.
			super.onSecondTimeout();
		}
	}
	
	@Override
	public void onProgressStart() {
	    this.packageCount = 0;
	    dataHolder.clear();
		super.onProgressStart();
	}
}
