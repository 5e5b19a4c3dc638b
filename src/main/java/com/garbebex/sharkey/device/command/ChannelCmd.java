/*
 * Builds channel requests under command type 8. An open or close action sends a fixed four-byte
 * code, SEND_APDU sends the caller's payload unchanged, and replies parse as ApduResponse.
 */
package com.garbebex.sharkey.device.command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.command.SharkeyCmd;

public class ChannelCmd extends SharkeyCmd<ApduResponse> {

	private static final Logger log = LoggerFactory.getLogger(ChannelCmd.class
			.getSimpleName());

	public static enum ChannelAction {
		OPEN_CHANNEL, CLOSE_CHANNEL, SEND_APDU
	};

	/**
	 * These arrays are returned by reference, not copied, so changing the returned bytes changes
	 * every later request of that action.
	 */
	private static byte[] openChannelData = { (byte) (0xfb), (byte) (0xfb),
			(byte) (0xf5), (byte) (0xf5) };// 打开通道操作码
	private static byte[] closeChannelData = { (byte) (0xfb), (byte) (0xfb),
        (byte) (0xf5), (byte) (0xf6) };// 关闭通道操作码

	private ChannelAction action;
	private byte[] payload;

	public ChannelCmd(ChannelAction action, byte[] payload, boolean isAsync) {
		this.retryCount = 0;
		this.action = action;
		this.payload = payload;
		this.isAsync = isAsync;
	}

	@Override
	public byte getCmdType() {
		return 8;
	}

	@Override
	protected Class<ApduResponse> getRespClass() {
		return ApduResponse.class;
	}

	@Override
	public byte[] getRequestData() {
		if (ChannelAction.OPEN_CHANNEL.equals(action)) {
			return openChannelData;
		} else if (ChannelAction.CLOSE_CHANNEL.equals(action)) {
			return closeChannelData;
		} else if (ChannelAction.SEND_APDU.equals(action)) {
			return payload;
		} else {
			// Reached only for a null action, which matches no constant, so the request has an
			// empty body.
			return new byte[0];
		}
	}
}
