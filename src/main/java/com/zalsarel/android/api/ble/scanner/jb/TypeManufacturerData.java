/*
 * Parses one manufacturer-specific advertisement field. The first two bytes of the payload become
 * a 16-bit manufacturer id, read low byte first, and the remaining bytes are copied into a new
 * array. toString prints both in hex.
 */
package com.zalsarel.android.api.ble.scanner.jb;

public class TypeManufacturerData extends AdElement {
	int manufacturer;

    byte[] data;

    public TypeManufacturerData(byte[] data, int offset, int payload) {

        // Clamps the usable length so that a bad offset or an oversized payload never reads past
        // the array. For example, offset 5 and payload 8 in a 10-byte array gives min(8, 5) = 5.
        // An offset outside 0..data.length gives 0.
        int length = (offset < 0 || offset > data.length) ? 0
                : Math.max(0, Math.min(payload, data.length - offset));

        if (length >= 2) {
            // Little-endian: bytes 0x34, 0x12 give 0x1234. With fewer than two bytes, the id stays
            // 0 and data is empty.
            this.manufacturer = (data[offset] & 0xFF) + ((data[offset + 1] & 0xFF) << 8);
            this.data = new byte[length - 2];
            System.arraycopy(data, offset + 2, this.data, 0, length - 2);
        } else {
            this.data = new byte[0];
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("Manufacturer data (manufacturer: " + hex16(manufacturer) + "): ");
        for (int n = 0; n < data.length; n++) {
            if (n > 0) sb.append("-");
            sb.append(hex8(data[n] & 0xFF));
        }
        return new String(sb);
    }

    public int getManufacturer() {
        return manufacturer;
    }

    public byte[] getBytes() {
        return data;
    }

}
