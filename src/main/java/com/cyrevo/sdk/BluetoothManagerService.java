/*
 * Runs a bound Android service that owns one Bluetooth link to a hardware module. It picks a
 * low-energy or SPP connector by the advertised name and hands it to the shared CmdQueue. The
 * public request methods only build a command object and enqueue it, and the queue does the
 * sending. Frames from the device come back through InnerBTListenerImpl into processData, which
 * checks them, parses them by command byte, writes acknowledgements where needed, tells the queue
 * to send the next command, and posts results to the listeners. Connection events are likewise
 * posted to the status listener on the handler's thread.
 */
package com.cyrevo.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.cyrevo.sdk.bt.BluetoothConnector;
import com.cyrevo.sdk.bt.InnerBTListener;
import com.cyrevo.sdk.bt.le.LeBluetoothConnector;
import com.cyrevo.sdk.bt.spp.SppBluetoothConnector;
import com.cyrevo.sdk.cmd.Cmd15_09;
import com.cyrevo.sdk.cmd.Cmd1C;
import com.cyrevo.sdk.cmd.Cmd1D;
import com.cyrevo.sdk.cmd.Cmd1E;
import com.cyrevo.sdk.cmd.Cmd1F;
import com.cyrevo.sdk.cmd.Cmd20;
import com.cyrevo.sdk.cmd.Cmd21_01;
import com.cyrevo.sdk.cmd.Cmd21_02;
import com.cyrevo.sdk.cmd.Cmd22;

/**
 * 蓝牙设备管理服务
 */
public class BluetoothManagerService extends Service {
    /**
     * 日志TAG
     */
    private static final String TAG = "BluetoothManagerService";

    /**
     * 低功耗蓝牙的广播名称
     */
    public static final String HARD_NAME_01 = "cyrevo hs 01";
    /**
     * 经典蓝牙的广播名称
     */
    public static final String HARD_NAME_02 = "cyrevo hs 02";

    /**
     * 给Activity绑定的IBinder对象
     */
    public class LocalBinder extends Binder {
        /**
         * Package-private, so only code in com.cyrevo.sdk, such as BluetoothSDKBase, can reach the
         * service instance. This works because onBind hands the binder back in the same process.
         */
        BluetoothManagerService getService() {
            return BluetoothManagerService.this;
        }
    }

    /**
     * One binder per service instance, and every bind returns this same object.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * 命令队列
     */
    CmdQueue cmdQueue = CmdQueue.getInstance();
    /**
     * 蓝牙状态监听器
     */
    private BTStatusListener btStatusListener;
    /**
     * 从设备接受到的数据(返回)的监听器
     */
    private IDataListener dataListener;
    /**
     * 创建服务所在线程的Handler,用于投递回调
     */
    private Handler handler;
    /**
     * 蓝牙连接器，用于与硬件模块的蓝牙设备通信
     */
    private BluetoothConnector connector;
    /**
     * 内部变量的cmd回调监听器
     */
    private InnerBTListener innerBTListener = new InnerBTListenerImpl();
    /**
     * 身体数据
     */
    private BodyInfo bodyinfo = new BodyInfo();

    /**
     * 连接的设备地址,用于连接时判断是否之前已经连接过,避免多次连接设备
     */
    private String connectedAddress = "";

    public BluetoothManagerService() {
        // Android creates services on the main thread, so the handler binds to the main looper and
        // every posted listener callback runs there.
        handler = new Handler(Looper.myLooper());
    }

    /**
     * IBinder返回对象
     *
     * @param intent
     *
     * @return IBinder
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 初始化绑定状态监听器和数据监听器
     *
     * @param btStatusListener 状态监听器
     * @param dataListener     数据监听器
     */
    protected void init(BTStatusListener btStatusListener, IDataListener dataListener) {
        // BluetoothSDKBase calls this once binding completes. Until then both listeners are null,
        // and status callbacks are dropped by their null checks.
        this.btStatusListener = btStatusListener;
        this.dataListener = dataListener;
    }

    /**
     * 解除对状态的监听
     */
    public void removeListeners() {
        // Only the status listener is cleared, and dataListener stays set. Status callbacks that
        // are already posted but have not run yet are also skipped, because they read the field
        // only when they run.
        btStatusListener = null;
    }

