/*
 * Reads the part of a BPM file between two times of day, at three bytes per minute. fillRequest
 * sizes the transfer and builds the first chunk of at most 85 minutes. parseResponse gathers
 * 20-byte packets into a chunk, checks its CRC, appends its bytes, and requests the next chunk
 * when the current one ends before the range does. onSecondTimeout chooses between finishing,
 * resending the whole range and failing.
 */
package com.zalvelio.sportwatch.ble.action.bpm;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMDataHolder;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.action.bpm.entity.TimeRange;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.BleShorts;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.util.ArrayList;
import java.util.List;

public final class ReadBpmTimeRangeAction extends BaseAction<FileBPMDataHolder> {
	private FileBPMNameHolder nameHolder;
	private TimeRange startRange;
	private TimeRange endRange;
	private int packageCount = 0;
	/**
	 * Replaced in fillRequest by the byte count of the requested range.
	 */
	private int expectedCount = 240;
	private FileBPMDataHolder dataHolder;
	private List<Integer> dataValues = new ArrayList<Integer>();
	private boolean invalidCrc = false;
	private int lastStart;
	private int lastEnd;
	/**
	 * packets holds the current chunk's 20-byte packets, and firstPacket marks that the next
	 * packet carries the chunk length in byte 2.
	 */
	private List<byte[]> packets = new ArrayList<byte[]>();
	private boolean firstPacket = false;
	private int packageLen = 0;
	private int totalPackets;
	private int packetIndex;
	private int receivedCount = 0;
	private int retries = 0;
	
	private ReadBpmTimeRangeAction() {
		setCommandType(4);
		dataHolder = new FileBPMDataHolder();
	}
	
	public static ReadBpmTimeRangeAction create(FileBPMNameHolder fileInfo, TimeRange start, TimeRange end) {
		ReadBpmTimeRangeAction action = new ReadBpmTimeRangeAction();
		action.nameHolder = fileInfo;
		action.startRange = start;
		action.endRange = end;
		return action;
	}
	
	private void writeHeader(byte[] value, int start, int end) {
	    //'C' '%' fileNameCode, start hour, start min, end hour, end min
	    value[0] = 0x43;
	    value[1] = 0x25;
	    System.arraycopy(nameHolder.getFileNameCode(), 0, value, 2, 5);
	    value[7] = (byte) ((byte) (start / 60) & 0xff);
	    value[8] = (byte) ((byte) (start % 60) & 0xff);
	    lastStart = start;
	    // The chunk end is capped at start + 84, so a chunk holds at most 85 minutes, or 255
	    // bytes, which fits the one-byte length. For example, start 480 and end 600 give lastEnd
	    // 564, sent as 9 and 24.
	    lastEnd = (end - start) > 84 ? start + 84 : end;
	    value[9] = (byte) ((byte) (lastEnd / 60) & 0xff);
	    value[10] = (byte) ((byte) (lastEnd % 60) & 0xff);
	    BleLog2.debug("start :" + start + ",lastEnd :" + lastEnd);
	}

	private void resendRequest() {
	    // Starts the full range over: collected values and counts are dropped, and fillRequest
	    // rebuilds the first chunk.
	    packageCount = 0;
	    dataValues.clear();
	    byte[] value = new byte[20];
	    fillRequest(value);
	    invalidCrc = false;
	    send(value);
	    retries++;
	}

	@Override
	public void fillRequest(byte[] value) {
	    firstPacket = true;
	    packets.clear();
	    receivedCount = 0;
	    int start = startRange.getHour() * 60 + startRange.getMin();
	    int end = endRange.getHour() * 60 + endRange.getMin();
	    // Both end minutes are included. For example, 8:00 to 8:09 gives 30 bytes, 35 with one
	    // 5-byte overhead, so totalPackets is 2. totalPackets is used only for progress, which is
	    // why that is capped at 100.
	    int size = (end - start + 1) * 3;
	    expectedCount = size;
	    int pktSize = size + 5;
	    int cut = pktSize % 20;
	    int pks = pktSize / 20;
	    totalPackets = cut != 0 ? pks + 1 : pks;
	    packetIndex = 0;
	    writeHeader(value, start, end);
	}
	
