/*
 * Holds the fixed command frames for serial-port upgrade and export and for the Bluetooth link as
 * static byte arrays, and builds the two Bluetooth frames that carry variable data.
 * userSignCommand and recordOnCommand each append a payload to a fixed head and end the frame with
 * a one-byte checksum, the low eight bits of the sum of every head and payload byte. The arrays
 * are shared static fields that callers such as SerialPortConnection read directly.
 */
package com.cynenix.micms.connection.devices;

import com.cynenix.micms.utils.ByteArrayUtil;
import com.cynenix.micms.utils.MathUtil;

import java.util.Calendar;

public class Commands {

    /* Serial Port Upgrade */
    /**
     * 固件更新，同步指令<-1>
     */
    public static byte[] mSP_StartUpdateFirmware = {(byte) 0xF4, 0x10, 0x01, 0x00, 0x00, 0x00, 0x01, 0x06};
    /**
     * 复位MiBoot, 再次连接的时候进入升级模式，不需要通过oxf5指令进入升级模式 <-1>
     */
    public static byte[] mSP_StartUpdateMiboot = {(byte) 0xF4, 0x10, 0x01, 0x00, 0x00, 0x00, 0x00, 0x05};
    /**
     * 准备固件升级，发送固件长度及其他信息 <-6>
     */
    public static byte[] mSP_FirmwareDatasHead = {(byte) 0xF4, 0x11};
    /**
     * 收到最后一个数据块后，发送该指令，通知终端校验并刷新存储数据，并重启 <1>
     */
    public static byte[] mSP_EndUpdateFirmware = {(byte) 0xF4, 0x12, 0x00, 0x00, 0x00, 0x00, 0x06};

    /* Serial Port Export */
    /**
     * 开始传输配置文件和数据包大小<-1>
     */
    public static byte[] mSP_StartINFDatasTrans = {(byte) 0xF4, 0x13, 0x01, 0x00, 0x00, 0x00, 0x00, 0x08};
    /**
     * 开始传输ECG及其他数据<-2>
     */
    public static byte[] mSP_StartECGDatasTrans = {(byte) 0xF4, 0x13, 0x01, 0x00, 0x00, 0x00, 0x01, 0x09};
    /**
     * 开始传输计步数据<-3>
     */
    public static byte[] mSP_StartStepCounterDatasTrans = {(byte) 0xF4, 0x13, 0x01, 0x00, 0x00, 0x00, 0x02, 0x0A};
    /**
     * 用来获取数据大小<-6>
     */
    public static byte[] mSP_DatasHead = {(byte) 0xF4, 0x20};
    /**
     * 用来请求后续数据<1>
     */
    public static byte[] mSP_ReadData = {(byte) 0xF4, 0x14, 0x00, 0x00, 0x00, 0x00, 0x08};
    /**
     * 用来重新请求数据包<-1>
     */
    public static byte[] mSP_ReReadData = {(byte) 0xF4, 0x15, 0x00, 0x00, 0x00, 0x00, 0x09};
    /**
     * 传输完成后，发送给终端，终端收到后执行擦除后续ECG＋可擦区，BDF部分，扇区操作，由终端读取FLASH状态并响应 <1>
     */
    public static byte[] mSP_EndDatasTrans = {(byte) 0xF4, 0x16, 0x00, 0x00, 0x00, 0x00, 0x0A};

    /**
     * 终端命令执行成功应答 <1>
     */
    public static byte[] mSP_SuccessResponse = {(byte) 0xF4, 0x30, 0x01, 0x00, 0x00, 0x00, 0x01, 0x26};
    /**
     * 终端命令执行失败应答，通知IPC ECG传输失败，重新导出操作 <1>
     */
    public static byte[] mSP_FailResponse = {(byte) 0xF4, 0x30, 0x01, 0x00, 0x00, 0x00, 0x00, 0x25};
    /**
     * 数据总长度在命令0xF420后，如果终端不存在后续的ECG数据，返回长度为0 <-4>
     */
    public static byte[] mSP_DatasLengthHead = {(byte) 0xF4, 0x31, 0x04, 0x00, 0x00, 0x00};


    /* Bluetooth */
    /**
     * 查询蓝牙状态【发送】 <2>
     */
    public static byte[] mBLE_QueryState = {(byte) 0xff, (byte) 0x43, 0x00, (byte) 0x42};
    /**
     * 向终端定时发送用户身份信息（包括是否需要升级标识）【发送】 <10>
     */
    public static byte[] mBLE_UserSign_Head = {(byte) 0xff, (byte) 0x40, 0x0A};
    /**
     * 关闭记录【发送】 <10>
     */
    public static byte[] mBLE_Record_Off = {(byte) 0xFF, (byte) 0x41, 0x07, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x47};
    /**
     * 开启记录【发送】 <10>
     */
    public static byte[] mBLE_Record_On_Head = {(byte) 0xFF, (byte) 0x41, 0x07, 0x01, 0x03, 0x03};
    /**
     * 关闭传输【发送】 <4>
     */
    public static byte[] mBLE_Trans_Off = {(byte) 0xff, (byte) 0x42, 0x01, 0x00, 0x42};
    /**
     * 开启传输【发送】<5>
     */
    public static byte[] mBLE_Trans_On = {(byte) 0xff, (byte) 0x42, 0x01, 0x01, 0x43};
    /**
     * 响应指令头部
     */
    public final static byte[] mBLE_CommandResponseHead = {(byte) 0xff, (byte) 0x50};

