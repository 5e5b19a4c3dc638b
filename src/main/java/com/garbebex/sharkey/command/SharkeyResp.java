/*
 * Base for device responses and the link type of CmdParser's chain. parse checks the common
 * five-byte header and claims the frame when its first byte equals this class's pair id. It then
 * copies the header fields, strips an optional length prefix and passes the body to the subclass's
 * parseBody. Frames with another first byte go to the next link, and encode writes the same layout
 * back out.
 */
package com.garbebex.sharkey.command;

import com.garbebex.sharkey.utils.ByteUtils2;

import org.apache.commons.lang3.ArrayUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SharkeyResp {
    /**
     * Taken from getPairId in the constructor, so subclasses must return a constant that does not
     * depend on their own fields.
     */
    protected byte pairId;

    /**
     * Holds frame byte 1, which CmdTransceiver.dispatchResp compares with the command's seq id.
     */
    protected byte cmdType;

    protected byte subType;

    protected byte errorCode;

    protected byte[] data;

    protected byte[] extData;

    protected static final byte DEFAULT_FLAG = 0x01;

    private static final Logger LOG = LoggerFactory.getLogger(SharkeyResp.class.getSimpleName());

    public SharkeyResp() {
        pairId = getPairId();
    }

    public byte getCmdType() {
        return cmdType;
    }

    public void setCmdType(byte cmdType) {
        this.cmdType = cmdType;
    }

    public byte getSubType() {
        return subType;
    }

    public void setSubType(byte subType) {
        this.subType = subType;
    }

    public byte getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(byte errorCode) {
        this.errorCode = errorCode;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Header: pair id, seq, subType, a direction byte that must be 0x01, and an error byte. A
     * frame shorter than five bytes, or with another direction value, returns null at once instead
     * of moving down the chain.
     */
    public SharkeyResp parse(byte[] data) {
        if (data == null || data.length < 5) {
            LOG.error("cmd resp length error!");
            return null;
        }
        if (data[3] != DEFAULT_FLAG) {
            LOG.error("cmd resp dir error! cmd:{}", ByteUtils2.bytesToHex(data));
            return null;
        }
        if (data[0] == pairId) {
            cmdType = data[1];
            subType = data[2];
            errorCode = data[4];

            if (data.length > 5) {
                this.data = ArrayUtils.subarray(data, 5, data.length);
                // When the error byte is 0xff, the first two body bytes, swapped, give the
                // expected body length. extData is built swapped for the hex conversion and then
                // reversed back to wire order. A declared length that differs from the remaining
                // bytes rejects the frame.
                if (errorCode == CmdCodes.CMD_CODE_NEG1) {
                    if (this.data.length < 2) {
                        LOG.error("extendsLen error!");
                        return null;
                    }
                    extData = new byte[] { this.data[1], this.data[0] };
                    this.data = ArrayUtils.subarray(this.data, 2, this.data.length);
                    int len = ByteUtils2.hexStringToInt(ByteUtils2.bytesToHex(extData));

                    if (this.data.length != len) {
                        LOG.error("extendsLen error!");
                        return null;
                    }
                    ArrayUtils.reverse(extData);
                }
                // A frame of exactly five bytes returns without calling parseBody and leaves data
                // null.
                parseBody(this.data);
            }

            return this;
        }

        if (next != null) {
            return next.parse(data);
        } else {
            LOG.error("UNKNOW COMMAND TYPE: {};raw: {}", ByteUtils2.byteToHexString(data[0]),
                    ByteUtils2.bytesToHex(data));
            return null;
        }
    }

    protected SharkeyResp next;

    public SharkeyResp getNext() {
        return next;
    }

    public void setNext(SharkeyResp next) {
        this.next = next;
    }

    public abstract byte getPairId();

    public abstract void parseBody(byte[] data);

    /**
     * Writes the header, then extData when present, then data, matching the layout that parse
     * reads.
     */
    public byte[] encode() {
        byte[] ret = ArrayUtils.addAll(new byte[] { pairId }, cmdType, subType, DEFAULT_FLAG,
                errorCode);
        if (ArrayUtils.isNotEmpty(extData)) {
            ret = ArrayUtils.addAll(ret, extData);
        }
        ret = ArrayUtils.addAll(ret, data);
        return ret;
    }

    public byte[] getExtData() {
        return extData;
    }

    public void setExtData(byte[] extData) {
        this.extData = extData;
    }

    public static byte getDefaultPairId() {
        return 0x01;
    }

}