	@Override
	public void parseResponse(byte[] value) {
	    // After a CRC mismatch, the rest of the chunk is ignored until onSecondTimeout resends.
	    if (invalidCrc)
	        return;
	    String prefix = ByteUtils2.readString(value, 1);
	    BleLog2.debug("prefix :" + prefix);
	    if (firstPacket) {
	        firstPacket = false;
	        packageLen = ByteUtils2.toUnsignedInt(value[2]);
	    }
	    BleLog2.debug("thisPackageLen :" + packageLen);
	    //check fill single package
	    packets.add(value);
	    int curPercent = packetIndex * 100 / totalPackets;
	    BleLog2.debug("indexPackage :" + packetIndex + ",allPackage :" + totalPackets);
	    curPercent = Math.min(curPercent, 100);
	    updateProgress(curPercent);
	    packetIndex += 1;
	    // A chunk is complete once its packets cover 3 header bytes, packageLen data bytes and a
	    // 2-byte CRC. For example, packageLen 255 needs 260 bytes, which is 13 packets.
	    if (packets.size() * 20 >= (packageLen + 5)) {
	        receivedCount = 0;
	        byte[] newData = new byte[packets.size() * 20];
	        for (int i = 0; i < packets.size(); i++) {
	            byte[] bPack = packets.get(i);
	            System.arraycopy(bPack, 0, newData, (i * 20), 20);
	        }
	        byte[] bCrc = new byte[packageLen];
	        System.arraycopy(newData, 3, bCrc, 0, packageLen);
	        short calcCrc = ByteUtils2.calcCrc(bCrc);
	        // The CRC sits right after the data and is checked against one computed over the data
	        // bytes alone.
	        short packageCrc = BleShorts.readShort(newData, packageLen + 3);
	        if (packageCrc != calcCrc) {
	            BleLog2.debug("无效CRC");
	            invalidCrc = true;
	            return;
	        }
	        for (int i = 0; i < packageLen; i++) {
	            dataValues.add(ByteUtils2.toUnsignedInt(bCrc[i]));
	            packageCount++;
	            receivedCount++;
	        }
	        BleLog2.debug("dataSum :" + packageCount + ", MAX_PAGE:" + expectedCount + ",lastStart :" + lastStart + ",lastEnd :" + lastEnd);
	        if (packageCount != expectedCount) {
	            // receivedCount holds only this chunk's bytes, so lastStart + receivedCount / 3 -
	            // 1 is the last minute read. For example, 255 bytes from 480 give 564, equal to
	            // lastEnd, so the next chunk starts at 565.
	            int receiveMinute = lastStart + receivedCount / 3;
	            int stopMinute = lastEnd;
	            int readedMinute = receiveMinute - 1;
	            if (readedMinute == stopMinute) {
	                BleLog2.debug("写第二次...... ");
	                firstPacket = true;
	                packets.clear();
	                receivedCount = 0;
	                int start = lastEnd + 1;
	                int end = endRange.getHour() * 60 + endRange.getMin();
	                byte[] value2 = new byte[20];
	                writeHeader(value2, start, end);
	                send(value2);
	            }
	        }
	    }
	}

	@Override
	protected void deliverResult() {
	    dataHolder.setFileNameHolder(nameHolder);
	    // All minutes go out as one list under package key 0.
	    dataHolder.addSinglePackage("0", dataValues);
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
	    return true;
	}
	
	@Override
	public void onSecondTimeout() {
	    // The failure is reported after three resends, whatever their cause, unless the range is complete.
	    if (retries >= 3 && packageCount != expectedCount) {
	        this.notifyFailure();
	    } else {
	        // A CRC failure restarts the whole range, not just the bad chunk.
	        if (invalidCrc) {
	            this.resendRequest();
	            return;
	        }
	        // A complete range reports 100 and lets the base class end the loop and deliver the
	        // result.
	        if (packageCount == expectedCount) {
	            updateProgress(100);
	            super.onSecondTimeout();
	        } else {
	            this.resendRequest();
	        }
	    }
	}
	
	@Override
	public void onProgressStart() {
	    this.packageCount = 0;
	    dataValues.clear();
	    super.onProgressStart();
	}
}
