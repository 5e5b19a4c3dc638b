/*
 * Talks to a USB serial device through the D2xx library: it opens the first device, configures the
 * line, writes commands, polls for replies every millisecond and joins split replies into frames.
 * Parsed frames reach the UI through the Handler passed to init, as message codes, or for sampled
 * data through the registered watcher. Firmware upgrade sends the file in frames of up to 1024
 * bytes, one frame per upgrading call, posting a progress message per byte. One shared instance
 * holds all this state; init must come before connect, and disConnect drops the instance so the
 * next getInstance builds a fresh one.
 */
package com.cynenix.micms.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;
import com.cynenix.micms.connection.devices.Commands;
import com.cynenix.micms.connection.process.DataProgress;
import com.cynenix.micms.interfaces.ICOMConnection;
import com.cynenix.micms.interfaces.ICOMWatched;
import com.cynenix.micms.interfaces.ICOMWatcher;
import com.cynenix.micms.utils.MathUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class COMConnection implements ICOMConnection, ICOMWatched {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile COMConnection mInstance = null;

    /**
     * 串口连接管理类，发现串口设备，获取D2xx对象
     */
    public static D2xxManager mD2xxManager;

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 上下文
     */
    private Context mContext = null;

    /**
     * 与UI层交互消息处理
     */
    private Handler mHandler = null;

    /**
     * 文件输入流
     */
    private InputStream mFileInputStream = null;

    /**
     * 响应类型
     */
    private int mResponseType = 0;

    /**
     * 已升级的文件字节数
     */
    private int mProgress = 0;

    /**
     * 每帧数据包升级数据字节长度
     */
    private int oneFrameSize = 1024;

    /**
     * 串口对象
     */
    public FT_Device mFt_Device = null;

    /**
     * 扫描串口数量
     */
    public int DevCount = -1;

    /**
     * com 口连接状态
     */
    private boolean isConnected = false;

    /**
     * 同步写数据定时器
     */
    private Timer timeOut;

    /**
     * 同步读数据定时器
     */
    private Timer timeOutMini;

    /**
     * com 口数据接收定时器
     */
    private Timer mCOMListenerTimer;

    /**
     * com 口写入数据标记
     */
    private boolean isWrote = false;

    /**
     * 读取的com 口数据数组长度
     */
    private int readCount;

    /**
     * com 口读取的数据,用于数据拼包
     */
    private byte[] cacheDatas;

    /**
     * java.io 要升级的文件对象
     */
    private File mUpgradeFile;

    /**
     * 数据帧中的数据长度
     */
    private int calculateLen = -1;

    /**
     * 找到数据头
     */
    private boolean findHead = false;

    /**
     * 观察者对象集合
     */
    private List<ICOMWatcher> mWatcherList;

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public static COMConnection getInstance() {
        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both passed the outer test from creating two instances.
        if (mInstance == null) {
            synchronized (COMConnection.class) {
                if (mInstance == null) {
                    mInstance = new COMConnection();
                }
            }
        }
        return mInstance;
    }

    @Override
    public COMConnection init(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        // Returns the shared singleton so the call can be chained after getInstance.
        return mInstance;
    }

    @Override
    public boolean connect() {

        // State is cleared first so a failed attempt leaves it false; readResponse also calls this
        // method to reconnect.
        isConnected = false;

        try {
            mD2xxManager = D2xxManager.getInstance(mContext);
        } catch (D2xxManager.D2xxException e) {
            e.printStackTrace();
        }

        //扫描串口设备
        DevCount = createDeviceList();

        // No device found gives -1, so the port is opened only when at least one device is listed.
        if (DevCount > 0) {
            //1、启动com口，发现串口设备
            isConnected = connectFunction();
        } else {
            isConnected = false;
        }

        return isConnected;
    }

    /**
     * 写原始数据
     */
    @Override
    public void write(byte[] bytes) {

        if (bytes.length > 0) {
            // Writes are serialised on the class lock, the same lock getInstance uses for
            // creation.
            synchronized (COMConnection.class) {
                if ((mFt_Device != null) && (mFt_Device.isOpen())) {
                    // Each write schedules the 18-second timeout before sending; it is cancelled
                    // only when dataProgress completes a frame, or by disConnect.
                    startTimer();
                    mFt_Device.write(bytes, bytes.length);
                    // From now on readResponse passes received bytes to dataProgress; before the
                    // first write, received bytes are read and discarded.
                    isWrote = true;
                } else {
                    // With no open device the handler gets message 4010 and nothing is sent.
                    mHandler.sendEmptyMessage(4010);
                }
            }
        }

    }

    @Override
    public void startUpgrade(File file) {

        try {
            mFileInputStream = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        this.mUpgradeFile = file;
        // Replies parsed during the upgrade carry this type in msg.arg1.
        mResponseType = 5003;
        // Sends only the first frame; each later frame needs another upgrading call, and a repeat
        // needs reUpgradeLastFrame.
        upgrading();
    }

    @Override
    public void reUpgradeLastFrame() {
        // Rolls progress back by the size of the last frame sent, e.g. 1024, or 300 after a short
        // final frame, before the stream returns to its mark and the same bytes are sent again.
        mProgress = mProgress - oneFrameSize;
        try {
            mFileInputStream.reset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        upgrading();
    }

    @Override
    public void upgrading() {

        // If the stream was closed or never opened, it is reopened from the start of the stored
        // file; if that fails the call does nothing.
        if (mFileInputStream == null) {
            try {
                mFileInputStream = new BufferedInputStream(new FileInputStream(mUpgradeFile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (mFileInputStream == null) {
                return;
            }
        }

        try {

            // Reset on each call because a short final frame from the previous call may have
            // shrunk it.
            oneFrameSize = 1024;
            byte[] fileBytes = new byte[oneFrameSize];
            // The start of this frame is marked, so reUpgradeLastFrame can reset to it and send the
            // same bytes again.
            mFileInputStream.mark(oneFrameSize);
            int size = mFileInputStream.read(fileBytes);
            if (size > 0) {

                // For a final read of 300 bytes the frame size becomes 300, which the length
                // field, the loop and a later reUpgradeLastFrame all use.
                oneFrameSize = (size < oneFrameSize) ? size : oneFrameSize;

                //加入数据帧
                int needLength = Commands.mSP_FirmwareDatasHead.length + 4 + oneFrameSize + 1;

                byte[] frame = new byte[needLength];
                frame[0] = (byte) ((Commands.mSP_FirmwareDatasHead[0]) & 0xff);
                frame[1] = (byte) ((Commands.mSP_FirmwareDatasHead[1]) & 0xff);
                // The length bytes go at offset 2, right after the head, and the data starts at
                // offset 6.
                byte[] len = MathUtil.int2bytes(oneFrameSize);
                System.arraycopy(len, 0, frame, 2, len.length);

                //遍历填充数据
                for (int i = 0; i < oneFrameSize; i++) {
                    frame[i + 6] = fileBytes[i];
                    // Progress counts bytes across the whole file, so msg.arg1 rises from 1025 to
                    // 2048 during the second full frame.
                    mProgress++;

                    Message msg = mHandler.obtainMessage();
                    msg.what = 5003;
                    msg.arg1 = mProgress;
                    mHandler.sendMessage(msg);
                }

                // The checksum is computed over the whole frame, whose last byte is still zero
                // here, then stored in that byte.
                frame[frame.length - 1] = DataProgress.getCheckSum(frame);
                write(frame);
            } else if (-1 == size) {
                // End of file: the handler receives message 5002 carrying the end-of-update
                // command, and no frame is written.
                mResponseType = 5002;
                Message msg = mHandler.obtainMessage();
                msg.what = mResponseType;
                msg.obj = Commands.mSP_EndUpdateFirmware;
                mHandler.sendMessage(msg);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动com 口定时监听器
     *
     * 每1 ms读取一次响应数据，直到{@link #disConnect()}停止此定时器
     */
    @Override
    public void startCOMListener() {

        // Any earlier listener is cancelled first so two timers never poll the port at once.
        if (mCOMListenerTimer != null) {
            mCOMListenerTimer.cancel();
            mCOMListenerTimer = null;
        }

        mCOMListenerTimer = new Timer();
        // Polls every 1 ms starting at once; each tick does nothing unless connected.
        mCOMListenerTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (isConnected) {
                    readResponse();
                }

            }
        }, 0, 1);
    }


    @Override
    public void disConnect() {

        // Timers stop before the port closes, so no new tick reads the closed device or posts a
        // timeout afterwards.
        closeMiniTimer();
        closeTimer();
        stopCOMListener();
        closePort();

        isConnected = false;

        mProgress = 0;
        mResponseType = -1;

        closeFile();

        // The next getInstance call builds a new object, which needs init again before connect.
        mInstance = null;
    }

    @Override
    public void addWatcher(ICOMWatcher watcher) {
        // A new list is created on each call, so only the latest watcher is kept.
        mWatcherList = new ArrayList<>();
        mWatcherList.add(watcher);
    }

    @Override
    public void removeWatcher(ICOMWatcher watcher) {
        // Clears every watcher, not only the one passed.
        if (mWatcherList != null && mWatcherList.size() != 0) {
            mWatcherList.clear();
        }
    }

    @Override
    public void notifyWatchers(byte[] bytes) {
        if (mWatcherList != null && mWatcherList.size() != 0) {
            // Only the first watcher receives the data, on the listener timer's thread.
            mWatcherList.get(0).update(bytes);
        }
    }

    /**
     * 设置响应类型
     */
    public void setMResponseType(int mResponseType) {
        this.mResponseType = mResponseType;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 发现串口设备
     *
     * @return 串口设备数量，未发现时返回-1
     */
    private int createDeviceList() {
        // Zero devices is reported as -1, as the check in connect expects.
        int dwCount = mD2xxManager.createDeviceInfoList(mContext);
        return (dwCount > 0) ? dwCount : -1;
    }

    /**
     * 启动串口
     */
    private boolean connectFunction() {

        if (mFt_Device == null || !mFt_Device.isOpen()) {
            // Only device index 0 is opened. An existing open handle is reused.
            mFt_Device = mD2xxManager.openByIndex(mContext, 0);
        }

        // A null handle means nothing was opened, so connect fails.
        if (mFt_Device == null) {
            return false;
        }
        // Settings are applied on every successful connect, including when an already open handle
        // is reused.
        if (mFt_Device.isOpen()) {
            setConfig();
            return true;
        }
        return false;

    }

    /**
     * 设置串口参数<br>
     * 数据通信波特率：2000000<br>
     * 流控：无<br>
     * 低延迟时间：80
     */
    private void setConfig() {
        // The device is reset and its bit mode cleared before the line settings are applied.
        mFt_Device.resetDevice();
        mFt_Device.setBitMode((byte) 0, D2xxManager.FT_BITMODE_RESET);
        mFt_Device.setBaudRate(2000000);
        mFt_Device.setDataCharacteristics(D2xxManager.FT_DATA_BITS_8, D2xxManager.FT_STOP_BITS_1, D2xxManager.FT_PARITY_NONE);
        //软流控关闭
        mFt_Device.setFlowControl(D2xxManager.FT_FLOW_NONE, (byte) 0x11, (byte) 0x13);
        mFt_Device.setLatencyTimer((byte) 80);
    }


    /**
     * 接收响应数据
     */
    private void readResponse() {

        // A lost device while still flagged connected triggers a reconnect from this timer thread,
        // and failure sends 4001; nothing is read on this tick either way.
        if (mFt_Device == null || !mFt_Device.isOpen()) {
            if (isConnected) {
                isConnected = connect();
                if (!isConnected) {//usb连接失败
                    mHandler.sendEmptyMessage(4001);
                }
            }
            return;
        }

        // Only bytes already queued in the driver are read, so one reply may arrive over several
        // ticks and is joined in dataProgress.
        readCount = mFt_Device.getQueueStatus();
        if (readCount > 0) {
            byte[] datas = new byte[readCount];
            if (mFt_Device != null && mFt_Device.isOpen()) {
                // The 300 ms reassembly timeout is cancelled while fresh bytes are handled and
                // restarted after, so the cache is cleared only after 300 ms with no new data.
                closeMiniTimer();
                mFt_Device.read(datas, readCount);
                if (isWrote) {//同步写操作的读走消息队列
                    dataProgress(datas);
                    startMiniTimer();
                }
            }
        }
    }

    /**
     * 数据解析分拣
     */
    private void dataProgress(byte[] datas) {

        // A chunk opens a frame only when its first byte equals the first byte of the success
        // response and no frame is open; otherwise it is appended to the open frame.
        if ((Commands.mSP_SuccessResponse[0] == datas[0]) && !findHead) {
            cacheDatas = datas;
            findHead = true;
        } else {
            // A continuation chunk with no open frame is dropped.
            if (cacheDatas == null) {
                cacheDatas = null;
                findHead = false;
                return;
            }
            int bufLen = cacheDatas.length;
            int datasLen = datas.length;
            cacheDatas = Arrays.copyOf(cacheDatas, bufLen + datasLen);
            System.arraycopy(datas, 0, cacheDatas, bufLen, datasLen);
        }

        // len is the payload bytes present: the cache minus the length header and the trailing
        // checksum. If that header is six bytes, as the copy from offset 6 assumes, a 20-byte
        // payload completes when the cache holds 27 bytes.
        int len = cacheDatas.length - Commands.mSP_DatasLengthHead.length - 1;
        if (len > 0) {
            if (-1 == calculateLen) {
                // The declared payload length is read once per frame from bytes 2 to 5 and kept
                // until the frame state resets.
                calculateLen = MathUtil.bytes2Int(new byte[]{cacheDatas[2], cacheDatas[3], cacheDatas[4], cacheDatas[5]});
            }
            int dataLen = calculateLen;
            Message msg = mHandler.obtainMessage();
            msg.arg1 = mResponseType;
            // A cache still shorter than the declared length waits for more chunks.
            if (dataLen == len && findHead) {

                // A complete frame cancels the 18-second write timeout.
                closeTimer();
                byte[] srcDatas = new byte[dataLen];
                boolean isCheckOk = validateData(cacheDatas, srcDatas);

                if (isCheckOk) {
                    msg.what = -1;
                    msg.obj = srcDatas;
                    //响应成功帧，立即通知到UI层
                    if (Commands.mSP_SuccessResponse[1] == cacheDatas[1] && Commands.mSP_SuccessResponse[2] == cacheDatas[2]) {
                        // Byte 6, the first payload byte, is compared with the success response: a
                        // match sends 4003, otherwise 4002.
                        msg.what = (Commands.mSP_SuccessResponse[6] == cacheDatas[6]) ?
                                4003 : 4002;
                        mHandler.sendMessage(msg);
                    } else if (Commands.mSP_DatasLengthHead[1] == cacheDatas[1]) {//采集数据长度值
                        msg.what = 4004;
                        mHandler.sendMessage(msg);
                    } else if (Commands.mSP_DatasHead[1] == cacheDatas[1]) {//采集数据（上传HOST）
                        // Sampled data goes to the watcher instead of the handler, and the
                        // prepared message is not sent.
                        notifyWatchers(srcDatas);
                    }

                } else {//校验错误，通知UI错误信息
                    // On a checksum failure the whole raw frame goes to the handler as 9003.
                    msg.what = 9003;
                    msg.obj = cacheDatas;
                    mHandler.sendMessage(msg);
                }
                // State resets after every complete frame, valid or not, so the next chunk can
                // open a new one.
                cacheDatas = null;
                findHead = false;
                calculateLen = -1;

            }
        }

    }

    /**
     * 为源数据byte[]赋值，并执行校验
     */
    private boolean validateData(byte[] src, byte[] result) {

        // Copies result.length bytes from offset 6, the payload, then checks the whole frame.
        for (int i = 0; i < result.length; i++) {
            result[i] = src[i + 6];
        }

        return DataProgress.isChecked(src);

    }

    /**
     * 同步写数据超时定时器，时间18000 ms
     * 每次写数据时启动此定时器
     */
    private void startTimer() {

        if (timeOut == null) timeOut = new Timer();
        timeOut.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(9001);//发送超时消息
            }
        }, 18000);

    }


    /**
     * 同步读数据超时定时器，时间300 ms
     * 每次处理读到的数据后启动此定时器，超时则清空拼包缓存
     */
    private void startMiniTimer() {

        if (timeOutMini == null) timeOutMini = new Timer();
        timeOutMini.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(9002);//发送超时消息
                // Runs on the timer's thread, clearing the partial frame so stale bytes don't join
                // the next reply.
                cacheDatas = null;
                findHead = false;
                calculateLen = -1;
            }
        }, 300);

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////

    private void closeTimer() {
        if (timeOut != null) {
            timeOut.cancel();
            // Nulling after cancel makes the next start create a new Timer, since a cancelled
            // Timer rejects new tasks.
            timeOut = null;
        }
    }

    private void closeMiniTimer() {
        if (timeOutMini != null) {
            timeOutMini.cancel();
            timeOutMini = null;
        }
    }

    /**
     * 关闭com 口监听定时器
     */
    private void stopCOMListener() {
        if (mCOMListenerTimer != null) {
            mCOMListenerTimer.cancel();
            mCOMListenerTimer = null;
        }
    }

    private void closeFile() {
        if (mFileInputStream != null) {
            try {
                mFileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mFileInputStream = null;
        }
        // With the file cleared too, upgrading cannot reopen it after a disconnect until
        // startUpgrade supplies a file again.
        mUpgradeFile = null;
    }

    private void closePort() {
        if (mFt_Device != null && mFt_Device.isOpen()) {
            mFt_Device.close();
        }
        // Parse state and counters reset with the port, so a reconnect starts with no partial
        // frame and no write pending.
        isWrote = false;
        readCount = 0;
        DevCount = -1;
        calculateLen = -1;
        cacheDatas = null;
        findHead = false;
    }

}
