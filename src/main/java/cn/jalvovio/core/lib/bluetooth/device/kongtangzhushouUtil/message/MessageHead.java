package cn.jalvovio.core.lib.bluetooth.device.kongtangzhushouUtil.message;

import cn.jalvovio.core.lib.bluetooth.utils.HexUtil;

/**
 * The head of a Message frame: its bytes, which Message puts before the body.
 */
public class MessageHead {
    private byte[] bytes;

    public MessageHead(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getHexString() {
        return HexUtil.encodeHexStr(bytes);
    }
}
