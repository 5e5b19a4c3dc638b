package com.cynenix.micms.connection.process;

import com.cynenix.micms.connection.devices.Commands;
import com.cynenix.mirhythm.algthm.SArrhymiaResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据处理：命令应答、校验和、心电数据解包。
 * 蓝牙应答帧：0xFF 0x50 长度 应答的命令字 状态(查询状态时为状态位, 其后4字节为已录制样点数) ... 校验和；
 * 状态 1 为成功。校验和为前面各字节之和的低8位。
 */
public class DataProgress {

    /**
     * @param response 应答帧
     * @param commands 最后发送的命令
     * @return 201 失败（重发），202 用户身份，203 开启记录，204 关闭记录，205 开启传输，206 关闭传输，207 查询状态
     */
    public static int progressCommands(byte[] response, byte[] commands) {
        if (response == null || commands == null || response.length < 6 || commands.length < 2
                || response[0] != Commands.mBLE_CommandResponseHead[0] || response[1] != Commands.mBLE_CommandResponseHead[1]
                || !isChecked(response) || response[3] != commands[1]) {
            return 201;
        }
        if (commands[1] == Commands.mBLE_QueryState[1]) {
            return 207;
        }
        if (response[4] != 0x01) {
            return 201;
        }
        if (commands[1] == Commands.mBLE_UserSign_Head[1]) {
            return 202;
        }
        if (commands[1] == Commands.mBLE_Record_Off[1]) {
            return commands[3] == 0x01 ? 203 : 204;
        }
        if (commands[1] == Commands.mBLE_Trans_On[1]) {
            return commands[3] == 0x01 ? 205 : 206;
        }
        return 201;
    }

    /**
     * 异常心电的列位置，即分析结果的心律失常代码；没有异常时为 -1
     */
    public static short getAbnormalColumnPos(SArrhymiaResult result) {
        if (result == null || result.geteArrhymiaCode() <= 0) {
            return -1;
        }
        return (short) result.geteArrhymiaCode();
    }

    /**
     * 帧中除最后一个字节外各字节之和的低8位
     */
    public static byte getCheckSum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        return (byte) (sum & 0xff);
    }

    public static boolean isChecked(byte[] frame) {
        return frame != null && frame.length > 1 && getCheckSum(frame) == frame[frame.length - 1];
    }

    /**
     * 6 个字节装 4 个 12 位样点（高位在前），取值 0..4095，基线 2048
     */
    public static List<Short> toECGWaveDatas(byte[] bytes) {
        List<Short> datas = new ArrayList<>(4);
        for (int i = 0; i + 2 < bytes.length && i < 6; i += 3) {
            int b0 = bytes[i] & 0xff, b1 = bytes[i + 1] & 0xff, b2 = bytes[i + 2] & 0xff;
            datas.add((short) ((b0 << 4) | (b1 >> 4)));
            datas.add((short) (((b1 & 0x0f) << 8) | b2));
        }
        return datas;
    }
}
