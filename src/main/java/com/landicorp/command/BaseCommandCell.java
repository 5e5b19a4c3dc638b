/*
 * Builds request frames for a reader command and checks and dispatches the frames that come back.
 * A subclass sets the command code and params. buildFrame turns these, with the two status bytes,
 * into a hex string inside a length, a 03 end byte and an XOR LRC. parseResponse checks a reply
 * step by step and reports the first failure through errorReporter. On status 0x9000 or 0x9001 it
 * stores the data field in responseData and calls onSuccess or onNothingToDo, after which parseTlv
 * can decode that data.
 */
package com.landicorp.command;

import android.util.Log;

import com.landicorp.robert.comm.util.StringUtil;
import com.landicorp.util.BERTLV;
import com.landicorp.util.TlvUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public abstract class BaseCommandCell {
    protected String commandCode;
    protected int timeout = 30000;
    protected HashMap<String, String> params;
    /**
     * Null until assigned; it must be set before parseResponse runs, because every rejected frame
     * and every device status other than 0x9000 and 0x9001 is reported through it.
     */
    public ErrorReporter errorReporter = null;
    protected byte[] responseData;
    protected Hashtable<String, BERTLV> tlvMap;
    /**
     * Both status bytes go into every built frame as two hex digits each, so set them through the
     * setters before buildFrame.
     */
    protected Byte statusHigh;
    protected Byte statusLow;
    protected String charset = "GBK";

    public BaseCommandCell(String commandCode) {
        this.commandCode = commandCode;
        this.params = new HashMap<String, String>();
    }

    /**
     * 组包,返回组包后的数据
     */
    public byte[] buildFrame() {
        String content = "";
        String paraString = buildParamString();
        // Length is the parameter byte count plus 6, written as four decimal digits that hex
        // conversion packs as BCD, so 10 parameter bytes give 0016.
        content = "4C42" + String.format("%04d", paraString.length() / 2 + 6)
                + "2F00" + commandCode
                + String.format("%02x%02x", statusHigh, statusLow) + paraString
                + "03";
        // The LRC is the XOR of every byte from the header through the 03 end byte and is appended
        // as the final byte.
        char lrcChar = (char) calcLrc(StringUtil.hexStr2Bytes(content));
        byte bt[] = {(byte) lrcChar};
        content = content + StringUtil.byte2HexStr(bt);
        return StringUtil.hexStr2Bytes(content);

    }

    // 设备返回状态 0x9001 时调用
    protected void onNothingToDo() {
        Log.e("BaseCommandCell", "Nothing to Do");
    }

    protected abstract void onSuccess();

    protected void handleNotice(String notice) {
    }

    public void parseResponse(byte[] response) {
        // 0.长度验证 不小于12字节
        if (response.length < 12) {
            this.errorReporter.onError(0xFFF1, getErrorMessage(0xFFF1));
            return;
        }

        // 1.长度验证 通过两字节求出长度
        String len = String.format("%02X%02X", response[2] & 0xff, response[3] & 0xff);

        // The length bytes are printed as hex and parsed as decimal to match that BCD encoding:
        // bytes 00 25 give 25, so the frame must be 31 bytes, since header, length, 03 and LRC add
        // 6.
        if (Integer.parseInt(len) + 6 != response.length) {
            this.errorReporter.onError(0xFFF2, getErrorMessage(0xFFF2));
            return;
        }

        // 2.格式验证 以LB开头, 倒数第二字节为03
        if (response[0] != 0x4c || response[1] != 0x42) {
            this.errorReporter.onError(0xFFF2, getErrorMessage(0xFFF2));
            return;
        }

        if (response[4] != 'O') {
            this.errorReporter.onError(0xFFF2, getErrorMessage(0xFFF2));
            return;
        }
        if (response[response.length - 2] != 0x03) {
            this.errorReporter.onError(0xFFF2, getErrorMessage(0xFFF2));
            return;
        }

        // 3.LRC校验
        byte lrc = response[response.length - 1];
        // XOR over the whole frame includes the received LRC byte, so XOR-ing it back out yields
        // the LRC of the rest; a mismatch is printed and reported, and parsing stops.
        byte calcLrc = (byte) (calcLrc(response) ^ lrc);

        if (lrc != calcLrc) {

            System.out
                    .println("Lrc Check Err" + " Rev["
                            + lrc + "] != " + "Cal[ " + calcLrc + "]");
            this.errorReporter.onError(0xFFF3, getErrorMessage(0xFFF3));
            return;
        }

        // 4.命令与所发指令一致
        String commandHexStr = StringUtil.byte2HexStr(response).substring(12, 16);

        // Hex characters 12 to 15 are bytes 6 and 7, after the header, length and two fixed bytes;
        // case is ignored.
        if (!commandHexStr.equalsIgnoreCase(commandCode)) {
            this.errorReporter.onError(0xFFF4, getErrorMessage(0xFFF4));
            return;
        }

        // 5.获取并反馈结果
        int status = (response[8] & 0xff) * 256 + (response[9] & 0xff);

        if (status == 0x9001) {
            // Data runs from byte 10 up to the 03 and LRC bytes, so it is length minus 12 bytes
            // long, and empty for a 12-byte frame.
            byte[] responseData = new byte[response.length - 12];
            System.arraycopy(response, 10, responseData, 0, response.length - 12);
            this.responseData = responseData;

            onNothingToDo();
            return;
        } else {
            if (status != 0x9000) {

                // Any other status is a device code passed through unchanged and turned into text
                // by getErrorMessage.
                this.errorReporter.onError(status, getErrorMessage(status));
                return;
            }

            byte[] responseData = new byte[response.length - 12];
            System.arraycopy(response, 10, responseData, 0, response.length - 12);
            this.responseData = responseData;

            onSuccess();
        }
    }

    /**
     * 返回解析过的TLV数据到tlvMap
     */
    protected Hashtable<String, BERTLV> parseTlv() {

        // Decodes whatever responseData holds, so it only makes sense after parseResponse has
        // accepted a frame.
        this.tlvMap = TlvUtils.parseTLV(this.responseData);
        return this.tlvMap;
    }

    private byte calcLrc(byte[] bytes) {
        byte ret = 0;
        for (int i = 0; i < bytes.length; i++) {
            ret ^= bytes[i];
        }
        return ret;
    }

    /**
     * Each entry becomes its hex key, a length in bytes (hex characters halved) and its hex value:
     * 9F02 with 000000000100 gives 9F0206000000000100. Lengths 128 to 254 take an 81 prefix; 255
     * to 65534 take 82 plus two bytes. HashMap iteration order sets the entry order.
     */
    private String buildParamString() {
        String rtn = "";
        for (Map.Entry<String, String> item : this.params.entrySet()) {
            String key = item.getKey();
            String val = item.getValue();
            // A RAW_SEND_DATA value replaces everything built so far and ends the loop, so later
            // entries are not visited.
            if (key.equalsIgnoreCase("RAW_SEND_DATA")) {
                rtn = val;
                break;
            }
            rtn = rtn + key;
            if (val.length() / 2 < 128) {
                rtn = rtn + String.format("%02X", val.length() / 2);
            } else if (val.length() / 2 < 255) {
                rtn = rtn + "81" + String.format("%02X", val.length() / 2);
            } else if (val.length() / 2 < 65535) {
                rtn = rtn + "82"
                        + String.format("%02X%02X", (val.length() / 2 / 256) % 256, val.length() / 2 % 256);
            }
            rtn = rtn + val;
        }
        return rtn;
    }

    public void setStatusHigh(Byte statusHigh) {
        this.statusHigh = statusHigh;
    }

    public void setStatusLow(Byte statusLow) {
        this.statusLow = statusLow;
    }

    /**
     * parseResponse raises 0xFFF1 to 0xFFF4 itself, the device status supplies 0x8Exx, and an
     * unmatched code keeps the generic reader-error text.
     */
    String getErrorMessage(int code) {
        String errorStr = "读卡器错误";
        switch (code) {
            case 0x8E01:
                errorStr = "帧格式错";
                break;
            case 0x8E02:
                errorStr = "LRC校验错";
                break;
            case 0x8E03:
                errorStr = "CMD指令错";
                break;
            case 0x8E04:
                errorStr = "参数错";
                break;
            case 0x8E05:
                errorStr = "数据域错";
                break;
            case 0x8E06:
                errorStr = "LE错";
                break;
            case 0x8E10:
                errorStr = "用户操作超时";
                break;
            case 0x8E11:
                errorStr = "用户取消";
                break;
            case 0x8E12:
                errorStr = "上位机取消";
                break;
            case 0x8E20:
                errorStr = "文件系统出错";
                break;
            case 0x8E22:
                errorStr = "文件不存在";
                break;
            case 0x8E23:
                errorStr = "文件读取完毕";
                break;
            case 0x8E50:
                errorStr = "卡片不在位";
                break;
            case 0x8E51:
                errorStr = "上电失败";
                break;
            case 0x8E53:
                errorStr = "未上电";
                break;
            case 0x8E60:
                errorStr = "更新固件断点位置错";
                break;
            case 0x8E61:
                errorStr = "更新固件初写入固件失败";
                break;
            case 0x8E62:
                errorStr = "更新固件初始化失败";
                break;
            case 0xFFF1:
                errorStr = "帧长度错";
                break;
            case 0xFFF2:
                errorStr = "帧格式错";
                break;
            case 0xFFF3:
                errorStr = "帧LRC校验错";
                break;
            case 0xFFF4:
                errorStr = "帧CMD错";
                break;
            default:
                break;
        }

        return errorStr;
    }
}
