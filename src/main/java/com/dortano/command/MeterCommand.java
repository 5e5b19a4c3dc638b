/*
 * Reassembles blood glucose meter frames from a byte stream and turns each command into a message,
 * a callback or a saved record. onReceive copies incoming bytes into a 1000-byte ring shared with
 * start, whose loop hands one byte at a time to the parser chosen for ApiConfig.protocolVersion.
 * feed is a state machine that rebuilds a frame of the form 'S', 'N', length, body, checksum in
 * buffer. It passes a frame to dispatch only if the checksum matches. dispatch picks the command
 * from body byte 3 and decodes its payload, choosing a layout from the length byte or the protocol
 * version. All parsing state is static, so one stream is parsed at a time.
 */
package com.dortano.command;

import com.dortano.domain.BloodSugarData;
import com.dortano.config.ApiConfig;
import com.dortano.handler.MessageDispatcher;
import com.dortano.handler.SN_MainHandler;
import com.dortano.protocols.ProtocolParserFactory;
import com.dortano.protocols.ProtocolVersion;
import com.dortano.upload.DataManager;
import com.dortano.upload.ResponseSender;
import com.dortano.utils.HexUtil2;
import com.dortano.utils.LogUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * 描述:设备通信协议枚举
 */
public enum MeterCommand {

    /**
     * The first argument of each constant is stored as dataSize; the second is the command byte
     * matched against frame byte 3 in dispatch.
     */
    HAND_CONNECT(0x08, (byte) 0x01),//握手协议
    ERROR_STATE(0x06, (byte) 0x02),//返回错误状态
    PENDING_TEST(0x06, (byte) 0x03),//获取试纸状态
    READ_CURRENT_RESULT(0x10, (byte) 0x04),//读取最新结果
    READ_HISTORY_RESULT(0xff, (byte) 0x05),//读取历史记录
    SETTING_TIME(0x10, (byte) 0x06),//校准时间
    READ_MACHINEID(0x10, (byte) 0x07),//读取机器编码
    CLEAR_HISTORY_DATAS(0x06, (byte) 0x08),//清空历史记录
    MODIFY_CORRECTION_CODE(0x06, (byte) 0x09),//修改校正码
    START_TEST(0x06, (byte) 0x0a),//开始测试
    SHUTDOWN_MACHINE(0x06, (byte) 0x0b),//测试完关机
    SHUTDOWN_BLUETOOTH(0x06, (byte) 0x0c),//测试机直接关闭蓝牙
    DATA_SYNC(0x10, (byte) 0x0e),
    VALID_COMMAND(0xff, (byte) 0xff);//无效的命令

    private final byte code;
    /**
     * dispatch does not read this; payload layouts are chosen from the frame's own length byte.
     */
    private final int dataSize;

    MeterCommand(int size, byte code) {
        this.code = code;
        this.dataSize = size;
    }

    public byte getCode() {
        return code;
    }

    /**
     * Current position in the frame state machine; each call to feed advances it by one byte, and
     * any mismatch returns it to SYN_FE.
     */
    private static MeterParseState parseState = MeterParseState.SYN_FE;

    /**
     * Holds one frame from the length byte onward, so buffer[0] is the length, buffer[1..2] form
     * frameValue and buffer[3] is the command code.
     */
    private static byte[] buffer = new byte[200];
    private static byte[] ringBuffer = new byte[1000];//协议接收的环形数组缓冲区
    private static int readIndex = 0;//读取环形数组的索引
    private static int writeIndex = 0;//往环形数组写入数据的索引
    private static int frameIndex = 0;//一次接收的数据帧的索引
    private static boolean running = false;
    /**
     * Bytes 1 and 2 of the last frame that passed the checksum, read as a big-endian 16-bit value.
     */
    private static int frameValue = 0;
    public static byte lastStatus;

