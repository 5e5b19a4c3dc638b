package com.cyrevo.sdk.cmd;

import android.util.Log;

import com.cyrevo.sdk.HexUtils;

/**
 * 命令基类。App发给秤的帧:0x41,帧长,5,命令字,参数...;秤发来的帧:第2字节为帧长,第4字节为命令字
 *
 * @param <T> 解析结果的类型
 */
public abstract class ACmd<T> {
    protected static final byte HEAD = (byte) 0x41;
    protected static final byte TYPE = (byte) 5;

    /**
     * 生成要发送的帧(app to scale)
     */
    protected abstract byte[] _a2s();

    /**
     * 解析秤发来的帧(scale to app)
     */
    protected abstract T _s2a(byte[] response, T t);

    public abstract String getTAG();

    public byte[] a2s() {
        byte[] values = _a2s();
        Log.i(getTAG(), "a2s:" + HexUtils.byte2HexLog(values));
        return values;
    }

    public T s2a(byte[] response, T t) {
        Log.i(getTAG(), "s2a:" + HexUtils.byte2HexLog(response));
        return _s2a(response, t);
    }

    /**
     * 从pos起的两个字节(高位在前)读出的无符号数
     */
    protected static int u16(byte[] values, int pos) {
        return ((values[pos] & 0xFF) << 8) | (values[pos + 1] & 0xFF);
    }
}
