/*
 * Builds the FF03 query with zero status bytes and, on success, turns the TLV response into a
 * DeviceInfo passed to the optional callback. Most tags are decoded as US-ASCII strings, FF0A as a
 * number and FF09 as a capability bitmap. Absent tags leave their fields untouched.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.DeviceInfoCallback;
import com.landicorp.util.BERTLV;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class DeviceInfoCommand extends BaseCommandCell {

	public DeviceInfoCallback callback = null;
	
	public DeviceInfoCommand() {
		super("FF03");
		setStatusHigh((byte) 0);
		setStatusLow((byte) 0);
	}

	@Override
	protected void onSuccess() {
		// parseTlv gives the response tags keyed by their hex tag text, so each lookup below is
		// independent of the others.
		Hashtable<String, BERTLV> param = parseTlv();
		DeviceInfo result = new DeviceInfo();
		BERTLV tlv = param.get("FF0C");
		if(tlv != null){
			try {
				result.valueFF0C = new String(tlv.getValueBytes(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		tlv = param.get("FF04");
		if(tlv != null){
			try {
				result.valueFF04 = new String(tlv.getValueBytes(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		tlv = param.get("FF05");
		if(tlv != null){
			try {
				if(tlv.getValueBytes() != null){
					result.valueFF05 = new String(tlv.getValueBytes(), "US-ASCII");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		tlv = param.get("FF06");
		if(tlv != null){
			try {
				result.valueFF06 = new String(tlv.getValueBytes(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		tlv = param.get("FF07");
		if(tlv != null){
			try {
				result.valueFF07 = new String(tlv.getValueBytes(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		tlv = param.get("FF08");
		if(tlv != null){
			try {
				result.valueFF08 = new String(tlv.getValueBytes(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		tlv = param.get("FF0D");
		if(tlv != null){
			try {
				result.valueFF0D = new String(tlv.getValueBytes(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		tlv = param.get("FF0F");
		if(tlv != null){
			try {
				result.valueFF0F = new String(tlv.getValueBytes(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		tlv = param.get("FF1F");
		if(tlv != null){
			try {
				result.valueFF1F = new String(tlv.getValueBytes(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		tlv = param.get("FF0A");
		if(tlv != null){
			if(tlv.getValueBytes() != null && tlv.getValueBytes().length > 0){
				// Only the first byte is used, as a signed decimal: 0x05 gives "5" and 0xC8 gives
				// "-56".
				result.valueFF0A = String.valueOf(tlv.getValueBytes()[0]);
			}
		}
		tlv = param.get("FF09");
		if(tlv != null){
			if(tlv.getValueBytes() != null && tlv.getValueBytes().length > 0){
				// All FF09 value bytes are handed over, and DeviceCapability reads only the
				// fourth.
				result.capability = new DeviceCapability(tlv.getValueBytes());
			}
		}
		// Without FF09, four zero bytes give a capability object with every decoded flag false, so
		// the callback never sees a null capability.
		if(result.capability==null) {
			result.capability=new DeviceCapability(new byte[4]);
		}
		if(callback != null){
			callback.onSuccess(result);
		}
	}
}