    /**
     * 描述:每次接收数据，首先经过本方法分解出每条命令
     */
    public static void feed(byte recData) {
        //首帧是否已经捕捉
        switch (parseState) {
            case SYN_FE:
                // Bytes are dropped until the 'S' that opens a frame appears.
                if (recData != 'S')
                    return;
                parseState = MeterParseState.SYN_VR;
                break;
            case SYN_VR:
                if (recData != 'N') {
                    parseState = MeterParseState.SYN_FE;
                    return;
                } else {
                    parseState = MeterParseState.LEN;
                }
                break;
            case LEN: {
                // The length byte is signed here, so values below 4 and values from 0x80 upward
                // both restart the search for 'S'.
                if (recData < 4) {
                    parseState = MeterParseState.SYN_FE;
                    return;
                } else {
                    frameIndex = 0;
                    buffer[frameIndex++] = recData;
                    parseState = MeterParseState.PBODY;
                }
            }
            break;
            case PBODY:
                buffer[frameIndex++] = recData;
                // The length counts itself plus the body but not 'S', 'N' or the checksum: a
                // length of 6 stores buffer[0..5] and then expects the checksum byte.
                if (frameIndex >= buffer[0]) {
                    parseState = MeterParseState.CHKSUM;
                }
                break;
            case CHKSUM: {
                // The state is reset before the checksum is checked, so a bad checksum simply
                // drops the frame.
                parseState = MeterParseState.SYN_FE;

                byte sum = checksum(buffer, 0, frameIndex);

                if (recData == sum) {
                    // Example: buffer[1] = 0x01 and buffer[2] = 0x2C give frameValue 0x012C.
                    frameValue = buffer[1] << 8 & 0xFF00;
                    frameValue |= buffer[2] & 0xFF;
                } else {
                    break;
                }
                verifyAndDispatch(buffer, frameIndex);

                // The raw copy includes the checksum byte as its last element and is sent only
                // after the frame has been dispatched.
                if (ApiConfig.isRawDataEnabled()) {
                    byte[] datas = new byte[frameIndex + 1];
                    System.arraycopy(buffer, 0, datas, 0, frameIndex);
                    datas[frameIndex] = recData;
                    MessageDispatcher.sendObject(8193, datas);
                }
            }
            break;
        }
    }

    /**
     * 计算命令的checksum
     *
     * @param srcBuffer 需要校验的命令字的数组对象
     * @param offset    数组中需要校验的数据的起始位
     * @param len       需要校验的数据的长度
     * @return 校验和
     */
    private static byte checksum(byte[] srcBuffer, int offset, int len) {
        // The sum wraps modulo 256 through byte arithmetic: bytes 0x06, 0x01, 0x02, 0x03, 0x04,
        // 0x05 give 0x15, and 0x80 plus 0x90 gives 0x10.
        byte sum = 0;
        for (int i = offset; i < offset + len; i++) {
            sum += srcBuffer[i];
        }
        return sum;
    }

    private static boolean verifyAndDispatch(byte[] buffer, int length) {
        // Only the low 8 bits of length are compared with the length byte.
        if ((byte) length != buffer[0])
            return false;

        dispatch(buffer);
        return true;
    }

