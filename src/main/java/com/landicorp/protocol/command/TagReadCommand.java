/*
 * Requests the values of a set of tags with the FB01 frame and status bytes 1 and 1, and returns
 * the parsed TLV response as a map from numeric tag to value bytes.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.TagReadCallback;
import com.landicorp.robert.comm.util.StringUtil;
import com.landicorp.util.BERTLV;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public class TagReadCommand extends BaseCommandCell {

	public TagReadCallback callback = null;
	public Set<Integer> tags = null;
	
	public TagReadCommand() {
		super("FB01");
		statusHigh = 1;
		statusLow = 1;
	}

	@Override
	public byte[] buildFrame() {
		if(tags != null){
			String tagString = "";
			for(int tag : tags){
				System.out.println("key= " + String.format("%04x", tag));
				// Each tag becomes four lowercase hex digits, so 0x9F02 and 0x5A give "9f02005a"
				// in the set's iteration order.
				tagString += String.format("%04x", tag);
			}
			params.put("RAW_SEND_DATA", tagString);
		}
		return super.buildFrame();
	}

	@Override
	protected void onSuccess() {
		if(callback != null){
			Hashtable<String, BERTLV> param = parseTlv();
			Map<Integer, byte[]> tagValues = new Hashtable<Integer, byte[]>();
			for(String key : param.keySet()){
				System.out.println("key= " + key + " Value = "
						+ StringUtil.byte2HexStr(param.get(key)
								.getValueBytes()));
				// Keys are hex tag text, so "9F02" maps to 40706.
				tagValues.put(Integer.parseInt(key, 16), param.get(key).getValueBytes());
			}
			callback.onSuccess(tagValues);
		}
	}
}
