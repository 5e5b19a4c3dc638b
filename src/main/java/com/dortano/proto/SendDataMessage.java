package com.dortano.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * AirSync 发送数据请求 (1 BaseRequest, 2 Data, 3 Type) 和它的回复 (1 BaseResponse, 2 Data 为空).
 * 数据里的 "SN" 帧由 MeterCommand 从同一字节流中解析.
 */
public class SendDataMessage {

    public static SendDataMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        InitMessage.parseFrom(data);
        return new SendDataMessage();
    }

    public ByteString buildDataResponse() {
        return InitMessage.message(1, InitMessage.baseResponseOk(), 2, ByteString.EMPTY);
    }
}
