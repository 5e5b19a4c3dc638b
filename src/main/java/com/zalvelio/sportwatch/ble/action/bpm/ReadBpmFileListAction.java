/*
 * Reads the list of BPM files on the device. Each reply packet starting with FILE carries a packet
 * index and three 5-byte file entries. After four such packets the loop ends, and deliverResult
 * sorts the collected entries with FileNameHolderComparator before reporting them.
 */
package com.zalvelio.sportwatch.ble.action.bpm;

import com.zalvelio.sportwatch.ble.action.BaseAction;
import com.zalvelio.sportwatch.ble.action.bpm.entity.FileBPMNameHolder;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.util.BleShorts;
import com.zalvelio.sportwatch.ble.util.ByteUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class ReadBpmFileListAction extends BaseAction<List<FileBPMNameHolder>> {
	private List<FileBPMNameHolder> holders = new ArrayList<FileBPMNameHolder>();
	private int validCount = 0;
	private int packetCount = 0;
	private final int expectedPackets = 4;
	
	private ReadBpmFileListAction() {
		setCommandType(5);
	}
	
	public static ReadBpmFileListAction create() {
		return new ReadBpmFileListAction();
	}

	@Override
	public void fillRequest(byte[] value) {
		value[0] = 0x43;
		value[1] = 0x21;
	}

	@Override
	public void parseResponse(byte[] value) {
		byte[] b = new byte[4];
		System.arraycopy(value, 0, b, 0, 4);
		String str = new String(b);
		if (!"FILE".equals(str)) {
			return;
		}
		// Byte 4 is the packet index, stored on every entry taken from this packet.
		int indexPackageNo = ByteUtils2.toUnsignedInt(value[4]);
		// The entries sit at offsets 5, 10 and 15. Bytes 0-2 of an entry are year, month and day,
		// and bytes 3-4 are the timezone.
		for(int i = 1; i < expectedPackets; i++) {
			FileBPMNameHolder fileBPMFile = new FileBPMNameHolder();
			byte[] vDate = new byte[5];
			int start = i * 5;
			System.arraycopy(value, start, vDate, 0, 5);
			StringBuffer sbDate = new StringBuffer();
			int y = ByteUtils2.toUnsignedInt(vDate[0]);
			int M = ByteUtils2.toUnsignedInt(vDate[1]);
	        int d = ByteUtils2.toUnsignedInt(vDate[2]);
	        // Each part is padded to two digits, so 5, 3 and 9 become 050309 before parsing with
	        // ByteUtils2's date format. A parse failure is only logged, and setDate is skipped.
	        if (y < 10)
	            sbDate.append("0");
	        sbDate.append(y);
	        if (M < 10)
	            sbDate.append("0");
	        sbDate.append(M);
	        if (d < 10)
	            sbDate.append("0");
	        sbDate.append(d);
	        SimpleDateFormat sdf = ByteUtils2.getDateFormat();
	        try {
	            Date date = sdf.parse(sbDate.toString());
	            fileBPMFile.setDate(sdf, date);
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
	        fileBPMFile.setFilePackageIndex(indexPackageNo);
	        fileBPMFile.setFileNameCode(vDate);
	        fileBPMFile.setTimezone(BleShorts.readShort(vDate, 3));
	        BleLog2.debug("fileName :" + new String(vDate));
	        // Slots whose hex string is all zeros are skipped. validCount counts every other slot,
	        // even a repeat, while holders gains only entries not equal to one it already has.
	        if (!"0000000000".equals(ByteUtils2.toHexString(vDate))) {
	            validCount += 1;
	            boolean newItem = true;
	            for (int x = 0; x < holders.size(); x++) {
	                FileBPMNameHolder fileInfo = holders.get(x);
	                if (fileInfo.equals(fileBPMFile)) {
	                    newItem = false;
	                    break;
	                }
	            }
	            if (newItem)
	                holders.add(fileBPMFile);
	            fileBPMFile.diyplay();
	        }
		}
		// Every FILE packet counts, even one with no entries, and the fourth ends the loop through
		// onSecondTimeout.
		packetCount++;
		if (packetCount >= expectedPackets) {
			onSecondTimeout();
		}
	}

	@Override
	protected void deliverResult() {
		Collections.sort(holders, new FileNameHolderComparator(this));
		notifySuccess(holders);
	}
	
	@Override
	public boolean shouldLoop() {
	    return true;
	}
	
	@Override
	public boolean isValidResponse(byte[] value) {
	    byte[] b = new byte[4];
	    System.arraycopy(value, 0, b, 0, 4);
	    String str = new String(b);
	    if ("FILE".equals(str)) {
	        return true;
	    }
	    return false;
	}
	
	@Override
	public void onProgressStart() {
		// Clears the state for a new listing without calling super, so no start notification is
		// posted.
		packetCount = 0;
		holders.clear();
	}
}
