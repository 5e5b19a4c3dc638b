package com.dortano.command;

import com.dortano.proto.InitMessage;
import com.google.protobuf.ByteString;

/**
 * 发给血糖仪的 AirSync 帧: FE 01, 长度 (2 字节, 含 8 字节帧头), 命令号 (2 字节), 序号 (2 字节), protobuf 帧体
 */
public class ProtobufSender {

    /** 授权回复: BaseResponse 成功, 空的会话密钥 */
    public static void sendAuthResponse(int sequence) {
        ByteString body = InitMessage.message(1, InitMessage.baseResponseOk(), 2, ByteString.EMPTY);
        send(ProtobufCommand.RESQ_AUTH, sequence, body.toByteArray());
    }

    public static void sendInitResponse(byte[] body, int sequence) {
        send(ProtobufCommand.RESQ_INIT, sequence, body);
    }

    public static void sendDataResponse(byte[] body) {
        send(ProtobufCommand.RESQ_SENDDATA, 0, body);
    }

    /** 推送数据给血糖仪 (装着 "SN" 命令帧): BasePush, 数据 */
    static void sendPush(byte[] data) {
        ByteString body = InitMessage.message(1, ByteString.EMPTY, 2, ByteString.copyFrom(data));
        send(ProtobufCommand.ECI_PUSH_DATA, 0, body.toByteArray());
    }

    private static void send(ProtobufCommand command, int sequence, byte[] body) {
        int length = body.length + 8;
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xFE;
        frame[1] = 0x01;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[4] = (byte) (command.getCode() >> 8);
        frame[5] = (byte) command.getCode();
        frame[6] = (byte) (sequence >> 8);
        frame[7] = (byte) sequence;
        System.arraycopy(body, 0, frame, 8, body.length);
        DeviceCommands.write(frame);
    }
}