    private static boolean dispatch(byte[] data) {
        // When not authorized, no payload is decoded; onAuthFailed gets a null sequence and the
        // method still returns true.
        if (!DataManager.isAuthorized()) {
            ResponseSender.onAuthFailed((Integer) null);
            return true;
        }
        byte dataCode = data[3];
        // An unknown command byte leaves VALID_COMMAND, which falls to the default branch and
        // returns false.
        MeterCommand eCmd = VALID_COMMAND;
        for (MeterCommand cmd : values()) {
            if (dataCode == cmd.getCode()) {
                eCmd = cmd;
                break;
            }
        }
        switch (eCmd) {
            case HAND_CONNECT:
                // The handshake succeeds only when bytes 4 to 7 spell "CARE".
                if (data[4] == (byte) 'C' && data[5] == (byte) 'A' && data[6] == (byte) 'R' && data[7] == (byte) 'E') {
                    MessageDispatcher.sendInt(8197, 1);
                } else {
                    MessageDispatcher.sendInt(8197, 0);
                }
                break;
            case ERROR_STATE:
                byte status = 0;
                // A flag of 1 in byte 4 adds 0x10 to the code in byte 5: flag 1 with code 3 sends
                // 0x13, and flag 0 with code 3 sends 0x03.
                if (data[4] == 0x01) {
                    status = 0x10;
                } else {
                    status = 0x00;
                }
                status += data[5];
                MessageDispatcher.sendInt(8205, status);
                break;
            case PENDING_TEST:
                MessageDispatcher.sendEmpty(8207);
                break;
            case READ_CURRENT_RESULT:
                Date creatTime;
                byte code = 0;
                float bloodSugarValue;
                float temperature;
                // The length byte picks the layout: 0x10 has seconds, temperature and a code byte,
                // 0x0e and the fallback layout have no seconds and no temperature, and 0x12 has
                // seconds and temperature.
                if ((data[0] &0xff) == 0x10) {
                    byte[] byteTemp = new byte[12];
                    System.arraycopy(data, 4, byteTemp, 0, 12);
                    // java.util.Date counts years from 1900 and months from 0, so year byte 0x18
                    // (24) becomes 124, which is 2024, and month byte 3 becomes 2, which is March.
                    creatTime = new Date((byteTemp[0] & 0xFF) + 100, (byteTemp[1] & 0xFF) - 1, byteTemp[2] & 0xFF, byteTemp[3] & 0xFF, byteTemp[4] & 0xFF, byteTemp[5] & 0xFF);
                    int bloodSugar = byteTemp[6] & 0xFF;
                    byte preMeal = byteTemp[7];
                    int breakFast = byteTemp[8] & 0xFF;
                    bloodSugarValue = HexUtil2.decodeTenths(bloodSugar, preMeal & 0xFF);
                    code = byteTemp[11];
                    float temp = HexUtil2.decodeTenths(byteTemp[9] & 0xFF, byteTemp[10] & 0xFF);//数据的温度值由两个字节组成，以十分位放大的，本身为整型值，去除单位，传递给客户时，要把最终结果除以10。
                    temperature = temp;
                } else if ((data[0] &0xff) == 0x0e) {
                    byte[] byteTemp = new byte[11];
                    System.arraycopy(data, 4, byteTemp, 0, 11);
                    creatTime = new Date((byteTemp[0] & 0xFF) + 100, (byteTemp[1] & 0xFF) - 1, byteTemp[2] & 0xFF, byteTemp[3] & 0xFF, byteTemp[4] & 0xFF);
                    int bloodSugar = byteTemp[5] & 0xFF;
                    byte preMeal = byteTemp[6];
                    bloodSugarValue = HexUtil2.decodeTenths(bloodSugar, preMeal & 0xFF);
                    temperature = 0;
                } else if ((data[0] &0xff) == 0x12) {
                    byte[] byteTemp = new byte[14];
                    // Only 12 of the 14 bytes are filled; the last two stay 0.
                    System.arraycopy(data, 4, byteTemp, 0, 12);
                    creatTime = new Date((byteTemp[0] & 0xFF) + 100, (byteTemp[1] & 0xFF) - 1, byteTemp[2] & 0xFF, byteTemp[3] & 0xFF, byteTemp[4] & 0xFF, byteTemp[5] & 0xFF);
                    bloodSugarValue = HexUtil2.decodeTenths(byteTemp[6] & 0xFF, byteTemp[7] & 0xFF);
                    float temp = HexUtil2.decodeTenths(byteTemp[9] & 0xFF, byteTemp[10] & 0xFF);//数据的温度值由两个字节组成，以十分位放大的，本身为整型值，去除单位，传递给客户时，要把最终结果除以10。
                    temperature = temp;
                    byte checkCode = byteTemp[13];
                } else {
                    byte[] byteTemp = new byte[7];
                    System.arraycopy(data, 4, byteTemp, 0, 7);
                    creatTime = new Date((byteTemp[0] & 0xFF) + 100, (byteTemp[1] & 0xFF) - 1, byteTemp[2] & 0xFF, byteTemp[3] & 0xFF, byteTemp[4] & 0xFF);
                    int bloodSugar = byteTemp[5] & 0xFF;
                    byte preMeal = byteTemp[6];
                    bloodSugarValue = HexUtil2.decodeTenths(bloodSugar, preMeal & 0xFF);
                    temperature = 0;
                }
                BloodSugarData bloodSugardata = new BloodSugarData();
                bloodSugardata.setCreatTime(creatTime);
                bloodSugardata.setBloodSugarValue(bloodSugarValue);
                bloodSugardata.setCode(code);
                bloodSugardata.setTemperature(temperature);
                bloodSugardata.setIsHistory("-1");

                MessageDispatcher.sendObject(8198, bloodSugardata);
                try {
                    // The calling thread is blocked for one second after the result is sent and
                    // before it is saved; bytes that arrive meanwhile wait in the ring buffer.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The record is stored only in upload modes 0 and 3; in every other mode it is
                // only sent as a message.
                if (ApiConfig.getUploadMode() == 0 || ApiConfig.getUploadMode() == 3) {
                    DataManager.saveRecord(bloodSugardata, false, null);
                }
                break;
            case READ_HISTORY_RESULT:
                ArrayList<BloodSugarData> bloodSugarHistoryList = new ArrayList<BloodSugarData>();
                //历史数据
                if (data[4] == 0x00) {
                    bloodSugarHistoryList.clear();
                    SN_MainHandler.historyCallBack.onReceiveSucess(bloodSugarHistoryList, 0, 0);
                } else {
                    int historyDataCount;
                    int packoffset = 6;
                    int dataLength;
                    byte totalPacks = data[4];
                    int packNum = data[5];
                    // WL_WEIXIN_AIR frames carry one 14-byte record from offset 6, and their pack
                    // number is raised by one before it is compared with totalPacks. Other
                    // versions give a record count in byte 6, followed by 8-byte records from
                    // offset 7.
                    if (ApiConfig.protocolVersion == ProtocolVersion.WL_WEIXIN_AIR) {
                        historyDataCount = 1;
                        dataLength = 14;
                        packNum += 1;
                        packoffset = 6;
                    } else {
                        historyDataCount = data[6];
                        dataLength = 8;
                        packoffset = 7;
                    }
                    byte[] dataCountByte = new byte[historyDataCount * dataLength];
                    bloodSugarHistoryList.clear();
                    // Example: a count of 3 with 8-byte records copies bytes 7 to 30 and then cuts
                    // them into three slices.
                    System.arraycopy(data, packoffset, dataCountByte, 0, historyDataCount * dataLength);

                    for (int i = 0; i < historyDataCount; i++) {
                        byte[] slideByte = new byte[dataLength];
                        System.arraycopy(dataCountByte, i * dataLength, slideByte, 0, dataLength);
                        BloodSugarData bloodSugar = parseHistoryRecord(slideByte);
                        bloodSugarHistoryList.add(bloodSugar);
                    }
                    if (DataManager.isAuthorized()) {
                        if (SN_MainHandler.historyCallBack != null) {
                            SN_MainHandler.historyCallBack.onReceiveSucess(bloodSugarHistoryList, packNum, totalPacks);
                        }
                    }
                    if (ApiConfig.getUploadMode() == 0 || ApiConfig.getUploadMode() == 3) {
                        DataManager.saveRecords(bloodSugarHistoryList, true, null);
                    }
                    // After the last pack the callback is cleared, so later history frames do not
                    // reach the caller that made the request.
                    if (packNum == totalPacks) {
                        SN_MainHandler.historyCallBack = null;
                    }
                }
                break;
            case SETTING_TIME:
                //校准时间
                byte[] byteTemp = new byte[6];
                System.arraycopy(data, 4, byteTemp, 0, 6);
                MessageDispatcher.sendObject(8200, byteTemp);
                break;
            case READ_MACHINEID:
                //机器id
                byte[] byteMachineId = new byte[6];
                // Five ID bytes from offset 11 fill a six-byte array, whose last byte stays 0.
                System.arraycopy(data, 11, byteMachineId, 0, 5);
                MessageDispatcher.sendObject(8201, byteMachineId);
                break;
            case CLEAR_HISTORY_DATAS:
                //清除历史记录
                Byte byteB = data[5];
                // The result flag is read from byte 6 for WL_WEIXIN_AIR and from byte 5 for other
                // versions; only a value of 1 reports success.
                if (ApiConfig.protocolVersion == ProtocolVersion.WL_WEIXIN_AIR) {
                    byteB = data[6];
                }
                if (byteB == 0x01) {
                    MessageDispatcher.sendInt(8202, 1);
                } else {
                    MessageDispatcher.sendInt(8202, 0);

                }
                break;
            case MODIFY_CORRECTION_CODE:
                //修改校正码
                MessageDispatcher.sendObject(8203, Byte.valueOf(data[5]));
                break;
            case START_TEST:

                MessageDispatcher.sendEmpty(8208);
                break;
            case SHUTDOWN_MACHINE:
                if (data[4] == 0x01) {
                    MessageDispatcher.sendInt(8204, 1);
                } else {
                    MessageDispatcher.sendInt(8204, 0);
                }
                break;
            case DATA_SYNC:
                float bloodSugar;
                Date date;
                int dataNum;
                // A length of 0x10 means the time includes seconds, which moves the glucose bytes
                // from 7 and 8 to 8 and 9.
                if ((data[0] &0xff) == 0x10) {
                    byte[] byteTempSync = new byte[12];
                    System.arraycopy(data, 4, byteTempSync, 0, 12);
                    // The record number is big-endian: bytes 0x01 and 0x2C give 300.
                    dataNum = ((byteTempSync[0] & 0xFF) << 8) + (byteTempSync[1] & 0xFF);
                    date = new Date((byteTempSync[2] & 0xFF) + 100, (byteTempSync[3] & 0xFF) - 1, byteTempSync[4] & 0xFF, byteTempSync[5] & 0xFF, byteTempSync[6] & 0xFF, byteTempSync[7] & 0xFF);
                    int bloodSugarInt = byteTempSync[8] & 0xFF;
                    byte preMealInt = byteTempSync[9];
                    bloodSugar = HexUtil2.decodeTenths(bloodSugarInt, preMealInt & 0xFF);
                } else {
                    byte[] byteTempSync = new byte[10];
                    System.arraycopy(data, 4, byteTempSync, 0, 10);
                    dataNum = ((byteTempSync[0] & 0xFF) << 8) + (byteTempSync[1] & 0xFF);
                    date = new Date((byteTempSync[2] & 0xFF) + 100, (byteTempSync[3] & 0xFF) - 1, byteTempSync[4] & 0xFF, byteTempSync[5] & 0xFF, byteTempSync[6] & 0xFF);
                    int bloodSugarInt = byteTempSync[7] & 0xFF;
                    byte preMealInt = byteTempSync[8];
                    bloodSugar = HexUtil2.decodeTenths(bloodSugarInt, preMealInt & 0xFF);
                }
                BloodSugarData syncData = new BloodSugarData();
                syncData.setCreatTime(date);
                syncData.setBloodSugarValue(bloodSugar);
                syncData.setIsHistory("-1");
                syncData.setDataNum(dataNum);
                MessageDispatcher.sendObject(8206, syncData);
                break;
            default:
                return false;
        }
        return true;
    }

    public static boolean isRunning() {
        return running;
    }

    public static void stop() {
        running = false;
    }

    /**
     * 描述:开始主消息处理的循环
     */
    public static void start() {
        // This call blocks until stop sets running to false. Resetting both indices discards any
        // bytes that were left unread.
        running = true;
        writeIndex = 0;
        readIndex = 0;
        while (running) {
            try {
                // Each pass sleeps 10 ms and then consumes at most one byte, so parsing keeps up
                // with about 100 bytes per second.
                Thread.sleep(10);
            } catch (InterruptedException e) {

            }
            processNextByte();
        }
    }

    /**
     * 描述:从环形缓冲区取出一个字节，交给当前协议版本的解析器
     */
    private static void processNextByte() {
        // When the indices are equal the ring is empty and nothing is parsed.
        if (readIndex == writeIndex)
            return;
        // The parser is looked up again for every byte, so a change to ApiConfig.protocolVersion
        // takes effect from the next byte on.
        ProtocolParserFactory.getParser(ApiConfig.protocolVersion).parseByte(ringBuffer[readIndex++]);
        if (readIndex >= ringBuffer.length) {
            readIndex = 0;
        }
    }


    /**
     * 参数:@param buffer 接收到的字节
     * 描述:接收字节数据
     */
    public static void onReceive(byte[] buffer, int len, String name) {
        LogUtil.log("SN_ReceiveLib", HexUtil2.toHexString(buffer));
        // TRUE_METRIX_AIR data skips the ring and goes straight to TrueMetrixReceiver together
        // with the source name.
        if (!ApiConfig.protocolVersion.equals(ProtocolVersion.TRUE_METRIX_AIR)) {
            if (writeIndex + len < ringBuffer.length) {
                System.arraycopy(buffer, 0, ringBuffer, writeIndex, len);
                writeIndex += len;
            } else {
                // Example: with writeIndex 990 and len 20, the wrapped length is 10, so 10 bytes
                // go to 990 to 999, the other 10 go to 0 to 9, and writeIndex becomes 10. When a
                // write ends exactly at 1000, this branch also runs and sets writeIndex to 0.
                int wrappedLength = writeIndex + len - ringBuffer.length;
                int firstLength = len - wrappedLength;
                System.arraycopy(buffer, 0, ringBuffer, writeIndex, firstLength);
                System.arraycopy(buffer, firstLength, ringBuffer, 0, wrappedLength);
                writeIndex = wrappedLength;
            }
        } else {
            TrueMetrixReceiver.receive(buffer, name);
        }
    }

    /**
     * 参数:@param parseData
     * 描述:解析每条记录
     */
    private static BloodSugarData parseHistoryRecord(byte[] parseData) {
        float bloodSugarValue;
        byte[] byteTemp = new byte[parseData.length];
        // Only the first 8 bytes are copied, which covers every field read below in both the
        // 8-byte and the 14-byte layout.
        System.arraycopy(parseData, 0, byteTemp, 0, 8);
        Date creatTime;
        int datax = (byteTemp[0] & 0xFF) + 100;
        int datax1 = (byteTemp[1] & 0xFF) - 1;
        int datax2 = byteTemp[2] & 0xFF;
        int datax3 = byteTemp[3] & 0xFF;
        int datax4 = byteTemp[4] & 0xFF;
        int datax5;
        int subByte;
        // Records longer than 8 bytes include seconds in byte 5, which moves the glucose bytes to
        // 6 and 7.
        if (parseData.length > 8) {
            datax5 = byteTemp[5] & 0xFF;
            creatTime = new Date(datax, datax1, datax2, datax3, datax4, datax5);
            int bloodSugar = byteTemp[6] & 0xFF;
            subByte = byteTemp[7];
            bloodSugarValue = HexUtil2.decodeTenths(bloodSugar, subByte & 0xFF);
        } else {
            creatTime = new Date(datax, datax1, datax2, datax3, datax4);
            int bloodSugar = byteTemp[5] & 0xFF;
            subByte = byteTemp[6];
            bloodSugarValue = HexUtil2.decodeTenths(bloodSugar, subByte & 0xFF);
        }
        BloodSugarData data = new BloodSugarData();
        data.setCreatTime(creatTime);
        data.setBloodSugarValue(bloodSugarValue);
        // History records are marked "1", while live results and sync data are marked "-1".
        data.setIsHistory("1");
        return data;
    }
}
