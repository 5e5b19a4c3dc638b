/*
 * Runs one export session over a serial link as a singleton. start opens the port through
 * COMConnection, and from then on every step goes through mHandler, which writes commands, resends
 * them when the device is silent, and moves from the INF start stage to the ECG start stage. When
 * COMConnection reports a data head, the handler creates the target file and requests chunks.
 * update appends each chunk, reports progress and asks for more until the announced size is
 * reached, then posts the end command. The command field holds the last frame written, and every
 * finish goes through endSuccessful or endFail, which close the link before telling the listener.
 */
package com.cynenix.micms.connection;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cynenix.micms.R;
import com.cynenix.micms.connection.devices.Commands;
import com.cynenix.micms.interfaces.ICOMWatcher;
import com.cynenix.micms.interfaces.IFileImportListener;
import com.cynenix.micms.utils.FileUtil;
import com.cynenix.micms.utils.MathUtil;

import java.io.IOException;

/**
 * Description:串口连接
 */
public class SerialPortConnection implements ICOMWatcher {

    /**
     * Every MESSAGE_ code is handled by mHandler, while the STATUS_ values travel in arg1 to mark
     * which transfer stage a write or response belongs to.
     */
    private static final int MESSAGE_ERROR_OPEN_SERIAL_PORT = 4001;
    private static final int MESSAGE_NORESPONSE_SERIAL_PORT = 4002;
    private static final int MESSAGE_RESPONSE_SERIAL_PORT = 4003;
    private static final int MESSAGE_SP_ANALYSIS_FILE_HEAD = 4004;
    private static final int MESSAGE_END_RECEIVE_SP_FILE = 4005;
    private static final int MESSAGE_WRITE_SERIAL_PORT = 4006;
    private static final int STATUS_SP_START_INF_DATAS_TRANS = 4007;
    private static final int STATUS_SP_START_ECG_DATAS_TRANS = 4008;
    private static final int STATUS_SP_READ_DATAS = 4009;
    private static final int MESSAGE_ERROR_WRITE_SERIAL_PORT = 4010;
    private static final int MESSAGE_ERROR_SP_ANALYSIS_FILE = 4011;
    private static final int MESSAGE_TIMEOUT_SERIAL_PORT = 9001;
    private static final int MESSAGE_RERECEIVE_SP_FILE = 9002;
    private static final int MESSAGE_RETRY_READ_SP_FILE = 9003;

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile SerialPortConnection INSTANCE;
    private Context mContext;
    /**
     * Path and prefix are static, so they stay set between sessions until a setter replaces them.
     */
    private static String mDesSavedFilePath;
    private static String mFileName;
    private String mDesSavedFileName;
    /**
     * Last frame written; the no-response case resends exactly this array, so each write path
     * updates it first.
     */
    private byte[] command = null;
    /**
     * Count of consecutive resends; reset by any response, data head, chunk or end of transfer.
     */
    private int responseTimes = 0;
    private int mFileSize = 0;
    /**
     * Bytes written to the current file so far, compared against mFileSize to decide whether to
     * request another chunk.
     */
    private int mProgress = 0;
    /**
     * Set only after the port opens; a queued write message that finds it false ends the session
     * as a connect failure.
     */
    private boolean isTransmitting = false;
    /**
     * Once true, later error, timeout and analysis messages are ignored, so a finished transfer is
     * not reported as failed.
     */
    private boolean isSuccess = false;
    private IFileImportListener mFileImportListener;

    private SerialPortConnection(Context context) {
        mContext = context;
    }

    /**
     * The context is kept only from the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static SerialPortConnection getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SerialPortConnection.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SerialPortConnection(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 设置保存文件路径
     *
     * @param desSavedFilePath 保存文件路径
     * @return INSTANCE
     */
    public SerialPortConnection setFilePath(String desSavedFilePath) {
        mDesSavedFilePath = desSavedFilePath;
        // Returns the singleton so the setters can be chained before start.
        return INSTANCE;
    }

    /**
     * 设置保存文件名前缀
     *
     * @param fileName 文件名前缀
     * @return INSTANCE
     */
    public SerialPortConnection setPreFileName(String fileName) {
        mFileName = fileName;
        return INSTANCE;
    }

