package com.dortano.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.dortano.bluetoothle.SN_BluetoothLeConnection;
import com.dortano.command.MeterCommand;
import com.dortano.handler.MessageDispatcher;
import com.dortano.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 经典蓝牙 (串口 SPP) 连接: 连上发 4102, handler 再调 onConnected (发 4105) 和 startReceiving; 连接失败发 4101, 断开发 4104
 */
public class ClassicConnection {
    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static ClassicConnection current;

    private final BluetoothAdapter adapter;
    private BluetoothDevice device;
    private volatile BluetoothSocket socket;

    public ClassicConnection(Context context, BluetoothAdapter adapter) {
        this.adapter = adapter;
        current = this;
    }

    /** 当前的经典蓝牙连接, 发命令用 */
    public static ClassicConnection getCurrent() {
        return current;
    }

    public void connect(final BluetoothDevice bluetoothDevice) {
        device = bluetoothDevice;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    adapter.cancelDiscovery();
                    BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP);
                    s.connect();
                    socket = s;
                    MessageDispatcher.sendMessage(4102);
                } catch (IOException e) {
                    LogUtil.log("ClassicConnection", "connect: " + e);
                    MessageDispatcher.sendMessage(4101);
                }
            }
        }).start();
    }

    public void onConnected() {
        SN_BluetoothLeConnection.startParser();
        MessageDispatcher.sendMessage(4105);
    }

    public void startReceiving() {
        final BluetoothSocket s = socket;
        if (s == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[256];
                try {
                    InputStream in = s.getInputStream();
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        MeterCommand.onReceive(buffer, n, device.getName());
                    }
                } catch (IOException e) {
                    LogUtil.log("ClassicConnection", "receive: " + e);
                }
                if (socket == s)
                    MessageDispatcher.sendMessage(4104);
            }
        }).start();
    }

    public void write(byte[] data) {
        try {
            if (socket != null)
                socket.getOutputStream().write(data);
        } catch (IOException e) {
            LogUtil.log("ClassicConnection", "write: " + e);
        }
    }

    public void disconnect() {
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                LogUtil.log("ClassicConnection", "close: " + e);
            }
            MessageDispatcher.sendMessage(4104);
        }
    }

    public void close() {
        disconnect();
        SN_BluetoothLeConnection.stopParser();
    }
}
