/*
 * Finds, pairs and opens an SPP socket to a nearby blood-pressure device, then runs a framed byte
 * protocol over it and reports status, readings and errors to registered listeners. beginConnect
 * registers a broadcast receiver and starts a discovery timer. A found device whose name passes
 * isOK is paired, then connected on a background thread, and ConnectedThread feeds every received
 * byte to recbyte. recbyte rebuilds frames and answers them, moving through the connect, device id
 * and battery replies until the status reaches STATUS_MEASURE_PREPARED, which beginMeasure
 * requires. A 3-second CountDownTimer watches a running measurement, and initState tears the link
 * down and restarts the search after any failure.
 */
package com.belvetia.open.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.belvetia.open.sdk.util.ClsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 蓝牙连接类
 */
public class BluetoothConnector {

    /**
     * 血压计电池电量监听器
     */
    public interface BatteryListener {
        /**
         * 获取到电池电量时触发
         *
         * @param battery 血压计电池电量
         */
        void onBatteryInfoGet(float battery);
    }

    /**
     * 连接状态发生变化时
     */
    public interface ConnectStatusListener {
        /**
         * 连接状态发生变化时触发
         *
         * @param status   连接状态
         * @param deviceId 血压计设备号
         */
        void onConnectStatusChanged(ConnectStatus status, String deviceId);
    }

    /**
     * 测量数据监听器
     */
    public interface MeasureDataListener {
        void onProcessDataChanged(int presure, int time);

        void onResultDataChanged(int pressureMax, int pressureMin, int pulseData);
    }

    /**
     * 当处理异常时
     */
    public interface ExceptionListener {
        void onExceptionOcurred(MeasureException error);
    }

    /**
     * Set by enableBluetooth; pause and the discovery task dereference it, so beginConnect must
     * run before either.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * The matched device; while it is non-null, further discovery results are ignored, and
     * initState clears it so the next match is accepted.
     */
    private BluetoothDevice device = null;
    private String macAddr = "";
    private Context context;
    private BluetoothSocket socket = null;
    /**
     * Written by the connect thread and read in buildConnect, which starts the reader only when it
     * is true.
     */
    private boolean connected = false;
    private ConnectedThread mConnectedThread = null;
    /**
     * Holds the frame being assembled; recIndex is the next write position and data_len counts the
     * bytes still expected once index 3 has been seen.
     */
    private byte[] recBuff = new byte[1024];
    /**
     * Set to 0 by beginMeasure and incremented on the first result frame, so only one result per
     * measurement reaches the listener.
     */
    private int getresulttime = 0;
    private int recIndex = 0;
    private int data_len = 0;
    /**
     * Last result, written on the reader thread and read by mHandler when message 1 arrives.
     */
    private int maxpressure;
    private int minpressure;
    private int heartrate;

    /**
     * Decimal id string built from the device-id reply and passed with every later status change;
     * null until that reply arrives.
     */
    private String mDeviceId;
    private Timer timer;
    private TimerTask task;
    private String dev_reg_id;
    /**
     * The standard Bluetooth Serial Port Profile UUID, used for the RFCOMM socket.
     */
    private static final UUID SPP_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Last status handed to the listener; null after initState, and beginMeasure proceeds only
     * when it is STATUS_MEASURE_PREPARED.
     */
    private ConnectStatus connectStatus;

    private ConnectStatusListener connectStatusListener;
    private MeasureDataListener measureDataListener;
    private ExceptionListener exceptionListener;

    private BluetoothConnector() {
    }

