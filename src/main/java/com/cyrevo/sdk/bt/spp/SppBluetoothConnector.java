package com.cyrevo.sdk.bt.spp;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.cyrevo.sdk.bt.BluetoothConnector;
import com.cyrevo.sdk.bt.InnerBTListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * 经典蓝牙(SPP)连接器:连接和读取在自己的线程中进行,设备发来的字节按帧(第2字节为帧长)交给监听器
 */
public class SppBluetoothConnector implements BluetoothConnector {
    private static final String TAG = "SppBluetoothConnector";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final InnerBTListener listener;
    private BluetoothSocket socket;
    private OutputStream out;
    private String name;
    private volatile boolean connected;

    public SppBluetoothConnector(InnerBTListener listener) {
        this.listener = listener;
    }

    @Override
    public void connect(final String address, boolean autoConnect) {
        final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            listener.connectFailed(null, address);
            return;
        }
        final BluetoothDevice device = adapter.getRemoteDevice(address);
        name = device.getName();
        listener.connectStart(name, address);
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream in;
                try {
                    listener.connecting(name, address);
                    adapter.cancelDiscovery();
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    in = socket.getInputStream();
                    out = socket.getOutputStream();
                } catch (IOException e) {
                    Log.i(TAG, "连接失败:" + e.getMessage());
                    close();
                    listener.connectFailed(name, address);
                    return;
                }
                connected = true;
                listener.connectSuccess(name, address);
                listener.readWriteStatus(true, true);
                read(in, address);
            }
        }, TAG).start();
    }

    private void read(InputStream in, String address) {
        byte[] buffer = new byte[256];
        int length = 0;
        try {
            while (true) {
                int n = in.read(buffer, length, buffer.length - length);
                if (n < 0) {
                    break;
                }
                length += n;
                // 第2个字节为帧长,凑满一帧后交出
                while (length >= 2 && length >= (buffer[1] & 0xFF)) {
                    int frame = Math.max(buffer[1] & 0xFF, 2);
                    listener.notificationData(name, Arrays.copyOf(buffer, frame));
                    System.arraycopy(buffer, frame, buffer, 0, length - frame);
                    length -= frame;
                }
            }
        } catch (IOException e) {
            Log.i(TAG, "读取中断:" + e.getMessage());
        }
        connected = false;
        close();
        listener.disconnected(name, address);
    }

    private void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect() {
        connected = false;
        close();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean write(byte[] values) {
        if (!connected || out == null) {
            return false;
        }
        try {
            out.write(values);
            out.flush();
            listener.writeDataSuccess(name, values);
            return true;
        } catch (IOException e) {
            listener.writeDateFailed(name, values);
            return false;
        }
    }
}
