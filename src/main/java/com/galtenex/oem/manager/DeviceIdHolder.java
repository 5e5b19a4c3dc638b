/*
 * Keeps the latest received frame in one shared instance and turns it into a device id string, so
 * setData must come before getDeviceId. A frame whose first byte is 0xAA and whose length is
 * exactly 9, or 11 or more, yields the hex of its bytes from index 3 on. Any other frame yields
 * null.
 */
package com.galtenex.oem.manager;

final class DeviceIdHolder {

    private byte[] payload;
    private int payloadLength;
    private static DeviceIdHolder instance;

    private DeviceIdHolder() {}

    static DeviceIdHolder getInstance() {
        if(instance == null) {
            instance = new DeviceIdHolder();
        }
        return instance;
    }

    void setData(byte[] payload,int payloadLength) {
        this.payload = payload;
        this.payloadLength = payloadLength;
    }

    // 0xAA as first byte marks a device id frame (type 2), anything else is type 0
    private int checkFrameType() {
        if (payload == null || payloadLength < 1 || payloadLength > payload.length) return 0;
        if (-86 == payload[0]){
            return 2;
        }
        return 0;
    }

    String getDeviceId(){
        switch (checkFrameType()){
            case 2:
                return extractLanDeviceUniqueId(payload);
            case 3:
                return extractLanDeviceUniqueId(payload);
            default:
                return null;
        }
    }
    /*
     * Truncates the frame, keeps it as the payload and returns
     * the hex of its bytes from index 3 on.
     */
    private String extractLanDeviceUniqueId(byte[] frame){
        // A length of 9 or less needs exactly 9 bytes and a greater length needs 11, so a 10-byte
        // frame gives null and a 20-byte frame keeps 11.
        int frameSize = payloadLength <= 9 ? 9 : 11;
        if (frame == null || payloadLength < frameSize || frame.length < frameSize) {
            return null;
        }
        frame = truncateFrame(frame, payloadLength);
        // The shared field now points at the trimmed copy, so later reads of payload no longer see
        // the receive buffer.
        this.payload = frame;
        return toHex(frame);
    }
    /**
     * Truncate excess buffer.
     */
    public static byte[] truncateFrame(byte[] frame,int size){
        byte[] truncated ;
        if (9 >= size) {
            truncated = new byte[9];
            System.arraycopy(frame,0,truncated,0,9);
        }else {
            truncated = new byte[11];
            System.arraycopy(frame,0,truncated,0,11);
        }
        return truncated;
    }
    private static String toHex(byte[] tmp) {
        if (tmp!=null&& tmp.length>0){
            StringBuilder sb = new StringBuilder();
            // The loop starts at index 3 and zero-pads each byte, so 9 bytes give 12 lowercase hex
            // characters and 11 bytes give 16.
            for (int i = 3; i < tmp.length; i++) {
                String s = Integer.toHexString(tmp[i] & 0xFF);
                if (s.length() < 2) {
                    sb.append(0);
                }
                sb.append(s);
            }
            return sb.toString();
        }
        return null;
    }
}
