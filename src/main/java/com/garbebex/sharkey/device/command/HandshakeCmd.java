/*
 * Sends handshake command type 10, which HandshakeResp with pair id 10 answers. The body is a
 * fixed hex string converted to bytes on each call.
 */
package com.garbebex.sharkey.device.command;

import com.garbebex.sharkey.command.SharkeyCmd;
import com.garbebex.sharkey.utils.ByteUtils2;

public class HandshakeCmd extends SharkeyCmd<HandshakeResp> {

    @Override
    public byte getCmdType() {
        return 10;
    }
    
    @Override
    protected Class<HandshakeResp> getRespClass() {
        return HandshakeResp.class;
    }
    
    @Override
    public byte[] getRequestData() {
    	String mm="7761746368646174612d74687265736865722d68616e647368616b65";
        return ByteUtils2.hexToBytes(mm);
    }

    @Override
    public int getFlags() {
        return 1;
    }
}