    /**
     * 设置接收文件监听器
     *
     * @param importListener 监听器
     * @return INSTANCE
     */
    public SerialPortConnection setImportListener(IFileImportListener importListener) {
        // Must be set before start, because the open-failure path in start and both end paths call
        // the listener directly.
        mFileImportListener = importListener;
        return INSTANCE;
    }

    /**
     * 开始连接
     */
    public void start() {
        // Both flags are cleared first so a new session does not inherit the state of an earlier
        // one.
        isSuccess = false;
        isTransmitting = false;
        // init hands mHandler to COMConnection, which is how its status messages reach
        // handleMessage.
        boolean connect = COMConnection.getInstance().init(mContext, mHandler).connect();
        if (connect) {
            // Set before the start command is queued, since the write case checks it when the
            // message is handled.
            isTransmitting = true;
            //开始监听消息
            COMConnection.getInstance().startCOMListener();
            //发送开始指令
            customSendMessage(MESSAGE_WRITE_SERIAL_PORT, STATUS_SP_START_INF_DATAS_TRANS, Commands.mSP_StartINFDatasTrans);
            // Registration lets COMConnection pass received chunks to update.
            COMConnection.getInstance().addWatcher(this);
        } else {
            mFileImportListener.result(isSuccess, mContext.getString(R.string.sp_error_open_port));
        }
    }

    /**
     * Posts instead of calling directly, so every step, internal transitions included, runs inside
     * handleMessage in queue order.
     */
    private void customSendMessage(int what, int arg1, Object obj) {
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.arg1 = arg1;
        message.obj = obj;
        mHandler.sendMessage(message);
    }

    /**
     * 传输成功
     */
    private void endSuccessful() {
        // isSuccess is set before closing so error messages still queued are dropped by the
        // !isSuccess guards.
        isSuccess = true;
        endTransfer();
        mFileImportListener.result(isSuccess, "");
    }

    /**
     * 传输失败
     *
     * @param errMsg 错误信息
     */
    private void endFail(String errMsg) {
        isSuccess = false;
        // The link is closed before the listener is told, so the port is already released when the
        // result arrives.
        endTransfer();
        mFileImportListener.result(isSuccess, errMsg);
    }

    /**
     * 结束
     */
    private void endTransfer() {
        // Resetting the counter keeps a later session from starting with used-up resends.
        responseTimes = 0;
        closeConnection();
    }

