/*
 * Builds the FB01 frame from an optional CardInfo, putting its values in as hex tag parameters,
 * and reports success to the optional callback.
 */
package com.landicorp.protocol.command;

import com.landicorp.command.BaseCommandCell;
import com.landicorp.command.CardInfo;
import com.landicorp.command.callback.CardInfoCallback;

public class CardInfoCommand extends BaseCommandCell {

	public CardInfo info = null;
	public CardInfoCallback callback = null;
	
	public CardInfoCommand() {
		super("FB01");
		statusHigh = statusLow = 0;
	}

	@Override
	public byte[] buildFrame() {

		if(info != null){
			int noContact;
			// Any non-zero flag becomes 1, so DF03 is always 00 or 01; %02X gives two uppercase
			// hex digits, so 10 becomes 0A.
			noContact = info.flagDF03 ==0 ? 0 : 1;
			params.put("DF01", String.format("%02X",info.valueDF01));
			params.put("DF02", String.format("%02X",info.valueDF02));
			params.put("DF03", String.format("%02X",noContact));

			if (info.valueBF04 != null && info.valueBF04.length() > 0)
				params.put("BF04", info.valueBF04);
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
