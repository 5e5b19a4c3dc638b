/*
 * Parses frames of the form 0xFE, 0x01, a 16-bit length, a 16-bit command ID, a 16-bit sequence
 * number and a protobuf body, then answers auth, init and data requests. feed advances a static
 * state machine one byte at a time. byteCount counts through each two-byte field and then indexes
 * the body in buffer. Once a frame is complete, dispatch uses the decoded command and sequence to
 * build the reply through ProtobufSender or ResponseSender. Commands other than the three requests
 * are accepted but get no reply.
 */
package com.dortano.command;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dortano.proto.SendDataMessage;
import com.dortano.proto.InitMessage;
import com.dortano.upload.DataManager;
import com.dortano.upload.ResponseSender;
import com.dortano.utils.HexUtil2;
import com.dortano.utils.LogUtil;

/**
 * 描述:通信协议枚举
 */
public enum ProtobufCommand {

    REQ_AUTH(10001),//握手协议
    REQ_SENDDATA(10002),
    REQ_INIT(10003),

    RESQ_AUTH(20001),//握手协议
    RESQ_SENDDATA(20002),
    RESQ_INIT(20003),

    ECI_PUSH_DATA(30001),
    VALID_COMMAND(0xffff);//无效的命令
    private int code;
    ProtobufCommand(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The parser state, the counters and the decoded command and sequence are all static, so
     * frames from only one stream can be assembled at a time.
     */
    private static ProtobufParseState parseState = ProtobufParseState.SYN_FE;

    private static byte[] buffer = new byte[200];
    private static int byteCount = 0;
    private static int frameLength = 0;
    private static int sequence = 0;
    private static ProtobufCommand command = VALID_COMMAND;

    /**
     * Codes with no matching constant map to VALID_COMMAND, which dispatch ignores.
     */
    private static ProtobufCommand fromCode(int cmdCode) {
        for (ProtobufCommand cmd : values()) {
            if (cmdCode == cmd.getCode()) {
                return cmd;
            }

        }
        return VALID_COMMAND;
    }

    /**
     * 描述:每次接收数据，首先经过本方法分解出每条命令
     *
     * @param recData
     */
    public static void feed(byte recData) {
        //首帧是否已经捕捉
        switch (parseState) {
            case SYN_FE:
                if (recData != (byte) 0xFE)
                    return;
                parseState = ProtobufParseState.SYN_VR;
                break;
            case SYN_VR:
                if (recData != 0x01) {
                    parseState = ProtobufParseState.SYN_FE;
                    return;
                } else {
                    parseState = ProtobufParseState.LEN;
                }
                break;
            case LEN: {
                byteCount++;
                if (byteCount == 1) {
                    frameLength = recData & 0xFF;
                } else if (byteCount == 2) {
                    byteCount = 0;
                    frameLength = ((frameLength&0xFF) << 8) + (recData & 0xFF);
                    // The length covers the whole frame, including the 8 header bytes: 0x00 0x0C
                    // means 12 bytes, which leaves a 4-byte body. Lengths below 8, or bodies
                    // larger than the 200-byte buffer, restart the sync search.
                    if (frameLength < 8 || frameLength - 8 > buffer.length) {
                        parseState = ProtobufParseState.SYN_FE;
                        return;
                    } else {
                        parseState = ProtobufParseState.CMDID;
                    }
                }
            }
            break;
            case CMDID:
                byteCount++;
                if (byteCount == 1) {
                    sequence = recData & 0xFF;
                } else if (byteCount == 2) {
                    byteCount = 0;
                    // sequence briefly holds the high byte of the command ID and is cleared before
                    // the real sequence number is read.
                    int cmdCode = ((sequence&0xFF) << 8) + (recData & 0xFF);
                    sequence = 0;
                    command = fromCode(cmdCode);
                    parseState = ProtobufParseState.NSEQ;
                }
                break;
            case NSEQ:
                byteCount++;
                if (byteCount == 1) {
                    sequence = recData & 0xFF;
                } else if (byteCount == 2) {
                    byteCount = 0;
                    sequence = ((sequence&0xFF) << 8) + (recData & 0xFF);
                    byteCount = 0;
                    // A frame made only of the header is dispatched at once with an empty body.
                    if (frameLength == 8) {
                        parseState = ProtobufParseState.SYN_FE;
                        dispatch(buffer, 0);
                    } else {
                        parseState = ProtobufParseState.PBODY;
                    }
                }
                break;
            case PBODY:
                // The body is written from index 0, because byteCount was reset after the sequence
                // number was read.
                buffer[byteCount++] = recData;
                if (byteCount == frameLength - 8) {
                    parseState = ProtobufParseState.SYN_FE;
                    dispatch(buffer, byteCount);
                    byteCount = 0;
                }
                break;
        }
    }

    private static void dispatch(byte[] data, int len) {
        switch (command) {
            case REQ_AUTH:
                LogUtil.log("SN_ReceiveProtobufLib", HexUtil2.toHexString(data));
                if (DataManager.isAuthorized()) {
                    // The auth reply echoes the request's sequence number, and so does the reply
                    // for a failed authorization.
                    ProtobufSender.sendAuthResponse(sequence);
                } else {
                    ResponseSender.onAuthFailed(sequence);
                }

                break;
            case REQ_INIT:
                try {
                    // The body is copied into an array of its exact length, so bytes left in the
                    // shared 200-byte buffer from earlier frames are not parsed as part of this
                    // message.
                    byte[] b = new byte[len];
                    System.arraycopy(data,0,b,0,len);

                    InitMessage init = InitMessage.parseFrom(b);
                    ProtobufSender.sendInitResponse(init.buildInitResponse().toByteArray(), sequence);
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;
            case REQ_SENDDATA:
                try {
                    byte[] b = new byte[len];
                    System.arraycopy(data,0,b,0,len);
                    SendDataMessage message = SendDataMessage.parseFrom(b);
                    // Unlike the auth and init replies, the data reply carries no sequence number.
                    ProtobufSender.sendDataResponse(message.buildDataResponse().toByteArray());
                } catch (InvalidProtocolBufferException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

}
