/*
 * Parses the handshake reply: the body is cut at its first 0x00 byte and turned into text by
 * AppContext.bytesToString. The text is then split at ';' into a protocol version, which getDevice
 * returns, and a mac.
 */
package com.garbebex.sharkey.device.command;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.garbebex.sharkey.command.SharkeyResp;
import com.garbebex.sharkey.utils.AppContext;

public class HandshakeResp extends SharkeyResp {

    private static final Logger log = LoggerFactory.getLogger(HandshakeResp.class
            .getSimpleName());
    
    /**
     * These defaults stay when the body is null or empty: version "0.01" and an empty mac.
     */
    private String protocolVer = "0.01";
    private String mac = "";
    
    @Override
    public void parseBody(byte[] resp) {
        if (resp == null || resp.length == 0) {
            log.info("Not support blProtocolVer!");
            return;
        }
        
        int index = ArrayUtils.indexOf(resp, (byte)0x0);
        if (index >= 0) {
            resp = ArrayUtils.subarray(resp, 0, index);
        } else {
            log.info("blProtocolVer not end 00!");
        }
        
        String hex = "";
        hex = AppContext.bytesToString(resp);
        protocolVer = hex;
        // If ';' appears after position 0, the part before it is the version and the second part
        // is the mac. A string ending in ';' yields an empty mac.
        if (protocolVer.indexOf(";") > 0) {
        	// For "1.2;A1B2;x" this gives version "1.2" and mac "A1B2", and parts after a second
        	// ';' are dropped. A leading ';' fails the > 0 test, so the whole text stays the
        	// version.
        	String[]  tt=protocolVer.split(";", -1);
        	protocolVer=tt[0];
        	mac=tt[1];
        	log.info("mac is {}",mac);
        }
        
        log.info("blProtocolVer is {}", protocolVer);
    }
        
    @Override
    public byte getPairId() {
        return 10;
    }

    public String getDevice() {
        return protocolVer;
    }
}
