/*
 * Shared byte codes and limits for command framing. CMD_CODE_NEG120 is compared with a response's
 * pair id when replies are paired. CMD_CODE_NEG1 marks a long length in both request and response
 * frames. The two length limits choose the request length format in SharkeyCmd.encode.
 */
package com.garbebex.sharkey.command;

public class CmdCodes {
    public static final byte CMD_CODE_32 = (byte) 32;

    public static final byte CMD_CODE_87 = (byte) 87;

    public static final byte CMD_CODE_23 = (byte) 23;

    public static final byte CMD_CODE_119 = (byte) 119;

    /**
     * 约定的错误配对id，此类型表示从Sharkey返回上来的错误
     */
    public static final byte CMD_CODE_NEG120 = (byte) 0x88;

    /**
     * SharkeyCmd.encode writes this in place of the one-byte length when the payload is long. In
     * SharkeyResp.parse, the same value in the fifth byte means the first two body bytes give the
     * body length.
     */
    public static final byte CMD_CODE_NEG1 = (byte) 0xff;

    /**
     * Payloads shorter than this (0 to 248 bytes) get a single length byte.
     */
    public static final int MAX_SHORT_DATA_LEN = 249;

    /**
     * Payloads from 249 up to and including this size use the 0xff marker followed by length
     * bytes. Anything longer makes encode throw.
     */
    public static final int MAX_LONG_DATA_LEN = 268;

    public static final byte SUB_0 = 0x00;

    public static final byte SUB_1 = 0x01;

    public static final byte SUB_2 = 0x02;

    public static final byte SUB_3 = 0x03;

    public static final byte SUB_5 = 0x05;

    public static final byte SUB_6 = 0x06;

    public static final byte SUB_8 = 0x08;

    public static final byte SUB_10 = 0x0A;

    public static final byte SUB_12 = 0x0C;

    public static final byte SUB_16 = 0x10;

    public static final byte SUB_20 = 0x14;

    public static final byte SUB_22 = 0x16;

    public static final byte SUB_25 = 0x19;

    public static final byte SUB_26 = 0x1A;

    public static final byte SUB_27 = 0x1B;

    public static final byte SUB_29 = 0x1D;

    public static final byte SUB_30 = 0x1E;

    public static final byte SUB_31 = 0x1F;

    public static final String VERSION_170 = "1.70";

    public static final String VERSION_172 = "1.72";

    public static final String VERSION_171 = "1.71";

    public static final String VERSION_173 = "1.73";

    public static final String VERSION_167 = "1.67";
}
