/*
 * Collects incoming notification packets for a BleConnection on one Looper and sends them on as a
 * batch. Code 0 copies a packet into a 20-byte slot in pendingPackets and schedules code 1, which
 * joins every pending slot, turns the result into attribute data with EncsNotificationManager and
 * sends it with the connection's sendType.
 */
package com.zalvelio.sportwatch.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvelio.sportwatch.ble.encslib.EncsNotificationManager;
import com.zalvelio.sportwatch.ble.util.BleShorts;

final class PacketBatchHandler extends Handler {
    final BleConnection connection;

    PacketBatchHandler(BleConnection bleConnection, Looper looper) {
        super(looper);
        this.connection = bleConnection;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            // A packet must be at most 20 bytes, or the arraycopy throws; a shorter packet is
            // followed by zero padding.
            byte[] padded = new byte[20];
            byte[] received = (byte[]) message.obj;
            System.arraycopy(received, 0, padded, 0, received.length);
            this.connection.pendingPackets.add(padded);
            // wait briefly for further packets when the declared length exceeds one packet and its tail is filled
            sendEmptyMessageDelayed(1, (BleShorts.readShort(padded, 4) <= 20 || (padded[19] == (byte) 0 && padded[18] == (byte) 0)) ? 0 : 100);
        } else if (message.what == 1) {
            if (this.connection.pendingPackets.size() != 0) {
                byte[] attrData = null;
                // Every slot counts as 20 bytes, so three pending packets give a 60-byte batch;
                // the list is cleared before sending, and a later code 1 that finds nothing
                // pending does nothing.
                int size = this.connection.pendingPackets.size() * 20;
                byte[] batch = new byte[size];
                for (int i = 0; i < this.connection.pendingPackets.size(); i++) {
                    byte[] packet = (byte[]) this.connection.pendingPackets.get(i);
                    System.arraycopy(packet, 0, batch, i * 20, packet.length);
                }
                this.connection.pendingPackets.clear();
                if (size > 0) {
                    attrData = EncsNotificationManager.getInstance().buildAttrData(batch);
                }
                if (attrData != null) {
                    this.connection.send(attrData, this.connection.sendType);
                }
            }
        }
    }
}
