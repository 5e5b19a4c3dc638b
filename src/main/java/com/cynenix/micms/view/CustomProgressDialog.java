/*
 * Shows a non-cancelable progress dialog that runs a three-stage data import over a serial port
 * and writes each received block to a file. show() connects on an IO thread, registers the dialog
 * as the connection's watcher and posts the first start command. From then on mHandler acts as a
 * state machine fed by message codes, chaining the start commands through the response types 4007,
 * 4008 and 4009. In each stage a size report creates a file and requests data, and update()
 * appends each block, moves the bar and asks for more until the size is reached. createDialog must
 * run before show(), because it fills the static views, save path and name prefix.
 */
package com.cynenix.micms.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cynenix.micms.R;
import com.cynenix.micms.connection.COMConnection;
import com.cynenix.micms.connection.devices.Commands;
import com.cynenix.micms.interfaces.ICOMWatcher;
import com.cynenix.micms.utils.FileUtil;
import com.cynenix.micms.utils.MathUtil;
import com.cynenix.micms.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.util.AppendOnlyLinkedArrayList;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * 自定义导入连接进度Dialog
 */
public class CustomProgressDialog extends Dialog implements ICOMWatcher {

    private Context mContext = null;
    /**
     * Holds the dialog most recently built by createDialog; the setters return it and the static
     * views belong to it, so a second createDialog call redirects them all to the new dialog.
     */
    private static CustomProgressDialog mInstance = null;

    /**
     * 设备串口连接
     */
    private COMConnection mSerialPortConnection = null;

    /*************************************************获取数据区域*****************************************************/
    private String mDesSavedFileName;
    /**
     * Static, so every instance shares it and each createDialog call overwrites it; show() only
     * attempts a connection when it is non-empty.
     */
    private static String mDesSavedFilePath;

    //文件名字头
    private static String mFileName;

    /**
     * Last command written to the port; the 4002 resend path writes this same array again, so each
     * write path stores its command here first.
     */
    byte[] command = null;
    //重新发送次数，超过3次结束传输
    int responseTimes = 0;

    /*************************************************控件相关属性*****************************************************/
    private static TextView mTitle;
    private static ProgressBar mProgressBar;
    private static TextView mProgressMax;
    private static TextView mPercent;

    /*************************************************导入数据相关属性*****************************************************/
    private int mFileSize = 0;
    /**
     * Bytes received in the current stage; a positive size report resets it to 0, and update()
     * compares it with mFileSize to choose between another read and the end command.
     */
    private int mProgress = 0;

    /**
     * Set only when connect() succeeds; message 4006 checks it before writing any command.
     */
    private boolean isTransmitting = false;

    /*************************************************消息处理*****************************************************/
    //数据传输结果标识
    private boolean isSuccess = false;

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * Builds the dialog at full width and content height, then binds the static views and stores
     * the save path and name prefix that show(), update() and mHandler read later.
     */
    public static CustomProgressDialog createDialog(Context context, String filePath, String fileName) {
        mInstance = new CustomProgressDialog(context, R.style.CustomProgressDialog);
        mInstance.setContentView(R.layout.custom_progress_dialog);
        mInstance.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mTitle = mInstance.findViewById(R.id.progress_dialog_title);
        mProgressBar = mInstance.findViewById(R.id.progress_dialog_progress);
        mProgressMax = mInstance.findViewById(R.id.progress_max);
        mPercent = mInstance.findViewById(R.id.current_percent);

        //初始化数据存储路径及文件名字头--这些对象都是静态对象，所以放到这里初始化
        mDesSavedFilePath = filePath;
        mFileName = fileName;
        return mInstance;
    }

