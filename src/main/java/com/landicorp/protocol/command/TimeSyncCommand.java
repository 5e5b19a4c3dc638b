/*
 * Builds the FF02 frame with status bytes 2 and 0 and the time string under tag FF01, then reports
 * success to the callback.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.callback.TimeSyncCallback;
import com.landicorp.robert.comm.util.StringUtil;

public class TimeSyncCommand extends BaseCommandCell {

	public TimeSyncCallback callback = null;
	public String time = null;
	
	public TimeSyncCommand() {
		super("FF02");
		statusHigh = 2; statusLow = 0;
	}

	@Override
	public byte[] buildFrame() {

		if(time != null){
			System.out.println("Time = " + time);
		    // The string is encoded with the platform default charset before hex conversion, and a
		    // null time leaves FF01 out.
		    params.put("FF01", StringUtil.byte2HexStr(time.getBytes()));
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
