/*
 * Writes tag values with the FB01 frame and zero status bytes, adding one parameter per map entry,
 * and reports success to the optional callback.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.TagWriteCallback;
import com.landicorp.robert.comm.util.StringUtil;

import java.util.Map;

public class TagWriteCommand extends BaseCommandCell {

	public TagWriteCallback callback = null;
	public Map<Integer,byte[]> tagValues = null;
	
	public TagWriteCommand() {
		super("FB01");
		statusLow = statusHigh = 0;
	}

	@Override
	public byte[] buildFrame() {
		if(tagValues != null){
			for(int tag : tagValues.keySet()){
				System.out.println("key= " + String.format("%04x", tag) + " and value= "
						+ String.valueOf(tagValues.get(tag)));
			
				// The key is the tag as four lowercase hex digits, so 0x5A becomes "005a"; a tag
				// above 0xFFFF gets more digits.
				params.put(String.format("%04x", tag), StringUtil
						.byte2HexStr(tagValues.get(tag)));
			}
		}
		return super.buildFrame();
	}

	@Override
	protected void onSuccess() {
		if(callback != null){
			callback.onSuccess();
		}
	}
}
