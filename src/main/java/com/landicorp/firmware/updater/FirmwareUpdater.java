package com.landicorp.firmware.updater;

import android.content.Context;
import android.util.Log;

import com.landicorp.command.callback.DataWriteCallback;
import com.landicorp.lklB3.LakalaBand;
import com.landicorp.protocol.command.DataWriteCommand;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.landicorp.update.listener.UpdateListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Sends a firmware file to the band in FE06 data-write frames on a thread of its own: header 1
 * and a block per frame, then header 2 to finish. Errors: 1 file unreadable, 2 band not
 * reachable, 3 block refused.
 */
public class FirmwareUpdater {
    private static final int BLOCK = 512;
    private static FirmwareUpdater instance;

    public static synchronized FirmwareUpdater getInstance() {
        if (instance == null) {
            instance = new FirmwareUpdater();
        }
        return instance;
    }

    public void startUpdate(final Context context, final String path, final DeviceInfo device,
                            final UpdateListener listener, boolean verify, boolean reboot, String password,
                            CommunicationManagerBase.CommunicationMode mode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(0);
                byte[] firmware = read(path);
                if (firmware == null) {
                    listener.onError(1);
                    return;
                }
                LakalaBand band = LakalaBand.getInstance(context);
                if (!band.isConnected() && !band.connectDeviceSync(device.getIdentifier())) {
                    listener.onError(2);
                    return;
                }
                for (int off = 0; off < firmware.length; off += BLOCK) {
                    byte[] block = new byte[Math.min(BLOCK, firmware.length - off)];
                    System.arraycopy(firmware, off, block, 0, block.length);
                    if (!write(band, (byte) 1, block)) {
                        listener.onError(3);
                        return;
                    }
                    listener.onProgress((off + block.length) * 100f / firmware.length);
                }
                if (!write(band, (byte) 2, new byte[0])) {
                    listener.onError(3);
                    return;
                }
                listener.onComplete();
            }
        }).start();
    }

    private static boolean write(LakalaBand band, byte header, byte[] payload) {
        DataWriteCommand command = new DataWriteCommand();
        command.header = header;
        command.payload = payload;
        command.callback = new DataWriteCallback() {
            @Override
            public void onSuccess() {
            }
        };
        return band.exchange(command);
    }

    private static byte[] read(String path) {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                off += in.read(data, off, data.length - off);
            }
            return data;
        } catch (IOException e) {
            Log.e("FirmwareUpdater", "read " + path, e);
            return null;
        }
    }
}
