package com.cyrevo.sdk.cmd;

/**
 * 15, 09 命令:访客称重,发送年龄、身高、性别;秤回应用户号
 */
public class Cmd15_09 extends ACmd<Byte> {
    private int age;
    private int height;
    private int gender;

    public void setValues(int age, int height, int gender) {
        this.age = age;
        this.height = height;
        this.gender = gender;
    }

    @Override
    protected byte[] _a2s() {
        return new byte[]{HEAD, (byte) 8, TYPE, (byte) 0x15, (byte) 0x09, (byte) age, (byte) height, (byte) gender};
    }

    @Override
    protected Byte _s2a(byte[] response, Byte cmd) {
        return response[5];
    }

    @Override
    public String getTAG() {
        return "Cmd15_09";
    }
}
