package com.dortano.protocols;

import com.dortano.command.MeterCommand;
import com.dortano.command.ProtobufCommand;

/**
 * 按协议版本选择字节解析器. AirSync 帧的数据域里装的是 "SN" 帧, 所以 WL_WEIXIN_AIR 的字节同时交给两个解析器:
 * ProtobufCommand 回复 AirSync 请求, MeterCommand 按 "SN" 同步头和校验和找出其中的血糖仪帧.
 */
public class ProtocolParserFactory {

    public interface ProtocolParser {
        void parseByte(byte data);
    }

    private static ProtocolVersion version = ProtocolVersion.WL_1;

    private static final ProtocolParser METER_PARSER = new ProtocolParser() {
        @Override
        public void parseByte(byte data) {
            MeterCommand.feed(data);
        }
    };

    private static final ProtocolParser AIR_PARSER = new ProtocolParser() {
        @Override
        public void parseByte(byte data) {
            ProtobufCommand.feed(data);
            MeterCommand.feed(data);
        }
    };

    public static void setVersion(ProtocolVersion protocolVersion) {
        version = protocolVersion;
    }

    public static ProtocolParser getParser(ProtocolVersion protocolVersion) {
        if (protocolVersion == ProtocolVersion.WL_WEIXIN_AIR) {
            return AIR_PARSER;
        }
        return METER_PARSER;
    }
}
