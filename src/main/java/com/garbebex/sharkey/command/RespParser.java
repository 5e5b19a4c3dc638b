package com.garbebex.sharkey.command;

public interface RespParser {
    SharkeyResp parse(byte[] data);
}
