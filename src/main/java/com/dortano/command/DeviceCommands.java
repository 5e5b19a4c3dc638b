package com.dortano.command;

import com.dortano.bluetoothle.SN_BluetoothLeConnection;
import com.dortano.classic.ClassicConnection;
import com.dortano.config.ApiConfig;
import com.dortano.config.DeviceInfo2;
import com.dortano.handler.MessageDispatcher;
import com.dortano.handler.SN_MainHandler;
import com.dortano.protocols.ProtocolVersion;
import com.dortano.utils.HexUtil2;

import java.util.Calendar;
import java.util.Date;

/**
 * 发给血糖仪的命令, "SN" 帧: 'S' 'N', 长度 (从长度字节到数据末尾), 两个 0 字节, 命令码 (MeterCommand), 数据, 校验和 (长度到数据的字节和).
 * WL_WEIXIN_AIR 协议下整帧装在 AirSync 推送里发出.
 */
public class DeviceCommands {

    public static void readCurrent() {
        send(MeterCommand.READ_CURRENT_RESULT);
    }

    public static void readHistory() {
        send(MeterCommand.READ_HISTORY_RESULT);
    }

    public static void clearHistory() {
        send(MeterCommand.CLEAR_HISTORY_DATAS);
    }

    /** 年 (减 2000), 月, 日, 时, 分, 秒 */
    public static void setTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        send(MeterCommand.SETTING_TIME, (byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND));
    }

    public static void modifyCode(byte code) {
        send(MeterCommand.MODIFY_CORRECTION_CODE, code);
    }

    public static void shutDown() {
        send(MeterCommand.SHUTDOWN_MACHINE);
    }

    /** 确认收到序号为 dataNum 的同步数据 */
    public static void ackSyncData(int dataNum) {
        send(MeterCommand.DATA_SYNC, (byte) (dataNum >> 8), (byte) dataNum);
    }

    private static void send(MeterCommand command, byte... data) {
        byte[] body = new byte[4 + data.length];
        body[0] = (byte) body.length;
        body[3] = command.getCode();
        System.arraycopy(data, 0, body, 4, data.length);
        byte[] frame = new byte[body.length + 3];
        frame[0] = 'S';
        frame[1] = 'N';
        System.arraycopy(body, 0, frame, 2, body.length);
        frame[frame.length - 1] = HexUtil2.sumBytes(body, 0, body.length);
        MessageDispatcher.sendObject(8192, body);
        if (ApiConfig.protocolVersion == ProtocolVersion.WL_WEIXIN_AIR) {
            ProtobufSender.sendPush(frame);
        } else {
            write(frame);
        }
    }

    /** 写到当前连接 (BLE 或经典蓝牙) */
    static void write(byte[] bytes) {
        if (DeviceInfo2.isBle()) {
            SN_BluetoothLeConnection.getBlueToothBleConnection(SN_MainHandler.getmContext()).write(bytes);
        } else if (ClassicConnection.getCurrent() != null) {
            ClassicConnection.getCurrent().write(bytes);
        }
    }
}