    public BluetoothConnector(Context context) {
        this.context = context;
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that built the
     * connector; background threads post here with what 0 (status in obj) or 1 (result in the
     * fields above).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    updateConnectStatus((ConnectStatus) msg.obj, mDeviceId);
                }
                break;
                case 1: {
                    measureDataListener.onResultDataChanged(maxpressure, minpressure, heartrate);
                }
                break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Watchdog of 3000 ms whose ticks do nothing: beginMeasure starts it, every pressure frame
     * restarts it and an error or result frame cancels it, so 3 s without pressure data ends the
     * measurement as a disrupted connection and restarts the search.
     */
    private CountDownTimer downTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            sendException(new MeasureException(ExceptionType.TYPE_CONNECT_DISRUPTED));
            initState();
        }
    };

    public void setConnectStatusListener(ConnectStatusListener connectStatusListener) {
        this.connectStatusListener = connectStatusListener;
    }

    public void setMeasureDataListener(
            MeasureDataListener measureDataListener) {
        this.measureDataListener = measureDataListener;
    }

    public void setExceptionListener(ExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    /**
     * The adapter is enabled and the receiver registered before initState starts discovery; with
     * no adapter it stops after reporting TYPE_NO_AVAILABLE_BT, but the receiver stays registered,
     * so destroy can still unregister it.
     */
    public void beginConnect() {
        enableBluetooth();
        initBroadcast();
        if (mBluetoothAdapter == null) {
            return;
        }
        initState();
    }

    /**
     * Resets the one-result guard, sends the start frame and restarts the watchdog; without a
     * prepared connection it only reports TYPE_NOT_CONNECTED.
     */
    public void beginMeasure() {
        if (connectStatus == ConnectStatus.STATUS_MEASURE_PREPARED) {
            getresulttime = 0;
            sendCommand(ConnectProtocol.StartMeasMsg());
            downTimer.cancel();
            downTimer.start();
        } else {
            sendException(new MeasureException(ExceptionType.TYPE_NOT_CONNECTED));
        }
    }

    /**
     * Stops the watchdog, discovery, the reader thread and the search timer but keeps the receiver
     * registered; resume starts the search again.
     */
    public void pause() {
        downTimer.cancel();
        mBluetoothAdapter.cancelDiscovery();
        if (mConnectedThread != null) {
            try {
                mConnectedThread.mmInStream.close();
                mConnectedThread.mmOutStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        stopTask();
    }

    public void destroy() {
        // Unregisters the receiver added by beginConnect; Android throws IllegalArgumentException
        // if it was never registered.
        context.unregisterReceiver(mReceiver);
    }

    public void resume() {
        initState();
    }

    /**
     * Common reset after failures: closes any open connection, forgets the status and the device
     * so a new match can be taken, and restarts periodic discovery.
     */
    private void initState() {
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }

        connectStatus = null;
        device = null;
        macAddr = null;

        startTask();
    }


    private void enableBluetooth() {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            sendException(new MeasureException(ExceptionType.TYPE_NO_AVAILABLE_BT));
            return;
        }

        if (!mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }

        if (!mBluetoothAdapter.isEnabled()) {
            sendException(new MeasureException(ExceptionType.TYPE_BT_ENABLED_FAILED));
        }
    }

    /**
     * mReceiver acts only on ACTION_FOUND and ACTION_BOND_STATE_CHANGED; the receiver stays
     * registered until destroy.
     */
    private void initBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(mReceiver, filter);
    }


    // 监听器，监听搜索和配对事件
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Only the first device whose name passes isOK is taken: the search timer stops,
                // the device and its address are recorded and pairing starts.
                if (isOK(device.getName())) {
                    if (BluetoothConnector.this.device == null) {
                        updateConnectStatus(ConnectStatus.STATUS_PAIRING, mDeviceId);
                        stopTask();
                        BluetoothConnector.this.device = device;
                        macAddr = device.getAddress();
                        pairDevice();
                    }
                }
            }
            // When the bond state changes
            else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                // A finished bond for a matching name goes straight to opening the socket;
                // pairDevice covers devices that were already bonded before discovery.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    if (isOK(device.getName())) {
                        updateConnectStatus(ConnectStatus.STATUS_PAIRED, mDeviceId);
                        getSocketToConnect();
                    }
                }
            }

        }
    };


    //定时搜索设备
    public void startTask() {
        // stopTask clears the old timer and task first, so the nested null checks always pass and
        // a new task runs at once and then every 4000 ms.
        stopTask();
        if (timer == null) {
            timer = new Timer();
            if (task == null) {
                task = new TimerTask() {

                    @Override
                    public void run() {
                        // Each run calls startDiscovery again, whether or not a scan is already in
                        // progress.
                        if (!mBluetoothAdapter.isDiscovering()) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                        mBluetoothAdapter.startDiscovery();

                    }

                    @Override
                    public boolean cancel() {
                        // Stopping the task also stops discovery, calling cancelDiscovery until
                        // the adapter reports it is no longer discovering.
                        while (mBluetoothAdapter.isDiscovering()) {
                            mBluetoothAdapter.cancelDiscovery();
                        }
                        return super.cancel();
                    }

                };
            }
            if (timer != null && task != null)
                timer.schedule(task, 0, 4000);
        }
    }

    //停止定时搜索
    public void stopTask() {
        if (timer != null) {
            // Timer.cancel drops future runs; a run already in progress is allowed to finish.
            timer.cancel();
            timer = null;
        }

        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Runs off the calling thread: an unbonded device gets a pairing request through ClsUtil, and
     * its result arrives later as ACTION_BOND_STATE_CHANGED; an already bonded device posts
     * STATUS_PAIRED and connects directly. Other bond states, such as bonding, do nothing here.
     */
    private void pairDevice() {
        new Thread() {
            @Override
            public void run() {
                try {
                    int bondState = mBluetoothAdapter.getRemoteDevice(macAddr).getBondState();
                    if (bondState == BluetoothDevice.BOND_NONE) {
                        ClsUtil.pair(macAddr, "1234");
                    } else if (bondState == BluetoothDevice.BOND_BONDED) {
                        Message msg = mHandler.obtainMessage(0, ConnectStatus.STATUS_PAIRED);
                        mHandler.sendMessage(msg);
                        getSocketToConnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Tries the socket up to 11 times, 300 ms apart: connect_count reaches 11 after the eleventh
     * failure and the loop breaks, and initState then restarts the search. Discovery is cancelled
     * before each attempt.
     */
    private void getSocketToConnect() {
        new Thread() {
            @Override
            public void run() {
                stopTask();
                int connect_count = 0;
                connected = false;
                do {
                    try {
                        mBluetoothAdapter.cancelDiscovery();

                        socket = getBluetoothSocket(
                                device.getClass(), device, SPP_UUID);
                        socket.connect();
                        Message msg = mHandler.obtainMessage(0, ConnectStatus.STATUS_CONNECTED);
                        mHandler.sendMessage(msg);
                        connected = true;
                        // buildConnect runs on this connect thread and starts the reader before
                        // the first frame is sent.
                        buildConnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        connected = false;
                        try {
                            socket.close();
                            Thread.sleep(300);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                        }

                        connect_count++;
                        if (connect_count > 10)
                            break;
                    }

                } while (!connected);
                if (!connected) {
                    initState();
                }
            }
        }.start();
    }

    //通过反射创建不安全的RFCOMM连接
    public static BluetoothSocket getBluetoothSocket(Class cls,
                                                     BluetoothDevice device, UUID uuid) {
        BluetoothSocket s = null;

        try {
            // getDeclaredMethod only finds methods declared on cls itself, so the caller passes
            // the device's own class; any lookup or invocation failure is swallowed and null is
            // returned.
            Method	m = cls.getDeclaredMethod("createInsecureRfcommSocketToServiceRecord", UUID.class);
            s = (BluetoothSocket) m.invoke(device, uuid);
        } catch (Exception e) {
        }

        return s;
    }

    /**
     * Replaces any earlier reader thread and resets the frame position so leftovers from an
     * earlier link are not mixed in. It then sends the connect frame, whose reply drives the
     * handshake in recbyte.
     */
    private void buildConnect() {
        if (device != null && socket != null && connected) {
            if (mConnectedThread != null) {
                mConnectedThread.cancel();
                mConnectedThread = null;
            }
            mConnectedThread = new ConnectedThread(socket);
            mConnectedThread.start();
            recIndex = 0;
            sendCommand(ConnectProtocol.ConnectMsg());
        }
    }

    /**
     * 创建一个线程去处理接收到的信息
     */
    private class ConnectedThread extends Thread {
        private BluetoothSocket mmSocket;
        private InputStream mmInStream;
        private OutputStream mmOutStream;

        /**
         * If getting a stream fails, that field stays null; a null input stream makes run return
         * at once.
         */
        public ConnectedThread(BluetoothSocket socket) {

            mmSocket = socket;
            try {
                mmInStream = socket.getInputStream();
                mmOutStream = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Closes and clears the streams and the socket; closing them makes a blocking read in run
         * throw, which ends the thread.
         */
        public void cancel() {
            try {
                if (mmInStream != null) {
                    mmInStream.close();
                    mmInStream = null;
                }
                if (mmOutStream != null) {
                    mmOutStream.flush();
                    mmOutStream.close();
                    mmOutStream = null;
                }
                if (mmSocket != null) {
                    mmSocket.close();
                    mmSocket = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void run() {
            byte[] buffer = new byte[1024]; // buffer store for the stream
            int bytes; // bytes returned from read()

            // Keep listening to the InputStream until an exception occurs
            try {
                // Loops until cancel nulls the stream or a read throws; each chunk goes whole to
                // msgReceiver on this thread, so frame parsing and the listener calls made from
                // recbyte run here.
                while (mmInStream != null) {
                    // Read from the InputStream
                    bytes = mmInStream.read(buffer);
                    msgReceiver(buffer, bytes);
                }
            } catch (IOException e) {
            }
        }

        public void write(byte[] buffer) {
            try {
                // IO errors are ignored, so a failed send produces no callback.
                mmOutStream.write(buffer);
            } catch (IOException e) {
            }
        }
    }

    /**
     * 本地数据接收
     */
    private int recbyte(byte data) {
        // Feeds one byte into the frame state machine. Indexes 0 and 1 must be 0xAA, the value at
        // index 3 sets how many more bytes follow, and the frame completes when that count runs
        // out; any mismatch drops back to index 0. Always returns 0.
        boolean finish_flag = false;

        recBuff[recIndex] = data;
        switch (recIndex) {
            case 0:
                if (recBuff[0] != (byte) 0xaa) {
                    recIndex = 0;
                    return 0;
                }
                break;
            case 1:
                if (recBuff[1] != (byte) 0xaa) {
                    recIndex = 0;
                    return 0;
                }
                break;
            case 3:
                // Each accepted value gives that value plus one remaining bytes. For example, 3
                // gives data_len 4, so bytes 4 to 7 follow and the frame is 8 bytes long like the
                // commands in ConnectProtocol; 15 gives 16 and ends at index 19, covering result
                // fields read up to index 18. Any other value discards the frame.
                data_len = 0;
                if (recBuff[3] == 3)
                    data_len = 4;
                if (recBuff[3] == 4)
                    data_len = 5;
                if (recBuff[3] == 8)
                    data_len = 9;
                if (recBuff[3] == 10)
                    data_len = 11;
                if (recBuff[3] == 15)
                    data_len = 16;
                if (data_len <= 0) {
                    recIndex = 0;
                    return 0;
                }
                break;
            default:
                // Reached from index 4 onwards, and also at index 2, before index 3 reassigns
                // data_len.
                data_len--;
                if (data_len == 0) {
                    finish_flag = true;

                }
                break;
        }

        recIndex++;

        if (finish_flag) {
            // Frame complete, so the next byte starts a new frame. recBuff[4] and recBuff[5]
            // select the reply, matching bytes 4 and 5 of the command frames.
            recIndex = 0;

            //连接、测量相关回执
            if (recBuff[4] == 1) {
                if (recBuff[5] == 1) {
                    // Connect reply: 0 at index 6 moves on to the device-id request, 1 repeats the
                    // connect request, and anything else is ignored.
                    if (recBuff[6] == 0)
                        sendCommand(ConnectProtocol.GetDeviceId());
                    else if (recBuff[6] == 1) {
                        sendCommand(ConnectProtocol.ConnectMsg());
                    }
                }


                //接受压力值
                if (recBuff[5] == 5) {
                    // High byte at index 7, low byte recovered by XOR of index 10 with index 7:
                    // for example 0x00 and 0x78 give 120. Time uses indexes 8 and 11 the same way,
                    // and the listener is called on the reader thread.
                    int presure = ((recBuff[7] & 0x000000ff) << 8) + ((recBuff[10] ^ recBuff[7]) & 0x000000ff);
                    int time = ((recBuff[8] & 0x000000ff) << 8) + ((recBuff[11] ^ recBuff[8]) & 0x000000ff);
                    measureDataListener.onProcessDataChanged(presure, time);

                    downTimer.cancel();
                    downTimer.start();
                }

                //测量出现错误
                if (recBuff[5] == 7) {
                    downTimer.cancel();
                    // Unsigned error code: 2, 4, 5, 6 and 7 map to their own types and everything
                    // else to TYPE_MEASURE_ERROR_0; the search then restarts.
                    int type = recBuff[6] & 0x000000ff;
                    if (type == 2) {
                        sendException(new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_2));
                    } else if (type == 4) {
                        sendException(new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_4));
                    } else if (type == 5) {
                        sendException(new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_5));
                    } else if (type == 6) {
                        sendException(new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_6));
                    } else if (type == 7) {
                        sendException(new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_7));
                    } else {
                        sendException(new MeasureException(ExceptionType.TYPE_MEASURE_ERROR_0));
                    }
                    initState();
                }

                //测量结果
                if (recBuff[5] == 6) {
                    // Later result frames of the same measurement are ignored until beginMeasure
                    // resets getresulttime.
                    if (getresulttime == 0) {
                        downTimer.cancel();
                        // Big-endian byte pairs: for example 0x00 and 0x78 at indexes 13 and 14
                        // give 120. The values are kept in fields and delivered on mHandler's
                        // thread by message 1.
                        maxpressure = ((recBuff[13] << 8) & 0x0000ff00) + (recBuff[14] & 0x000000ff);
                        minpressure = ((recBuff[15] << 8) & 0x0000ff00) + (recBuff[16] & 0x000000ff);
                        heartrate = ((recBuff[17] << 8) & 0x0000ff00) + (recBuff[18] & 0x000000ff);
                        getresulttime++;
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }


            //设备ID、电池电量回执
            if (recBuff[4] == 4) {

                if (recBuff[5] == 3) {
                    // Three 4-character groups from indexes 6, 7 and 8, with 9999 for any value
                    // not listed: for example 1, 3 and 82 give 000100030082.
                    String machine_No = "";
                    switch (recBuff[6]) {
                        case 1:
                            machine_No = "0001";
                            break;
                        case 2:
                            machine_No = "0002";
                            break;
                        default:
                            machine_No = "9999";
                            break;
                    }
                    switch (recBuff[7]) {
                        case 1:
                            machine_No += "0001";
                            break;
                        case 2:
                            machine_No += "0002";
                            break;
                        case 3:
                            machine_No += "0003";
                            break;
                        default:
                            machine_No += "9999";
                            break;
                    }
                    switch (recBuff[8]) {
                        case 80:
                            machine_No += "0080";
                            break;
                        case 81:
                            machine_No += "0081";
                            break;
                        case 82:
                            machine_No += "0082";
                            break;
                        case 83:
                            machine_No += "0083";
                            break;
                        default:
                            machine_No += "9999";
                            break;
                    }


                    // Indexes 9 to 11 as decimal numbers padded to two digits, then the unsigned
                    // 16-bit value at 12 and 13 padded to four. For example 5, 12, 30 and 0x00,
                    // 0x2A give 0512300042; a byte of 100 or more adds three digits.
                    String ninite = "";
                    for (int i = 9; i < 12; i++) {
                        int ii = recBuff[i] & 0xff;
                        String temp = ii < 10 ? "0" + ii : "" + ii;
                        ninite += temp;
                    }
                    int numa = (0x000000ff & recBuff[12]) * 256 + (0x000000ff & recBuff[13]);
                    if (numa >= 1000) {
                        ninite += numa;
                    } else if (numa < 1000 && numa >= 100) {
                        ninite += "0" + numa;
                    } else if (numa < 100 && numa >= 10) {
                        ninite += "0" + "0" + numa;
                    } else if (numa < 10 && numa >= 0) {
                        ninite += "0" + "0" + "0" + numa;
                    }

                    mDeviceId = ninite;
                    dev_reg_id = "003700" + "01" + "0082" + "02" + machine_No + ninite;

                    try {
                        // Blocks the reader thread for 500 ms, so incoming bytes wait until the
                        // battery request has been sent.
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    sendCommand(ConnectProtocol.GetBattery());
                }

                // The battery reply ends the handshake: the status becomes STATUS_MEASURE_PREPARED
                // with the stored id, reported from the reader thread rather than through
                // mHandler.
                if (recBuff[5] == 4) {
                    int bhp_type = recBuff[6];
                    int bhp_battery = recBuff[7];
                    updateConnectStatus(ConnectStatus.STATUS_MEASURE_PREPARED, mDeviceId);
                }
            }

            if (recBuff[4] == 3) {
                if (recBuff[5] == 2) {
                    if (recBuff[6] != 0) {
                        int id_status = recBuff[6];
                    }
                }
            }
        }
        return 0;
    }

    private void sendCommand(byte[] sendBytes) {
        // Needs a running reader thread; mConnectedThread is null before buildConnect and after
        // initState or pause.
        mConnectedThread.write(sendBytes);
    }

    public void msgReceiver(byte[] msg, int bytes) {
        // Bytes go in one at a time, so a frame split across reads, or several frames in one read,
        // are rebuilt by the state machine.
        for (int i = 0; i < bytes; i++) {
            recbyte(msg[i]);
        }
    }

    /**
     * 判断设备名是否为血压计：不为null、长度13、以RBP开头，且含有效的月和日
     *
     * @param DEVICE_NAME 设备名
     * @return 是否为血压计
     */
    private boolean isOK(String DEVICE_NAME) {
        // Example: RBP010512ABCD has length 13 and gives month 05 from indexes 5 and 6 and day 12
        // from indexes 7 and 8. The day range does not depend on the month.
        if (DEVICE_NAME == null) {
            return false;
        } else if (DEVICE_NAME.length() != 13) {
            return false;
        } else if (!DEVICE_NAME.substring(0, 3).equals("RBP")) {
            return false;
        }

        int month;
        int day;
        try {
            month = Integer.valueOf(DEVICE_NAME.substring(5, 7));
            day = Integer.valueOf(DEVICE_NAME.substring(7, 9));
        } catch (NumberFormatException e) {
            return false;
        }
        if (month < 1 || month > 12) {
            return false;
        }
        if (day < 1 || day > 31) {
            return false;
        }

        return true;
    }

    /**
     * 当状态发生变化时
     *
     * @param connectStatus 连接状态
     * @param deviceId      血压计设备号
     */
    private void updateConnectStatus(ConnectStatus connectStatus, String deviceId) {
        // connectStatus is stored only when a listener is set, so without a listener beginMeasure
        // never sees STATUS_MEASURE_PREPARED.
        if (this.connectStatusListener != null) {
            this.connectStatusListener.onConnectStatusChanged(connectStatus, deviceId);
            this.connectStatus = connectStatus;
        }
    }

    /**
     * 触发异常处理
     *
     * @param error 异常
     */
    private void sendException(MeasureException error) {
        // With no listener, errors are dropped.
        if (exceptionListener != null) {
            exceptionListener.onExceptionOcurred(error);
        }
    }


    private String setSignStr(String md5, String time, String secret) {
        // Fixed field order, for example secret:s,time:t,method:m.
        return "secret:" + secret + ",time:" + time + ",method:" + md5;
    }

    /**
     * MD5 of the string's bytes in the platform default charset, written as 32 lowercase hex
     * digits. Negative bytes are shifted into 0 to 255 and values under 16 get a leading zero, so
     * -1 gives ff and 10 gives 0a. Returns an empty string if MD5 is unavailable.
     */
    private String sign(String signStr) {
        String sig = "";
        MessageDigest md;
        StringBuffer sb;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(signStr.getBytes());
            byte b[] = md.digest();
            sb = new StringBuffer("");
            for (int i = 0; i < b.length; i++) {
                int j = b[i];
                if (j < 0)
                    j += 256;
                if (j < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(j));
            }
            sig = sb.toString();
        } catch (NoSuchAlgorithmException ex) {
        }
        return sig;
    }


}