    /**
     * 关闭连接
     */
    private void closeConnection() {
        // The watcher is removed so this object stops receiving chunks, and then the port is
        // closed.
        if (COMConnection.getInstance() != null) {
            COMConnection.getInstance().removeWatcher(this);
            COMConnection.getInstance().disConnect();
        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * first creates the singleton.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_WRITE_SERIAL_PORT:
                    if (isTransmitting) {
                        // Kept so a no-response resend repeats this frame; setMResponseType passes
                        // the stage in arg1 to COMConnection before the write.
                        command = (byte[]) msg.obj;
                        COMConnection.getInstance().setMResponseType(msg.arg1);
                        COMConnection.getInstance().write(command);
                    } else {
                        endFail(mContext.getString(R.string.device_serial_port_connect_fail));
                    }
                    break;
                case MESSAGE_ERROR_WRITE_SERIAL_PORT:
                    if (!isSuccess) {
                        endFail(mContext.getString(R.string.sp_error_write));
                    }
                    break;
                case MESSAGE_ERROR_OPEN_SERIAL_PORT:
                    if (!isSuccess) {
                        endFail(mContext.getString(R.string.sp_error_open_port));
                    }
                    break;
                case MESSAGE_NORESPONSE_SERIAL_PORT:
                    // Allows three resends: with responseTimes at 0, 1 and 2 the frame is written
                    // again, and the fourth no-response in a row ends with a device error.
                    if (3 > responseTimes) {
                        COMConnection.getInstance().write(command);
                        responseTimes++;
                    } else {
                        endFail(mContext.getString(R.string.sp_error_device_acho));
                    }
                    break;
                case MESSAGE_TIMEOUT_SERIAL_PORT:
                    if (!isSuccess) {
                        endFail(mContext.getString(R.string.sp_error_time_out));
                    }
                    break;
                case MESSAGE_RESPONSE_SERIAL_PORT:
                    // A reply clears the resend count, and arg1 names the stage that was answered.
                    responseTimes = 0;
                    //指示，执行下一步指令，接收数据
                    if (msg.arg1 == STATUS_SP_START_INF_DATAS_TRANS) {
                        // An answer to the INF start triggers the ECG start; an answer to the ECG
                        // start or the read stage ends the session as a success.
                        customSendMessage(MESSAGE_WRITE_SERIAL_PORT, STATUS_SP_START_ECG_DATAS_TRANS, Commands.mSP_StartECGDatasTrans);
                    } else if (msg.arg1 == STATUS_SP_START_ECG_DATAS_TRANS) {
                        endSuccessful();
                    } else if (msg.arg1 == STATUS_SP_READ_DATAS) {
                        endSuccessful();
                    }
                    break;
                case MESSAGE_SP_ANALYSIS_FILE_HEAD:
                    responseTimes = 0;
                    byte[] fileSizeBytes = (byte[]) msg.obj;
                    // Size announced by the device, which update later compares against
                    // accumulated progress.
                    mFileSize = MathUtil.bytes2Int(fileSizeBytes);
                    //数据大小为0则为没有数据
                    if (mFileSize > 0) {
                        mProgress = 0;
                        // arg1 is passed to getFileNameSuf to build the suffix appended to the
                        // prefix.
                        mDesSavedFileName = mFileName + FileUtil.getFileNameSuf(msg.arg1);
                        try {
                            FileUtil.createFile(mDesSavedFilePath, mDesSavedFileName);
                            // Progress restarts at zero, and the first chunk is requested only
                            // after the file exists; if creating it fails, the session ends with
                            // the exception message.
                            command = Commands.mSP_ReadData;
                            COMConnection.getInstance().write(command);
                        } catch (IOException e) {
                            e.printStackTrace();
                            endFail(e.getMessage());
                        }
                    } else {
                        // A zero or negative size is treated as if the stage had been answered, so
                        // an empty stage moves straight to the next command or to success.
                        customSendMessage(MESSAGE_RESPONSE_SERIAL_PORT, msg.arg1, null);
                    }
                    break;
                case MESSAGE_ERROR_SP_ANALYSIS_FILE:
                    if (!isSuccess) {
                        endFail((String) msg.obj);
                    }
                    break;
                case MESSAGE_RERECEIVE_SP_FILE:
                    //重新接收
                    responseTimes = 0;
                    // Rereceive resets the count, then reuses the no-response path, so the reread
                    // frame is written once and counted as the first resend.
                    command = Commands.mSP_ReReadData;
                    customSendMessage(MESSAGE_NORESPONSE_SERIAL_PORT, 0, null);
                    break;
                case MESSAGE_RETRY_READ_SP_FILE:
                    //重新请求数据包，不重置重试次数
                    command = Commands.mSP_ReReadData;
                    // Unlike rereceive, this keeps the count, so repeated retries share the
                    // three-resend limit and can end the session; that case never reads arg1.
                    customSendMessage(MESSAGE_NORESPONSE_SERIAL_PORT, -1, null);
                    break;
                case MESSAGE_END_RECEIVE_SP_FILE:
                    // Stored in command so a missing reply to the end frame is resent by the
                    // no-response case.
                    command = Commands.mSP_EndDatasTrans;
                    COMConnection.getInstance().write(command);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called by COMConnection with each received chunk. For example, with mFileSize 1000 and
     * 256-byte chunks, progress runs 256, 512, 768, 1024; the first three trigger another read
     * request, and the fourth reaches the size and posts the end message.
     */
    @Override
    public void update(byte[] buffer) {
        // Any incoming chunk counts as a response, so the resend count is cleared.
        responseTimes = 0;
        try {
            FileUtil.writeFile(buffer, mDesSavedFilePath, mDesSavedFileName);
            mProgress += buffer.length;
            mFileImportListener.progress(mProgress, mFileSize);
            if (mProgress < mFileSize) {
                //请求后续数据
                command = Commands.mSP_ReadData;
                COMConnection.getInstance().write(command);
            } else {
                customSendMessage(MESSAGE_END_RECEIVE_SP_FILE, 0, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The write failure is posted rather than handled here, so endFail runs from
            // handleMessage like the other errors and is skipped if the session already succeeded.
            customSendMessage(MESSAGE_ERROR_SP_ANALYSIS_FILE, 0, e.getMessage());
        }
    }
}