    /**
     * 定时向终端发送用户身份命令 : [ 10 ] 帧头+uuid+校验和
     *
     * @return byte[] mBLE_UserSignCommand
     */
    public static byte[] userSignCommand() {
        // The payload is always ten bytes: a shorter id leaves trailing zero bytes, and an id
        // longer than ten bytes makes arraycopy throw.
        byte[] uuid = new byte[10];
        String shortUuid = MathUtil.generateShortUuid();
        // getBytes uses the platform default charset, so the byte count follows the characters
        // returned by generateShortUuid.
        byte[] uuids = shortUuid.getBytes();
        System.arraycopy(uuids, 0, uuid, 0, uuids.length);
        //校验,加起来对0xff取值，缓存帧头+uuid
        int result = 0;
        for (int i = 0; i < mBLE_UserSign_Head.length; i++) {
            // Bytes are summed as signed values, but masking the total with 0xff gives the same
            // low byte as an unsigned sum: 0xFF read as -1 plus 0x01 gives 0, and 255 + 1 = 256
            // also masks to 0.
            result += (int) mBLE_UserSign_Head[i];
        }
        for (int i = 0; i < uuid.length; i++) {
            result += (int) uuid[i];
        }
        byte[] crc = {(byte) (result & 0xff)};
        // The frame is the three-byte head, ten id bytes and the checksum, 14 bytes in total.
        return ByteArrayUtil.concatAll(mBLE_UserSign_Head, uuid, crc);
    }

    /**
     * 开启记录命令 : [ 10 ] 帧头+开启时间+校验和
     *
     * @return 开启记录命令
     */
    public static byte[] recordOnCommand(Calendar calendar) {
        int second, minute, hour, day, month, year;
        year = calendar.get(Calendar.YEAR);//年
        // Calendar.MONTH counts from zero, which is why one is added before packing.
        month = calendar.get(Calendar.MONTH);//月
        day = calendar.get(Calendar.DAY_OF_MONTH);//日
        // HOUR_OF_DAY is the 24-hour field, 0 to 23, which fits the 5 hour bits.
        hour = calendar.get(Calendar.HOUR_OF_DAY);//时
        minute = calendar.get(Calendar.MINUTE);//分
        second = calendar.get(Calendar.SECOND);//秒
        //位序 从0开始  6bit 4bit 5bit 5bit 6bit 6bit
        int time = 0x0;
        //6bit 年, counted from 2000 (2025 is 25)
        int yearBits = (byte) (year - 2000) << 26;
        //月
        int monthBits = (byte) ((month + 1) & 0xff) << 22;
        //日
        int dayBits = (byte) (day & 0xff) << 17;
        //时
        int hourBits = (byte) (hour & 0xff) << 12;
        //分
        int minuteBits = (byte) (minute & 0xff) << 6;

        // Fields sit at bits 26 to 31 for year, 22 to 25 for month, 17 to 21 for day, 12 to 16 for
        // hour, 6 to 11 for minute and 0 to 5 for second. They are ORed without masking, so each
        // value must fit its width: month 1 to 12 in four bits, day up to 31 in five, hour 0 to 23
        // in five, and minute and second 0 to 59 in six. For example, minute 5 and second 7
        // contribute 5 << 6 = 320 and 7, giving 327 in the low twelve bits.
        time |= yearBits;
        time |= monthBits;
        time |= dayBits;
        time |= hourBits;
        time |= minuteBits;
        // Seconds need no shift because they occupy the lowest six bits.
        time |= second;

        // int2bytes splits the packed int into the payload bytes, which also enter the checksum.
        byte[] timeBytes = MathUtil.int2bytes(time);
        //校验,加起来对0xff取值，缓存帧头+timeBytes
        int result = 0;
        for (int i = 0; i < mBLE_Record_On_Head.length; i++) {
            result += (int) mBLE_Record_On_Head[i];
        }
        // Same checksum as userSignCommand, taken over the six-byte head and the time bytes.
        for (int i = 0; i < timeBytes.length; i++) {
            result += (int) timeBytes[i];
        }
        byte[] crc = {(byte) (result & 0xff)};
        // The frame is the head, then the time bytes, then the checksum byte.
        return ByteArrayUtil.concatAll(mBLE_Record_On_Head, timeBytes, crc);
    }

}
