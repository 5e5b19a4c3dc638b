/*
 * Sends APDU commands to the connected Sharkey device through ChannelCmd and returns the hex
 * responses. sendApduList sends one APDU as is, or packs several into a length-prefixed bundle. It
 * rejects packs over 268 bytes, splits the pack for older type-2 devices and sends it through
 * sendApduBytes. For a single APDU, sendApduBytes strips an echoed INS byte and answers 61xx and
 * 6Cxx status words with further commands until a final response arrives. Bundle responses come
 * back raw and are cut apart by parseResponses. isFastMode checks the BLE speed mode or asks for
 * fast mode, and the open and close methods record the channel status in ChannelState.
 */
package com.garbebex.sharkey.connection.channel;

import com.garbebex.sharkey.ble2.SharkeyBleComm;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;
import com.garbebex.sharkey.connection.SharkeyConnManager;
import com.garbebex.sharkey.connection.channel.exception.ApduException;
import com.garbebex.sharkey.device.command.ApduResponse;
import com.garbebex.sharkey.device.command.ChannelCmd;
import com.garbebex.sharkey.device.command.ChannelCmd.ChannelAction;
import com.garbebex.sharkey.utils.ByteUtils2;
import com.garbebex.sharkey.utils.VersionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApduTransport {

    private static final Logger logger = LoggerFactory.getLogger(ApduTransport.class.getSimpleName());
    /**
     * Name recorded in ChannelState when the channel opens.
     */
    private static final String TRAFFIC_CHANNEL = "sharkey_traffic";

    public static boolean isFastMode() {
        boolean isFastMode = false;
        logger.info("query ble speed mode ");

        try {
            SharkeyConnManager connManager = SharkeyConnManager.getInstance();
            SharkeyDevice device = connManager.getConnectedDevice();
            // With no connected device the method reports false without trying to switch.
            if (null == device) {
                return false;
            }

            // 旧版本的W1无需切换到快速模式
            if (2 == device.getDeviceType()) {
                if (VersionUtils.isOldVersion("1.67", device.getVersion())) {
                    logger.info("old ver w1, no need turn to fast!");
                    isFastMode = true;
                    return true;
                }
            }

            int mode = device.getSpeedMode();
            // Speed mode 3 counts as already fast; any other value calls switchToFastMode, which
            // can block this thread for up to 6 seconds for the disconnect plus 30 for the
            // reconnect.
            if (3 == mode) {
                return true;
            }

            logger.info("query ble speed mode result not fast model,need turn to fast ");

            isFastMode = connManager.switchToFastMode();
        } catch (Exception e) {
            logger.error("turn to fast ble model error!", e);
        }
        return isFastMode;
    }

    public static boolean openApduChannel() {
        logger.info("open apdu channel");
        boolean ret = false;

        ChannelCmd cmd = new ChannelCmd(ChannelAction.OPEN_CHANNEL, null, false);
        ApduResponse resp = cmd.sendSync();
        if (null == resp) {
            logger.info("open apdu channel fail");
            return ret;
        }

        // Success requires the whole response data, as hex, to equal ApduResponse.SW_SUCCESS
        // ignoring case; only then is the channel recorded as open.
        if (ApduResponse.SW_SUCCESS.equalsIgnoreCase(ByteUtils2.bytesToHex(resp.getData()))) {
            ret = true;
            ChannelState.open(TRAFFIC_CHANNEL);
            logger.info("open apdu channel  success!");
        } else {
            logger.info("open apdu channel fail");
        }

        return ret;
    }

    public static boolean closeApduChannel() {
        logger.info("close apdu channel");
        boolean ret = false;

        ChannelCmd cmd = new ChannelCmd(ChannelAction.CLOSE_CHANNEL, null, false);
        ApduResponse resp = cmd.sendSync();

        // Any non-null response counts as closed, whatever its data, and ChannelState is reset.
        if (null != resp) {
            ret = true;
            ChannelState.close();
            logger.info("close apdu channel  success!");
        } else {
            logger.info("close apdu channel fail");
        }

        return ret;
    }

    public static String sendApdu(String sApdu) throws ApduException {
        List<String> apduList = new ArrayList<String>();
        apduList.add(sApdu);
        List<String> respApduList = sendApduList(apduList);

        // Returns null when sendApduList returns null or an empty list, for example after a parse
        // failure.
        if (null != respApduList && respApduList.size() > 0) {
            return respApduList.get(0);
        } else {
            return null;
        }
    }

    public static List<String> sendApduList(List<String> sApduList) throws ApduException {
        String resApduStr = "";
        String reqApduPack = "";
        //组包标志
        boolean multiApdu = false;

        // A null or empty list leaves reqApduPack empty, and the check below rejects it with an
        // ApduException.
        if (null != sApduList && sApduList.size() > 0) {
            if (sApduList.size() == 1) {
                reqApduPack = sApduList.get(0);
                multiApdu = false;
            } else {
                reqApduPack = "FFFF";
                for (String sApdu : sApduList) {
                    // Each entry is prefixed by its byte length as four zero-padded hex digits;
                    // for example, APDUs 00A40400 and 80CA give FFFF000400A40400000280CA.
                    String sApduLength = Integer.toHexString(sApdu.length() / 2);
                    reqApduPack += String.format("%4s", sApduLength).replace(" ", "0") + sApdu;
                }
                multiApdu = true;
            }
        }

        // 536 hex characters are 268 bytes; the limit covers the whole pack, bundle prefix and
        // length fields included, and is checked before any split.
        if (reqApduPack.length() > 536) {
            logger.info("apdu lengh over 268");
            throw new ApduException("apdu lengh over 268");
        }

        if (reqApduPack.length() == 0) {
            logger.info("apdu lengh error");
            throw new ApduException("apdu lengh is 0");
        }

        List<byte[]> requestList = splitApdu(reqApduPack);

        // One piece goes out directly; two pieces come from splitApdu and are sent as header, then
        // body.
        if (requestList.size() == 1) {
            logger.info("totla apdu to send");
            byte[] resp = sendApduBytes(requestList.get(0), multiApdu, null);
            resApduStr = ByteUtils2.bytesToHex(resp);
        } else {
            logger.info("split apdu to send");
            Map<String, Object> res1 = sendSplitHeader(requestList.get(0));
            Boolean sendResult = (Boolean) res1.get("sendResult");
            // If the header send gets no response, resApduStr stays empty, and parsing then yields
            // an empty list for a bundle or a single empty string otherwise.
            if (sendResult) {
                //根据相应的拆包头,获取seqId
                byte[] seqId = {(Byte) res1.get("id")};
                //发送拆包带有相同seqId的tlv
                byte[] resp = sendApduBytes(requestList.get(1), multiApdu, seqId, requestList.get(0));
                resApduStr = ByteUtils2.bytesToHex(resp);
            }
        }

        List<String> apduRespList = null;
        try {
            // Malformed response data makes parseResponses throw; the exception is logged and null
            // is returned.
            apduRespList = parseResponses(resApduStr, multiApdu);
        } catch (Exception e2) {
            logger.error("parser apdu resp exception!!", e2);
        }

        return apduRespList;
    }

    /**
     * Reads a bundle response from index 0, with no leading marker: each part is four hex digits
     * of byte length followed by that many bytes; for example, 00029000000190 gives 9000 and 90.
     */
    private static List<String> parseResponses(String res, boolean multiApdu) {
        List<String> apduRespList = new ArrayList<String>();
        if (multiApdu) {
            int beginIndex = 0;
            int endIndex = 4;

            int resLength = res.length();
            while (beginIndex < resLength) {
                // 4个十六进制字符表示后面数据的长度
                String len = res.substring(beginIndex, endIndex);
                int pakSize = Integer.parseInt(len, 16);

                beginIndex = endIndex;
                // Lengths are in bytes, so the end index moves forward by twice the length in hex
                // characters.
                endIndex += pakSize * 2;

                String apdu = res.substring(beginIndex, endIndex);
                apduRespList.add(apdu);

                // 下次解析
                beginIndex = endIndex;
                endIndex += 4;
            }

        } else {
            apduRespList.add(res);
        }
        return apduRespList;
    }

    /**
     * Sends the first split piece and returns sendResult (whether any response came back) and id,
     * the command's sequence id, which the body send then reuses.
     */
    private static Map<String, Object> sendSplitHeader(byte[] apdu) {
        Map<String, Object> result = new HashMap<String, Object>();
        ChannelCmd cmd = new ChannelCmd(ChannelAction.SEND_APDU, apdu, false);
        ApduResponse resp = cmd.sendSync();
        result.put("sendResult", resp != null);
        result.put("id", cmd.getSeqId());
        return result;
    }

    /**
     * Overload for unsplit sends: with no header, INS echo detection uses the request's own INS
     * byte.
     */
    private static byte[] sendApduBytes(byte[] apdu, boolean multiApdu, byte[] seqId) {
        return sendApduBytes(apdu, multiApdu, seqId, null);
    }

    private static byte[] sendApduBytes(byte[] apdu, boolean multiApdu, byte[] seqId, byte[] header) {
        boolean resend;
        byte[] respData = null;

        ChannelCmd cmd = new ChannelCmd(ChannelAction.SEND_APDU, apdu, false);
        // A body sent after a split header reuses the header's sequence id.
        if (seqId != null) {
            cmd.setSeqId(seqId[0]);
        }

        ApduResponse resp = cmd.sendSync();
        if (null == resp) {
            logger.info("apdu resp is null!!");
            return null;
        }

        respData = resp.getData();
        // A missing or empty response gives null to the caller.
        if (null == respData || respData.length == 0) {
            logger.info("apdu resp is null!!");
            return null;
        }

        // Bundle responses go back untouched; INS echo and 61xx/6Cxx handling apply only to a
        // single APDU.
        if (multiApdu) {
            logger.info("multi  apdu resp ,not check INS、61xx、6cxx,return apdu resp!!");
            respData = resp.getData();
            return respData;
        }

        while (true) {
            //返回的resp可能是INS或者处理结果resp
            logger.info("single  apdu resp ,check is INS");
            // For a split send the INS sits in the header, since the body starts after the first
            // five bytes, so the echo is checked against header[1]; otherwise isInsResponse
            // compares against the request itself.
            resend = (null != header) ? header[1] == resp.getData()[0] : isInsResponse(cmd, resp);
            if (resend) {
                logger.info("is INS,deal INS");
                // When the first byte matches, it is dropped and the remaining bytes are handled
                // as the response.
                byte[] ins = extractIns(resp);
                resp.setData(ins);
            }

            // 61xx或6cxx时重新发送，并继续处理新的响应
            if (hasGetResponse(resp)) {
                logger.info("apdu resp with 61xx or 6cxx,deal 61xx or 6cxx");
                // Builds the follow-up command from the status word; header is cleared so the next
                // round checks the INS echo against this new command, and the loop ends only when
                // SW1 is neither 61 nor 6C.
                byte[] newApdu = genGetResponseApdu(cmd, resp);
                logger.info("resend apdu:" + ByteUtils2.bytesToHex(newApdu));
                cmd = new ChannelCmd(ChannelAction.SEND_APDU, newApdu, false);
                header = null;
                resp = cmd.sendSync();
                if (null == resp) {
                    logger.info("apdu resp is null!!");
                    return null;
                }
                continue;
            }

            if (resend) {
                logger.info("apdu resp without 61xx or 6cxx,return resp");
            } else {
                logger.info("single  apdu resp ,not  INS、61xx、6cxx,return apdu resp!!");
            }
            respData = resp.getData();

            return respData;
        }
    }

    /**
     * Follows ISO 7816-4 status handling: 61xx becomes a GET RESPONSE 00C00000 with Le set to xx,
     * so SW 611A gives 00C000001A, and 6Cxx resends the original request with its last byte
     * replaced by xx. Any other SW1, or an exception, gives null.
     */
    private static byte[] genGetResponseApdu(ChannelCmd cmd, ApduResponse resp) {
        byte[] apdu = null;
        try {
            byte[] newApdu;
            byte[] tmp = resp.getData();
            byte sw1 = tmp[tmp.length - 2];
            byte sw2 = tmp[tmp.length - 1];

            if (0x61 == sw1) {
                logger.info("gen 61xx apdu");

                // Pads to two hex digits, so sw2 0x0A gives 0A and the command is always five
                // bytes.
                String lenStr = Integer.toHexString(sw2 & 0xFF);
                if (lenStr.length() < 2) {
                    lenStr = "0" + lenStr;
                }

                String newCmdStr = "00C00000" + lenStr;
                newApdu = ByteUtils2.hexToBytes(newCmdStr);
                return newApdu;
            } else if (0x6C == sw1) {
                logger.info("gen 6cxx apdu");

                newApdu = cmd.getRequestData();
                newApdu[newApdu.length - 1] = sw2;
                return newApdu;
            } else {
                logger.info("resp not 61xx nor  6cxx ,error,return null");
                return apdu;
            }
        } catch (Exception e) {
            logger.error("gen 61xx、6cxx", e);
        }

        return apdu;
    }

    /**
     * Reads SW1 from the second-to-last byte, so the data must hold at least two bytes; only SW1
     * 0x61 or 0x6C asks for a follow-up command.
     */
    private static boolean hasGetResponse(ApduResponse resp) {
        byte[] tmp = resp.getData();
        byte sw1 = tmp[tmp.length - 2];

        if (0x61 == sw1) {
            logger.info("apdu resp with 61xx");
            return true;
        } else if (0x6C == sw1) {
            logger.info("apdu resp with 6cxx");
            return true;
        }

        return false;
    }

    /**
     * 判断响应首字节是否与请求的INS相同，相同则是INS指令，否则为处理结果
     */
    private static boolean isInsResponse(ChannelCmd cmd, ApduResponse resp) {
        // The INS is the request's second byte, and the response data needs at least one byte.
        byte[] apdu = cmd.getRequestData();
        byte[] data = resp.getData();
        if (apdu[1] == data[0]) {
            return true;
        } else {
            return false;
        }
    }

    private static byte[] extractIns(ApduResponse resp) {
        String respStr = ByteUtils2.bytesToHex(resp.getData());
        // Skips the first two hex characters, that is the first byte; for example, A49000 becomes
        // 9000.
        int start = 2;
        int end = respStr.length();
        String insStr = respStr.substring(start, end);
        return ByteUtils2.hexToBytes(insStr);
    }

    private static List<byte[]> splitApdu(String sapdu) {
        List<byte[]> apduList = new ArrayList<byte[]>();
        // The current device is used without a null check, so a device must be connected.
        SharkeyDevice device = SharkeyBleComm.getDevice();
        // W1且版本低于1.68，apdu长度超过8字节时拆分发送
        if ((2 == device.getDeviceType()) && (VersionUtils.isOldVersion("1.68", device.getVersion())) && (sapdu.length() > 16)) {
            logger.info("device type=W1,device version<1.68,apdu length>8;  apdu need split!!");
            // The first 10 hex characters (5 bytes) form the first piece and the rest the second;
            // for example, a 20-byte pack splits into 5 and 15 bytes.
            String sapdu1 = sapdu.substring(0, 10);
            String sapdu2 = sapdu.substring(10, sapdu.length());

            byte[] apdu1 = ByteUtils2.hexToBytes(sapdu1);
            byte[] apdu2 = ByteUtils2.hexToBytes(sapdu2);
            apduList.add(apdu1);
            apduList.add(apdu2);
        } else {
            logger.info("apdu not need split!!");
            apduList.add(ByteUtils2.hexToBytes(sapdu));
        }

        return apduList;
    }
}
