/* Stand-in for FTDI's D2XX Android driver (a vendor jar, not served): the USB-serial cable is not rebuilt. A run plays
 * the device on the other end of the cable with attach(Peer): it gets each write and answers through FT_Device.deliver. */
package com.ftdi.j2xx;

import android.content.Context;

public class D2xxManager {
    public static final byte FT_BITMODE_RESET = 0;
    public static final byte FT_DATA_BITS_8 = 8;
    public static final byte FT_STOP_BITS_1 = 0;
    public static final byte FT_PARITY_NONE = 0;
    public static final short FT_FLOW_NONE = 0;

    /** The device on the other end of the cable. */
    public interface Peer {
        void onWrite(FT_Device device, byte[] data);
    }

    public static class D2xxException extends Exception {
        public D2xxException(String message) {
            super(message);
        }
    }

    private static D2xxManager instance;
    private static Peer peer;

    public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
        if (instance == null) instance = new D2xxManager();
        return instance;
    }

    /** Plugs a played device in (null unplugs it). */
    public static synchronized void attach(Peer device) {
        peer = device;
    }

    public int createDeviceInfoList(Context context) {
        return peer == null ? 0 : 1;
    }

    public FT_Device openByIndex(Context context, int index) {
        return peer == null || index != 0 ? null : new FT_Device(peer);
    }
}
