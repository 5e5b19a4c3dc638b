package com.zalvelio.sportwatch.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvelio.sportwatch.ble.encslib.EncsNotificationManager;
import com.zalvelio.sportwatch.ble.util.BleShorts;

/**
 * Collects incoming 20-byte packets on the connection's pending list and flushes them as one batch
 * through the attribute-data builder.
 */
final class PacketBatchHandler extends Handler {
    final BleConnection connection;

    PacketBatchHandler(BleConnection bleConnection, Looper looper) {
        super(looper);
        this.connection = bleConnection;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what == 0) {
            // Each packet is padded to 20 bytes, so a shorter input leaves zero bytes at the tail;
            // an input longer than 20 would throw on the copy.
            byte[] bArr = new byte[20];
            byte[] bArr2 = (byte[]) message.obj;
            System.arraycopy(bArr2, 0, bArr, 0, bArr2.length);
            this.connection.pendingPackets.add(bArr);
            // wait briefly for further packets when the declared length exceeds one packet and its tail is filled
            sendEmptyMessageDelayed(1, (BleShorts.readShort(bArr, 4) <= 20 || (bArr[19] == (byte) 0 && bArr[18] == (byte) 0)) ? 0 : 100);
        } else if (message.what == 1) {
            if (this.connection.pendingPackets.size() != 0) {
                byte[] bArr3 = null;
                // The batch length is always a multiple of 20, for example three pending packets
                // give 60 bytes.
                int size = this.connection.pendingPackets.size() * 20;
                byte[] bArr4 = new byte[size];
                for (int i = 0; i < this.connection.pendingPackets.size(); i++) {
                    byte[] packet = (byte[]) this.connection.pendingPackets.get(i);
                    System.arraycopy(packet, 0, bArr4, i * 20, packet.length);
                }
                // Cleared before building, so packets that arrive later start a new batch.
                this.connection.pendingPackets.clear();
                // Always true here because the empty list is rejected above.
                if (size > 0) {
                    bArr3 = EncsNotificationManager.getInstance().buildAttrData(bArr4);
                }
                // A null result from the builder sends nothing, and the packets are already
                // discarded.
                if (bArr3 != null) {
                    this.connection.send(bArr3, this.connection.sendType);
                }
            }
        }
    }
}