    /**
     * 根据广播名称连接到对应的蓝牙设备，结果异步返回给StatusListener,
     * 之前连接的蓝牙设备地址与将要连接的蓝牙设备地址一致切连接正常,则直接返回,不进行重新连接
     *
     * @param advertiseName 设备的发送名
     * @param address       设备的地址
     *
     * @return 广播名称不受支持时返回false
     */
    protected boolean connectBT(final String advertiseName, final String address) {
        // Short-circuits only when the same address is asked for and the current connector reports
        // connected. The status listener is then told synchronously, without the 500 ms delay used
        // elsewhere, that reading and writing are possible. A null address never matches, because
        // equals returns false.
        if (connectedAddress.equals(address) && this.isConnected()) {
            if (btStatusListener != null) {
                btStatusListener.onReadWriteStatus(true, true);
            }
            return true;
        } else {
            // An open link or a pending connection attempt is closed before the old connector
            // reference is overwritten.
            if (this.isConnected()) {
                //断开之前的连接
                disconnectBT();
            } else if (connector != null) {
                connector.disconnect();
            }
            // Queue state is reset before a new connector is chosen, so state from the old link is
            // not carried into the new one.
            cmdQueue.resetState();
            // Only the two exact advertised names are supported. Any other name, or null, returns
            // false after the previous link has already been closed, and leaves connectedAddress
            // and the queue's connector unchanged.
            if (advertiseName != null && advertiseName.equals(HARD_NAME_01)) {
                //低功耗蓝牙设备
                Log.i(TAG, String.format("使用低耗蓝牙连接到设备：%s[%s]", advertiseName, address));
                connector = new LeBluetoothConnector(getApplicationContext(), innerBTListener);
            } else if (advertiseName != null && advertiseName.equals(HARD_NAME_02)) {
                //经典蓝牙设备(SPP)
                connector = new SppBluetoothConnector(innerBTListener);
                Log.i(TAG, String.format("使用SPP蓝牙连接到设备：%s[%s]", advertiseName, address));
            } else {
                return false;
            }
            // The outcome is reported through innerBTListener callbacks, not through this method's
            // return value. True only means the name was supported and connect was called.
            connector.connect(address, false);
            // The address is recorded before the link is up, so a later call with the same address
            // reconnects unless isConnected is true by then.
            this.connectedAddress = address;
            // The queue is given the new connector last, after connect has been called on it.
            cmdQueue.setConnector(connector);
            return true;
        }
    }

    /**
     * 断开与硬件模块的连接
     */
    public void disconnectBT() {
        Log.i(TAG, String.format("disconnectBt:%s", isConnected()));
        // Does nothing when no link is up, so unlike connectBT it does not close a connector that
        // is still connecting.
        if (isConnected()) {
            cmdQueue.resetState();
            connector.disconnect();
        }
    }

    /**
     * 读取硬件ID
     *
     * @return 是否已添加命令
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    public boolean readHardwareID() throws BTNotReadyException {
        Cmd1D cmd1D = new Cmd1D();
        // Returns true whenever addCmd returns normally. The reply comes back later in processData
        // under command byte 29.
        cmdQueue.addCmd(cmd1D);
        return true;
    }

    /**
     * 读取硬件及版本信息
     *
     * @return 是否已添加命令
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    public boolean readHardwareSoftVar() throws BTNotReadyException {
        Cmd1E cmd1E = new Cmd1E();
        cmdQueue.addCmd(cmd1E);
        return true;
    }

    /**
     * 设置硬件的ID
     *
     * @param id 要设置的硬件ID
     *
     * @return 是否已添加命令
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    public boolean setHardwareID(String id) throws BTNotReadyException {
        Cmd1C cmd1C = new Cmd1C();
        cmd1C.setId(id);
        cmdQueue.addCmd(cmd1C);
        return true;
    }

    /**
     * 重置硬件ID
     *
     * @return 是否已添加命令
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    public boolean resetHardWareId() throws BTNotReadyException {
        Cmd1F cmd1F = new Cmd1F();
        cmdQueue.addCmd(cmd1F);
        return true;
    }

    /**
     * gender is passed to Cmd15_09 as given; the wrappers below use 0 for the male case and 1 for
     * the female case. The reply is handled in processData under command byte 21.
     */
    public boolean weighVisitor(int age, int height, int gender) throws BTNotReadyException {
        Cmd15_09 cmd15_09 = new Cmd15_09();
        cmd15_09.setValues(age, height, gender);
        cmdQueue.addCmd(cmd15_09);
        return true;
    }

