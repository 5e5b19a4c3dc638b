/*
 * Builds a reply with an empty payload and command id 0x60 0x00, framed once in the constructor.
 */
package com.zalsarel.lib.core.response;

public class ScaleFOAResponse extends BaseAppResponseV2 {

	public ScaleFOAResponse() {
		initializeAuthResponse();
	}

	@Override
	public byte[] getRealDataBody() {
		return new byte[] { };
	}

	@Override
	public byte[] getResponseCommandId() {
		return new byte[] { 0x60, 0x00 };
	}

}
