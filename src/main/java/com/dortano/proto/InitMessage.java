package com.dortano.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.zip.CRC32;

/**
 * AirSync 初始化请求 (1 BaseRequest, 2 RespFieldFilter, 3 Challenge) 和它的回复
 * (1 BaseResponse, 2 UserIdHigh, 3 UserIdLow, 4 ChalleangeAnswer = Challenge 的 CRC32)
 */
public class InitMessage {
    private ByteString challenge = ByteString.EMPTY;

    public static InitMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        InitMessage message = new InitMessage();
        CodedInputStream in = CodedInputStream.newInstance(data);
        try {
            for (int tag; (tag = in.readTag()) != 0; ) {
                if (tag == (3 << 3 | 2)) {
                    message.challenge = in.readBytes();
                } else if (!in.skipField(tag)) {
                    break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e);
        }
        return message;
    }

    public ByteString buildInitResponse() {
        CRC32 crc = new CRC32();
        crc.update(challenge.toByteArray());
        ByteString.Output out = ByteString.newOutput();
        CodedOutputStream coded = CodedOutputStream.newInstance(out);
        try {
            coded.writeBytes(1, baseResponseOk());
            coded.writeUInt32(2, 0);
            coded.writeUInt32(3, 0);
            if (!challenge.isEmpty())
                coded.writeUInt32(4, (int) crc.getValue());
            coded.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteString();
    }

    /** BaseResponse { 1 ErrCode = 0 } */
    public static ByteString baseResponseOk() {
        ByteString.Output out = ByteString.newOutput();
        CodedOutputStream coded = CodedOutputStream.newInstance(out);
        try {
            coded.writeInt32(1, 0);
            coded.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteString();
    }

    /** 两个 bytes 字段的消息 */
    public static ByteString message(int field1, ByteString value1, int field2, ByteString value2) {
        ByteString.Output out = ByteString.newOutput();
        CodedOutputStream coded = CodedOutputStream.newInstance(out);
        try {
            coded.writeBytes(field1, value1);
            coded.writeBytes(field2, value2);
            coded.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteString();
    }
}