    /**
     * 男性访客质量测量
     *
     * @return 是否已添加命令
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    public boolean weightVisitorMan(int age, int height) throws BTNotReadyException {
        return weighVisitor(age, height, 0);
    }

    /**
     * 女性访客质量测量
     *
     * @return 是否已添加命令
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    public boolean weightVisitorWoman(int age, int height) throws BTNotReadyException {
        return weighVisitor(age, height, 1);
    }

    /**
     * 内部定义的InnerBTListener,用于将cmd返回结果做异步处理(投递到handler中处理),并将处理结果返回给BluetoothManagerService.this.dataListener
     */
    private class InnerBTListenerImpl implements InnerBTListener {
        /**
         * Each connection callback only logs and posts to the handler. btStatusListener is read
         * inside the runnable, so whichever listener is set at run time receives the event, or
         * nobody if it was removed.
         */
        @Override
        public void connectFailed(String name, String address) {
            Log.i(TAG, String.format("连接失败:%s,%s", name, address));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (btStatusListener != null) {
                        btStatusListener.onConnectFailed();
                    }
                }
            });
        }

        @Override
        public void connectStart(String name, String address) {
            Log.i(TAG, String.format("开始连接:%s,%s", name, address));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (btStatusListener != null) {
                        btStatusListener.onConnectStart();
                    }
                }
            });
        }

        @Override
        public void connectSuccess(String name, String mac) {
            Log.i(TAG, String.format("连接成功:%s,%s", name, mac));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (btStatusListener != null) {
                        btStatusListener.onConnectSuccess(name, mac);
                    }
                }
            });
        }

        @Override
        public void connecting(String name, String address) {
            Log.i(TAG, String.format("正在连接:%s,%s", name, address));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (btStatusListener != null) {
                        btStatusListener.onConnecting();
                    }
                }
            });
        }

        @Override
        public void disconnected(String name, String address) {
            Log.i(TAG, String.format("断开连接:%s,%s", name, address));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (btStatusListener != null) {
                        btStatusListener.onDisconnected();
                    }
                }
            });
        }

        @Override
        public void notificationData(String name, byte[] values) {
            // Unlike the other callbacks, this one is not posted. processData runs on whichever
            // thread the connector calls back on, and only its listener calls are posted to the
            // handler.
            Log.i(TAG, String.format("接收到数据:%s,%s", name, HexUtils.byte2HexLog(values)));
            try {
                BluetoothManagerService.this.processData(values);
            } catch (BTNotReadyException e) {
                // A failed acknowledgement write is only printed. The steps after that write in
                // its branch are skipped; for command byte 34, for example, the queue is not
                // advanced.
                e.printStackTrace();
            }
        }

        @Override
        public void readWriteStatus(final boolean isCanRead, final boolean isCanWrite) {
            Log.i(TAG, String.format("是否可读取：%s,是否可写入：%s", isCanRead, isCanWrite));
            //延迟500毫秒发送状态
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (btStatusListener != null) {
                        btStatusListener.onReadWriteStatus(isCanRead, isCanWrite);
                    }
                }
            }, 500);

        }

        @Override
        public void writeDataSuccess(String name, byte[] values) {
            Log.i(TAG, String.format("写数据成功:%s,%s", name, HexUtils.byte2HexLog(values)));
        }

        @Override
        public void writeDateFailed(String name, byte[] values) {
            Log.i(TAG, String.format("写数据失败:%s,%s", name, HexUtils.byte2HexLog(values)));
        }
    }

    /**
     * 解析蓝牙返回数据并做处理
     *
     * @param values 返回命令数据
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    private void processData(final byte[] values) throws BTNotReadyException {
        if (values == null || values.length == 0) {
            Log.i(TAG, "接收到的数据为空");
            return;
        }

        // 第2个字节为数据总长度,第4个字节为命令字
        if (values.length < 4 || values.length != values[1]) {
            // Reached for frames shorter than 4 bytes, which have no command byte, and for frames
            // whose length byte does not match the array. For example, an 8-byte frame passes only
            // if values[1] is 8.
            Log.i(TAG, String.format("接收到错误的数据:%s", HexUtils.byte2HexLog(values)));
            return;
        }
        // Command bytes are compared in decimal: 21, 33, 32, 29, 28, 31, 30 and 34 are 0x15, 0x21,
        // 0x20, 0x1D, 0x1C, 0x1F, 0x1E and 0x22, matching the Cmd class each branch builds. Any
        // other byte is ignored and does not advance the queue.
        final byte cmd = values[3];
        if (cmd == 21) {
            final Cmd15_09 cmd15_09 = new Cmd15_09();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Parsing happens inside the posted runnable on the handler thread, while
                    // notifySendCmd has already run on the calling thread. The captured values
                    // array is read there later.
                    byte result = (byte) cmd15_09.s2a(values, cmd);
                    dataListener.onScaleUser(result);
                }
            });
            cmdQueue.notifySendCmd();
        } else if (cmd == 33) {
            // Body data arrives as two frames, told apart by values[5]. Part 1 empties the shared
            // bodyinfo and fills it, and part 2 adds to it. Each part is acknowledged by writing
            // its command's a2s() bytes, and any other value at index 5 is ignored.
            if (values[5] == 1) {
                bodyinfo.emtpy();
                Cmd21_01 cmd21_01 = new Cmd21_01();
                cmd21_01.s2a(values, bodyinfo);
                write(cmd21_01.a2s());
            } else if (values[5] == 2) {
                Cmd21_02 cmd21_02 = new Cmd21_02();
                cmd21_02.s2a(values, bodyinfo);
                this.write(cmd21_02.a2s());
                // The listener receives the shared bodyinfo instance itself, which the next part-1
                // frame empties. The queue advances only after part 2.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dataListener.onNotificationBodyInfo(bodyinfo);
                    }
                });
                cmdQueue.notifySendCmd();
            }
        } else if (cmd == 32) {
            // Weight frames are parsed at once on the calling thread, posted to the listener, then
            // acknowledged. Unlike the reply branches, they do not advance the command queue.
            final Cmd20 cmd20 = new Cmd20();
            final Cmd20.Cmd20Values values1 = new Cmd20.Cmd20Values();
            cmd20.s2a(values, values1);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dataListener.onNotificationWeight(values1.stableFlag, values1.weight);
                }
            });
            write(cmd20.a2s());
        } else if (cmd == 29) {
            final Cmd1D cmd1D = new Cmd1D();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dataListener.onReadHardwareID(cmd1D.s2a(values, ""));
                }
            });
            cmdQueue.notifySendCmd();
        } else if (cmd == 28) {
            final Cmd1C cmd1C = new Cmd1C();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dataListener.onSetHardwareId(cmd1C.s2a(values, cmd));
                }
            });
            cmdQueue.notifySendCmd();
        } else if (cmd == 31) {
            final Cmd1F cmd1F = new Cmd1F();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dataListener.onResetHardwareId(cmd1F.s2a(values, cmd));
                }
            });
            cmdQueue.notifySendCmd();

        } else if (cmd == 30) {
            final Cmd1E cmd1E = new Cmd1E();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dataListener.onReadHardwareSoftVar(cmd1E.s2a(values, cmd));
                }
            });
            cmdQueue.notifySendCmd();
        } else if (cmd == 34) {
            // Acknowledged with Cmd22's bytes and the queue advanced, with no listener callback.
            write(new Cmd22().a2s());
            cmdQueue.notifySendCmd();
        }
    }

    /**
     * 判断蓝牙是否连接
     *
     * @return bool
     */
    public boolean isConnected() {
        // False before the first successful connectBT, while connector is still null.
        return connector != null && connector.isConnected();
    }

    /**
     * 向蓝牙设备写入指令
     *
     * @param values 指令数据
     *
     * @return bool
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    private boolean write(byte[] values) throws BTNotReadyException {
        // A false result from the connector becomes BTNotReadyException, so any value this method
        // returns is true.
        boolean result = connector.write(values);
        if (!result) {
            throw new BTNotReadyException();
        }
        return result;
    }

}