    @Override
    public void show() {
        //默认导入失败
        isSuccess = false;
        // Cancelling is disabled, so only endTransfer or a 4006 without a connection closes the
        // dialog.
        mInstance.setCancelable(false);
        mInstance.setCanceledOnTouchOutside(false);
        super.show();

        // A null or empty save path is filtered out, so no connection is attempted and no command
        // is sent.
        Observable.just(mDesSavedFilePath).subscribeOn(Schedulers.io()).
                filter(new AppendOnlyLinkedArrayList.NonThrowingPredicate<String>() {
                    @Override
                    public boolean test(String str) {
                        return !StringUtil.isEmpty(str);
                    }
                }).doOnNext(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Passing mHandler to the connection lets it post the message codes that the
                // switch below handles.
                mSerialPortConnection = COMConnection.getInstance().init(mContext, mHandler);
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Runs on the IO thread, because no observeOn sits between subscribeOn and
                // subscribe.
                if (mSerialPortConnection.connect()) {
                    isTransmitting = true;

                    // The first start command goes through the handler as message 4006 with
                    // response type 4007; a later 4003 carrying 4007 sends the second start
                    // command with 4008, and one carrying 4008 sends the third with 4009.
                    mSerialPortConnection.startCOMListener();
                    //发送开始命令
                    customSendMessage(4006, 4007, Commands.mSP_StartINFDatasTrans);

                    //设置观察者
                    mSerialPortConnection.addWatcher(CustomProgressDialog.this);
                } else {
                    isTransmitting = false;
                }
            }
        });
    }

    /**
     * 设置自定义的进度对话框标题
     *
     * @param title
     * @return
     */
    public CustomProgressDialog setCustomTitle(String title) {
        mTitle.setText(title);
        return mInstance;
    }

    /**
     * 设置自定义进度条的最大值
     *
     * @param max
     * @return
     */
    public CustomProgressDialog setCustomMax(int max) {
        mProgressBar.setMax(max);
        // Resets the counter text to 0/max without changing the bar's current progress.
        mProgressMax.setText(0 + "/" + max);
        return mInstance;
    }

    /**
     * 设置进度值
     *
     * @param progress
     */
    public void setCustomProgress(int progress) {
        mProgressBar.setProgress(progress);
        int max = mProgressBar.getMax();
        mProgressMax.setText(progress + "/" + max);
        // A max of 0 shows 0% instead of dividing by zero.
        if (max > 0) {
            // Percentage rounded half up to one decimal: 1234 of 5000 gives 24.68, shown as 24.7%.
            float num = (float) progress / (float) max * 100;
            BigDecimal bigDecimal = new BigDecimal(num);
            float decimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            mPercent.setText(decimal + "%");
        } else {
            mPercent.setText(0 + "%");
        }
    }

    /**
     * 返回导入数据结果
     *
     * @return
     */
    public boolean importResult() {
        // True only after the 4009 acknowledgement reached endSuccessful; every call to show()
        // resets it to false.
        return isSuccess;
    }

    /**
     * 自定义发送Handler消息
     *
     * @param what
     * @param arg1
     * @param obj
     */
    private void customSendMessage(int what, int arg1, Object obj) {
        // The message comes from mHandler's pool and is bound to it, so it is handled on
        // mHandler's looper after the messages already queued.
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    private void endSuccessful() {
        isSuccess = true;
        endTransfer();
    }

    /**
     * 导入数据失败
     */
    private void endFail() {
        isSuccess = false;
        endTransfer();
    }

    private void endTransfer() {
        // Resets the retry counter so a later transfer starts with all three resends, then
        // dismisses and releases the port.
        responseTimes = 0;
        this.dismiss();
        //关闭串口连接
        closeConnection();
    }

    private void closeConnection() {
        if (mSerialPortConnection != null) {
            // Detaches this dialog as watcher before disconnecting; the field is then nulled to
            // mark that no connection is open.
            mSerialPortConnection.removeWatcher(this);
            mSerialPortConnection.disConnect();
        }
        mSerialPortConnection = null;
    }

    @Override
    public void update(byte[] data) {
        // Any received data counts as a reply, so the retry counter starts over.
        responseTimes = 0;
        // Appends the block to the current stage file on an IO thread, updates the bar on the main
        // thread, then on IO either requests the next block or posts 4005 for the end command.
        // Example: with mFileSize 1000 and 256-byte blocks, the fourth block brings mProgress to
        // 1024, which is not below 1000, so the stage ends.
        Observable.just(data).subscribeOn(Schedulers.io()).map(new Function<byte[], Integer>() {
            @Override
            public Integer apply(byte[] bytes) throws Exception {
                FileUtil.writeFile(bytes, mDesSavedFilePath, mDesSavedFileName);

                mProgress += bytes.length;
                return mProgress;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                setCustomProgress(mProgress);
            }
        }).observeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer progress) {
                if (progress < mFileSize) {
                    command = Commands.mSP_ReadData;
                    mSerialPortConnection.write(command);
                } else {
                    //结束传输
                    customSendMessage(4005, 0, null);
                }
            }
        });
    }

    /**
     * handler 接受COM口返回的信息
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Write failure: once the import has succeeded it is ignored; otherwise an error
                // is shown and the import ends as failed.
                case 4010:
                    //写串口失败
                    if (!isSuccess) {
                        Toast.makeText(mContext, mContext.getString(R.string.sp_error_write), Toast.LENGTH_SHORT).show();
                        endFail();
                    }
                    break;
                // Port-open failure, handled like a write failure.
                case 4001:
                    //打开串口失败
                    if (!isSuccess) {
                        Toast.makeText(mContext, mContext.getString(R.string.sp_error_open_port), Toast.LENGTH_SHORT).show();
                        endFail();
                    }
                    break;
                case 4002:
                    //如果重发超过3次，结束发送，数据传输失败
                    if (3 > responseTimes) {
                        //重发COM
                        mSerialPortConnection.write(command);
                        ++responseTimes;
                    } else {
                        //结束发送，数据传输失败
                        endFail();
                    }
                    break;
                // arg1 names the finished stage: 4007 starts the second stage, 4008 the third, and
                // 4009 completes the import.
                case 4003:
                    //重发计数器设置为0
                    responseTimes = 0;
                    if (msg.arg1 == 4007) {
                        customSendMessage(4006, 4008, Commands.mSP_StartECGDatasTrans);
                    } else if (msg.arg1 == 4008) {
                        customSendMessage(4006, 4009, Commands.mSP_StartStepCounterDatasTrans);
                    } else if (msg.arg1 == 4009) {
                        //全部传输完成，数据传输成功
                        endSuccessful();
                    }
                    break;
                // obj holds the size bytes and arg1 the stage. A positive size resets progress,
                // updates the bar and names the file on the main thread, then creates the file and
                // requests the first block on a computation thread. A size of 0 or less is handled
                // like an acknowledgement of stage arg1, which moves on to the next stage.
                case 4004:
                    //收到文件大小信息
                    responseTimes = 0;
                    byte[] info = (byte[]) msg.obj;
                    mFileSize = MathUtil.bytes2Int(info);
                    if (mFileSize > 0) {
                        mProgress = 0;

                        Observable.just(msg.arg1).subscribeOn(AndroidSchedulers.mainThread()).
                                map(new Function<Integer, String>() {
                                    @Override
                                    public String apply(Integer integer) throws Exception {
                                        setCustomMax(mFileSize);
                                        setCustomProgress(mProgress);

                                        //文件命名
                                        mDesSavedFileName = mFileName + FileUtil.getFileNameSuf(integer);
                                        return mDesSavedFileName;
                                    }
                                }).observeOn(Schedulers.computation()).
                                subscribe(new Consumer<String>() {
                                    @Override
                                    public void accept(String s) throws Exception {
                                        try {
                                            //创建存放导入数据的文件
                                            FileUtil.createFile(mDesSavedFilePath, mDesSavedFileName);

                                            //请求读取数据
                                            command = Commands.mSP_ReadData;
                                            mSerialPortConnection.write(command);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            //创建文件失败，结束传输
                                            customSendMessage(9001, 0, null);
                                        }
                                    }
                                });
                    } else {
                        customSendMessage(4003, msg.arg1, null);
                    }
                    break;
                // Tells the connection which response type to expect (arg1) before writing;
                // without a connection it only shows a warning and dismisses.
                case 4006:
                    //写入命令
                    if (isTransmitting) {
                        command = (byte[]) msg.obj;
                        mSerialPortConnection.setMResponseType(msg.arg1);
                        mSerialPortConnection.write(command);
                    } else {
                        //请连接串口设备
                        Toast.makeText(mContext, mContext.getString(R.string.device_serial_port_connect_fail),
                                Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                    break;
                // Only writes the end command; the next stage starts only when a later 4003
                // arrives.
                case 4005:
                    //发送结束命令,不需要做其他操作
                    command = Commands.mSP_EndDatasTrans;
                    mSerialPortConnection.write(command);
                    break;
                // File-creation failure; ignored once the import has succeeded.
                case 9001:
                    if (!isSuccess) {
                        endFail();
                    }
                    break;
                // 9002 and 9003 both switch the stored command to the re-read command and then use
                // the 4002 resend path, so they share its limit of three resends.
                case 9002:
                    command = Commands.mSP_ReReadData;
                    customSendMessage(4002, 0, null);
                    break;
                case 9003:
                    command = Commands.mSP_ReReadData;
                    customSendMessage(4002, -1, null);
                    break;
                default:
                    break;
            }
        }
    };
}
