/*
 * Drives a demo screen for one health device, mostly ECG. It reads the device description from the
 * launching Intent and lets the user bind it by Bluetooth scan, QR scan or a web authorization
 * page, then fetches live or stored readings and prints them to an on-screen log. All UI changes
 * go through sendMessage into a main-looper Handler, and the message code picks the action.
 * deviceSn, linkType and isbind are set once in initData; deviceNo is set by bind callbacks,
 * cleared on unbind, and its emptiness gates data queries and unbinding. The activity also listens
 * for the search and user-info dialogs, so their buttons reach onClick beside the page's own.
 */
package cn.jalvovio.demo;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.jalvovio.demo.utils.MyToast;
import cn.jalvovio.demo.utils.NetUtil;
import cn.jalvovio.demo.widget.DatePickerDialog;
import cn.jalvovio.demo.widget.DeviceSearchDialog;
import cn.jalvovio.demo.widget.StringPickerDialog;
import cn.jalvovio.demo.widget.UnbindDeviceDialog;
import cn.jalvovio.demo.widget.UserInfoDialog;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;
import cn.jalvovio.lib.model.BindDeviceBean;
import cn.jalvovio.lib.model.BloodGlucoseBean;
import cn.jalvovio.lib.model.BloodPressureBean;
import cn.jalvovio.lib.model.DataBean;
import cn.jalvovio.lib.model.DeviceBean;
import cn.jalvovio.lib.model.ECGBean;
import cn.jalvovio.lib.model.FetalHeartBean;
import cn.jalvovio.lib.model.FunctionInfoBean;
import cn.jalvovio.lib.model.HeartBean;
import cn.jalvovio.lib.model.SleepBean;
import cn.jalvovio.lib.model.SleepProBean;
import cn.jalvovio.lib.model.SlimmingBean;
import cn.jalvovio.lib.model.Spo2Bean;
import cn.jalvovio.lib.model.SportBean;
import cn.jalvovio.lib.model.TemperatureBean;
import cn.jalvovio.lib.model.UrinalysisBean;

import com.torvolio.ecgcard.algorithm.bean.RealECGData;
import com.torvolio.view.EcgRealTimeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 心电设备页面
 */

public class EcgDeviceActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Taken from the runtime class, so the log tag is the simple name of whatever concrete class
     * is running, not a fixed string.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * btnBind is shown or hidden by handler messages 4 and 3. On the "my devices" path with link
     * type 3 its label is changed to "开始测量".
     */
    protected Button btnBind;
    /**
     * Both data buttons start disabled by message 4 and are enabled only by message 3, the bound
     * state.
     */
    protected Button btn_get_last_data;
    protected Button btn_get_history_data;
    protected TextView btnUnbind;
    /**
     * Shows the whole accumulated log string. Handler message 1 rewrites it each time with the
     * newest line on top.
     */
    protected TextView tvLog;
    protected TextView tvDeviceName;
    protected TextView tvDeviceDesc;

    /**
     * Request code for CaptureActivity. onActivityResult acts on it only when the result code is
     * 1.
     */
    private static final int RESULT_CODE_SCAN_CODE = 1001;
    /**
     * Request code for the web authorization page. onActivityResult acts on it only when the
     * result code is 2.
     */
    protected final int AUTH2RESULT = 1002;

    // 心电设备参数
    private SurfaceView mSurfaceView;//wave_draw_sv
    /**
     * Looked up and made visible only for one driver in initData. The code-13 branch in
     * getBleDeviceData draws into it.
     */
    private EcgRealTimeView ecgView;
    /**
     * Profile defaults. They seed the user-info dialog and are packed into the map sent to
     * fetchBLEConnect when the dialog is confirmed. ecgTime is refreshed from the dialog at that
     * point and passed straight to the SDK.
     */
    private int userSex = 0, userHeight = 170, userWeight = 60, ecgTime = 30, time = 0;
    /**
     * Default birthday. getCurrentData restores this same value whenever the field has become
     * empty.
     */
    private String userBirthday = "1995-01-01";
    /**
     * Filled in initData so that index i holds the string of i+1. The height picker relies on this
     * when it converts a chosen string back into a number by position.
     */
    private ArrayList<String> heightData = new ArrayList<>();
    private ArrayList<String> weightData = new ArrayList<>();

    protected String deviceId;//设备id
    protected String deviceSn;//设备说明码
    protected String connectName;//设备驱动名（DeviceType 名称）
    protected String log = "";
    /**
     * Its emptiness, tested with TextUtils.isEmpty, is the bound check in getDeviceData and
     * unBindDevice. It is filled from the bind, check and authorization results and set to ""
     * after a successful unbind.
     */
    protected String deviceNo;//绑定状态：空为未绑定 非空为绑定
    /**
     * Selects the branch in onClick for btn_bind. Only value 1 leads to a binding flow; values 2
     * to 4 only write a log line.
     */
    protected int isbind = 1;//绑定状态：1.待绑定 2.不需绑定 3.即将上线 4.已下线
    /**
     * Chooses both the binding route in onClick and the data route in getDeviceData. Only value 1
     * makes the disconnect button visible in the bound state.
     */
    protected int linkType = 1;//连接方式：1.蓝牙 2.二维码 3.h5授权 4.wifi
    protected int plat = 1;//绑定平台
    /**
     * Read in showDataDialog: with type 1, a true value turns on the 90-day time range for the API
     * query.
     */
    protected boolean isAleardyBind = false;//是否当前页面展示是从我的设备进来的（false代表是调用设备搜索页面进来的）
    /**
     * Shared formatter that turns epoch-millisecond values into "yyyy-MM-dd HH:mm:ss" text for
     * every timestamp written to the log.
     */
    protected SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    protected Button check_connect;
    protected Button btnDisBle;

    /**
     * Function list copied from the launching bean. Its order sets the order of the data-type
     * menu, and its ids decide whether a Bluetooth fetch first asks for user information.
     */
    List<FunctionInfoBean> function_info;

    /**
     * Latest Bluetooth scan result, stored by handler message 5. onItemClick reads the "mac" entry
     * of the tapped row from it.
     */
    private ArrayList<HashMap<String, String>> arraylist;

    /**
     * One progress dialog reused for every API query. It is shown when a data type is chosen and
     * dismissed in both the success and the error callbacks.
     */
    private ProgressDialog dialog;
    private UnbindDeviceDialog unbindDeviceDialog;
    private DeviceSearchDialog deviceSearchDialog;
    private Dialog alertDialog;
    private UserInfoDialog userInfoDialog;
    private ImageView back;

    /**
     * Bound to the main looper, so every message sent through sendMessage is handled on the UI
     * thread, whatever thread the SDK callback that sent it ran on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.e(TAG, "handleMessage: " + msg.toString());
            switch (msg.what) {
                // Long toast of msg.obj as text. The unbind success path uses it just before the
                // activity finishes.
                case 0:
                    Toast.makeText(EcgDeviceActivity.this, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
                    break;
                case 1://打印log
                    // Prepends rather than appends. With log "a" and a new message "b" the result
                    // is "b\na", so the latest line stays at the top.
                    log = msg.obj + "\n" + log;
                    tvLog.setText(log);
                    break;
                case 2://二维码扫描
                    // The serial number travels to the scanner as the "device_sn" extra. The scan
                    // result comes back through onActivityResult with RESULT_CODE_SCAN_CODE.
                    Intent intent = new Intent(EcgDeviceActivity.this, CaptureActivity.class);
                    intent.putExtra("device_sn", String.valueOf(msg.obj));
                    startActivityForResult(intent, RESULT_CODE_SCAN_CODE);
                    break;
                case 3://设备已绑定成功
                    // Bound state: the bind button is hidden and both data buttons are enabled.
                    btnBind.setVisibility(View.GONE);
                    btn_get_last_data.setEnabled(true);
                    btn_get_history_data.setEnabled(true);
                    // The disconnect button only means something for Bluetooth devices, so only
                    // link type 1 shows it.
                    if (linkType == 1) {
                        btnDisBle.setVisibility(View.VISIBLE);
                        btnDisBle.setEnabled(true);
                    }
                    break;
                case 4://未绑定 修改绑定ui
                    // Unbound state, the reverse of case 3. The disconnect button is both hidden
                    // and disabled.
                    btnBind.setVisibility(View.VISIBLE);
                    btn_get_last_data.setEnabled(false);
                    btn_get_history_data.setEnabled(false);
                    btnDisBle.setVisibility(View.GONE);
                    btnDisBle.setEnabled(false);
                    break;
                case 5:
                    // The scan result is stored before the dialog check, so onItemClick can still
                    // index it by position.
                    arraylist = (ArrayList<HashMap<String, String>>) msg.obj;
                    // A null dialog means the user already cancelled the search (the cancel branch
                    // nulls the field). The late result then only updates arraylist and nothing is
                    // shown.
                    if (deviceSearchDialog != null) {
                        deviceSearchDialog.setReslutData(arraylist);
                        // An empty scan result closes the search dialog and shows a short toast
                        // instead of an empty list.
                        if (arraylist.size() <= 0) {
                            MyToast.showToast(EcgDeviceActivity.this, "未扫描到设备");
                            if (deviceSearchDialog != null) {
                                deviceSearchDialog.dismiss();
                            }
                        }
                    } else {
                        return;
                    }
                    break;
                case 6:
                    // msg.obj here is the device number the bind check reported as bound by
                    // someone else.
                    String device_no = String.valueOf(msg.obj);
                    alertDialog = new AlertDialog.Builder(EcgDeviceActivity.this)
                            .setTitle("检查绑定")
                            .setMessage("设备已被其他人绑定")
                            .setNegativeButton("绑定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.e(TAG, "handleMessage: " + msg.obj);
                                    // Choosing "绑定" binds anyway, using the page's own deviceSn
                                    // field together with the device number carried by this
                                    // message.
                                    bindDevice(deviceSn, device_no);
                                    alertDialog.dismiss();
                                }
                            })
                            .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            })
                            .create();
                    alertDialog.show();
                    break;
            }
        }
    };

    /**
     * initView must run before initData, because initData writes into the text views and buttons
     * that initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ecg_device);
        initView();
        initData();
    }

    /**
     * Looks up every page control and registers the activity as its click listener, so all taps
     * arrive in onClick. It also creates the single progress dialog reused by API queries.
     */
    private void initView() {
        tvDeviceName = findViewById(R.id.tv_device_name);
        tvDeviceDesc = findViewById(R.id.tv_device_desc);
        btnBind = findViewById(R.id.btn_bind);
        btnBind.setOnClickListener(this);
        btn_get_last_data = findViewById(R.id.btn_get_last_data);
        btn_get_last_data.setOnClickListener(this);
        btn_get_history_data = findViewById(R.id.btn_get_history_data);
        btn_get_history_data.setOnClickListener(this);
        tvLog = findViewById(R.id.tv_log);
        btnUnbind = findViewById(R.id.btn_unbind);
        btnUnbind.setOnClickListener(this);
        btnDisBle = findViewById(R.id.btn_dis_ble);
        btnDisBle.setOnClickListener(this);
        check_connect = findViewById(R.id.check_connect);
        check_connect.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        dialog = new ProgressDialog(this);
    }

    /**
     * Fills the device fields from one of two Intent extras. "deviceBean" means the page was
     * opened from device search and the device is not yet bound. Otherwise "bindDeviceBean" means
     * an already bound device, and its device number, platform and forced isbind=1 are taken as
     * well.
     */
    private void initData() {
        Intent intent = getIntent();
        // The parcelable beans are SDK classes, so the extras are unmarshalled with the class
        // loader of the SDK manager's class before getParcelableExtra is called.
        intent.setExtrasClassLoader(MiaoApplication.getMiaoHealthManager().getClass().getClassLoader());
        String logo;
        if (intent.hasExtra("deviceBean")) {
            // Search path: deviceNo stays unset, so the data buttons stay disabled until a bind
            // succeeds.
            isAleardyBind = false;
            DeviceBean deviceBean = intent.getParcelableExtra("deviceBean");
            deviceId = deviceBean.getDevcieId();
            deviceSn = deviceBean.getDevice_sn();
            connectName = deviceBean.getConnect_name();
            linkType = deviceBean.getLink_type();
            isbind = deviceBean.getIsbind();
            tvDeviceName.setText(deviceBean.getDevice_name());
            int link_type = deviceBean.getLink_type();
            // Link types 1, 2 and 3 each get a label. Type 4 leaves the description text
            // unchanged.
            if (link_type == 1) {
                tvDeviceDesc.setText("蓝牙设备");
            } else if (link_type == 2) {
                tvDeviceDesc.setText("二维码设备");
            } else if (link_type == 3) {
                tvDeviceDesc.setText("API设备");
            }
            //功能信息
            function_info = deviceBean.getFunction_info();
            logo = deviceBean.getLogo();
            // Queues the unbound UI state; it runs after onCreate returns, on the main looper.
            sendMessage(4, "");
        } else {
            // "My devices" path: the device number is already known, so this path ends by queuing
            // the bound UI state.
            isAleardyBind = true;
            BindDeviceBean bindDeviceBean = intent.getParcelableExtra("bindDeviceBean");
            deviceId = bindDeviceBean.getDevcieId();
            deviceSn = bindDeviceBean.getDevice_sn();
            connectName = bindDeviceBean.getConnect_name();
            deviceNo = bindDeviceBean.getDevice_no();
            linkType = bindDeviceBean.getLink_type();
            // Forced to 1 here instead of read from the bean, so the bind button on this path
            // always takes the pending-bind branch.
            isbind = 1;
            plat = bindDeviceBean.getPlat();
            tvDeviceName.setText(bindDeviceBean.getDevice_name());
            int link_type = bindDeviceBean.getLink_type();
            if (link_type == 1) {
                tvDeviceDesc.setText("蓝牙设备");
            } else if (link_type == 2) {
                tvDeviceDesc.setText("二维码设备");
            } else if (link_type == 3) {
                tvDeviceDesc.setText("API设备");
                btnBind.setText("开始测量");
            }
            //功能信息
            function_info = bindDeviceBean.getFunction_info();
            logo = bindDeviceBean.getLogo();
            // Queues the bound UI state (message 3).
            sendMessage(3, "");
        }
        // The device picks the ECG renderer. For sn RUIKANG_ECG the SDK draws into the SurfaceView.
        // For the KAPAQI_ECG_BT driver the page draws into ecgView from the real-time frames with
        // code 13. Otherwise mSurfaceView stays null, and that null is what gets passed to
        // fetchBLEConnect.
        if ("RUIKANG_ECG".equals(deviceSn)) {
            //获取控件实例
            mSurfaceView = (SurfaceView) findViewById(R.id.wave_draw_sv);
            mSurfaceView.setVisibility(View.VISIBLE);
            MiaoApplication.getMiaoHealthManager().initRuiKangEcgDevice(deviceId, this, mSurfaceView);
        } else if ("KAPAQI_ECG_BT".equals(connectName)) {
           // Looks up the live ECG view and makes it visible.
           ecgView = findViewById(R.id.id_ecg_view);
           ecgView.setVisibility(View.VISIBLE);
        }

        TextUtils.isEmpty(logo);

        //log构建
        Log.e(TAG, "initData: " + linkType + " " + deviceNo);

        /** Demo 身高样例数据 1-250 */
        for (int i = 1; i <= 250; i++) {
            // Index i-1 holds the text of i, for example index 169 holds "170". Pickers therefore
            // select value-1 and map a chosen position p back to p+1.
            heightData.add(String.valueOf(i));
        }
        /** Demo 体重样例数据 1-250 */
        for (int j = 1; j <= 250; j++) {
            weightData.add(String.valueOf(j));
        }
    }

    /**
     * One dispatcher for the page buttons and for controls inside DeviceSearchDialog and
     * UserInfoDialog, which receive this activity as their listener. The unbind dialog uses the
     * same button ids but has its own listener, so its taps never reach this method.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bind) {
            switch (isbind) {
                case 1://待绑定
                    switch (linkType) {
                        case 1://蓝牙 设备驱动
                            // The activity is passed as the dialog's click and item listener. The
                            // scan starts right after the dialog appears, and its results come
                            // back as handler message 5.
                            deviceSearchDialog = new DeviceSearchDialog(this, this, this);
                            deviceSearchDialog.show();
                            Log.i(TAG, "deviceSn===" + deviceSn);

                            scanBLEDevice(deviceId, deviceSn);
                            break;
                        case 2://扫描二维码
                            // Both messages go to the same queue, so the log line is written
                            // before CaptureActivity is launched.
                            sendMessage(1, "扫描二维码");
                            sendMessage(2, deviceSn);
                            break;
                        case 3://h5授权
                            sendMessage(1, "开始授权");
                            // The binding result of the web page comes back in onActivityResult
                            // under AUTH2RESULT.
                            startAuth2Activity(deviceSn);
                            break;
                        case 4://wifi
                            sendMessage(1, "开始扫描wifi");
                            sendMessage(7, null);
                            break;
                    }
                    break;
                case 2://不需绑定
                    sendMessage(1, "设备不支持绑定");
                    break;
                case 3://即将上线
                    sendMessage(1, "设备即将上线");
                    break;
                case 4://已下线
                    sendMessage(1, "设备下线");
                    break;
            }
        } else if (v.getId() == R.id.btn_get_last_data) {
            //获取设备最新数据
            sendMessage(1, "获取当前数据");
            // getDeviceData refuses to fetch while deviceNo is empty and writes "请绑定后再获取数据" to the
            // log instead.
            getDeviceData(deviceId, deviceSn, deviceNo);
        } else if (v.getId() == R.id.btn_get_history_data) {
            // Only the stored string is reset. The view shows the cleared log when the next
            // message-1 line is rendered, which the following call does.
            clearLog();
            //获取设备历史数据
            sendMessage(1, "获取历史数据");
            // Type 2 makes showDataDialog query the last 90 days for the chosen data type.
            showDataDialog(2, deviceSn, deviceNo);
        } else if (v.getId() == R.id.btn_unbind) {
            //解绑
            if (unbindDeviceDialog == null) {
                // Created once and reused on later taps. Confirming calls unBindDevice with the
                // current deviceSn and deviceNo; cancelling just closes the dialog.
                unbindDeviceDialog = new UnbindDeviceDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view.getId() == R.id.button_sure) {
                            if (unbindDeviceDialog != null) {
                                unbindDeviceDialog.dismiss();
                            }
                            unBindDevice(deviceSn, deviceNo);
                        } else if (view.getId() == R.id.button_cancel) {
                            if (unbindDeviceDialog != null) {
                                unbindDeviceDialog.dismiss();
                            }
                        }
                    }
                });
            }
            unbindDeviceDialog.show();
            // The title type is set after show(), on every tap.
            unbindDeviceDialog.setTitleType(2);
        } else if (v.getId() == R.id.btn_dis_ble) {
            // Returns quietly when the SDK manager is not available.
            if (MiaoApplication.getMiaoHealthManager() == null) {
                return;
            }
            //断开连接
            MiaoApplication.getMiaoHealthManager().disConnectAll();
        } else if (v.getId() == R.id.check_connect) {
            if (MiaoApplication.getMiaoHealthManager() == null) {
                return;
            }
            //查询连接状态
            checkDeviceConnectStatus(deviceId);
        } else if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.button_cancel) {//取消蓝牙
            // Cancel in the search dialog also stops the SDK scan. Nulling the field makes handler
            // message 5 ignore any result that arrives afterwards.
            if (deviceSearchDialog != null) {
                deviceSearchDialog.dismiss();
                deviceSearchDialog = null;
                //停止蓝牙扫描
                MiaoApplication.getMiaoHealthManager().stopScanBLEDevice();
            }
        } else if (v.getId() == R.id.button_sure) {
            // Confirm in the user-info dialog. The profile map uses the keys sex, birthday, height
            // and weight; the numbers are boxed Integers and the birthday is a string.
            HashMap<String, Object> hashMap = new HashMap<>();
            Log.i(TAG, "userSex=====" + userSex);
            // If userInfoDialog were null, reading ecgTime would throw. The catch then leaves
            // ecgTime at its previous value (30 by default), and the fetch still starts with the
            // map built so far.
            try {
                hashMap.put("sex", userSex);
                hashMap.put("birthday", userBirthday);
                hashMap.put("height", userHeight);
                hashMap.put("weight", userWeight);
                ecgTime = userInfoDialog.getEcgTime();
                Log.i(TAG, "ecgTime === " + ecgTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            getBleDeviceData(deviceId, deviceSn, deviceNo, hashMap);
            // The fetch is started before the dialog is dismissed.
            if (userInfoDialog != null) userInfoDialog.dismiss();
        } else if (v.getId() == R.id.et_dialog_age) {
            //出生年月日
            DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
            builder.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
                @Override
                public void onDateSelected(int[] ints) {
                    userBirthday = ints[0] + "-" + String.format("%02d", ints[1]) + "-" + String.format("%02d", ints[2]);
                    // This second assignment is the value kept, without zero padding: {1995, 1, 1}
                    // becomes "1995-1-1".
                    userBirthday = ints[0] + "-" + ints[1] + "-" + ints[2];
                    if (userInfoDialog != null) userInfoDialog.setBirthday(userBirthday);
                }
            });
            DatePickerDialog birthdayTime = builder.create();
            birthdayTime.show();
        } else if (v.getId() == R.id.et_dialog_height) {
            //成长高度 示例1-250
            StringPickerDialog.Builder builder = new StringPickerDialog.Builder(this)
                    .setData(heightData)
                    .setSelection(userHeight == 0 ? 170 - 1 : userHeight - 1)
                    .setTitle("选择身高")
                    .setOnDataSelectedListener(new StringPickerDialog.OnDataSelectedListener() {
                        @Override
                        public void onDataSelected(String data) {
                            // Maps the chosen string back to a number by position: "175" is found
                            // at i=174, so userHeight becomes 175.
                            for (int i = 0; i < heightData.size(); i++) {
                                if (data.equals(heightData.get(i))) {
                                    userHeight = i + 1;
                                    if (userInfoDialog != null) {
                                        Log.e(TAG, "userInfoDialog: " + userHeight);
                                        userInfoDialog.setHeight(userHeight);
                                    }
                                }
                            }
                        }
                    });
            final StringPickerDialog growthHeight = builder.create();
            growthHeight.show();
        } else if (v.getId() == R.id.et_dialog_weight) {
            //成长体重 示例1-250
            StringPickerDialog.Builder builder = new StringPickerDialog.Builder(this)
                    .setData(weightData)
                    .setSelection(userWeight == 0 ? 60 : userWeight - 1)
                    .setTitle("选择体重")
                    .setOnDataSelectedListener(new StringPickerDialog.OnDataSelectedListener() {
                        @Override
                        public void onDataSelected(String data) {
                            // Same reverse lookup as for height: "72" matches at i=71, so
                            // userWeight becomes 72.
                            for (int i = 0; i < weightData.size(); i++) {
                                if (data.equals(weightData.get(i))) {
                                    userWeight = i + 1;
                                    if (userInfoDialog != null)
                                        userInfoDialog.setWeitht(userWeight);
                                }
                            }
                        }
                    });
            final StringPickerDialog growthWeight = builder.create();
            growthWeight.show();
        }
    }

    /**
     * Wraps a code and payload into a Message for the main-looper handler. Codes 0 to 6 are
     * handled there (toast, log line, QR page, bound UI, unbound UI, scan result, already-bound
     * prompt); other codes fall through the switch without action.
     */
    private void sendMessage(int what, Object messgae) {
        Message handler_message = new Message();
        //各类handler操作
        handler_message.what = what;
        handler_message.obj = messgae;
        handler.sendMessage(handler_message);
    }

    /**
     * Opens the web authorization page with the serial number as "deviceSn". onActivityResult
     * reads the outcome from the "result" extra.
     */
    private void startAuth2Activity(String deviceSn) {
        Intent intent = new Intent(this, TestWebViewActivity.class);
        intent.putExtra("deviceSn", deviceSn);
        startActivityForResult(intent, AUTH2RESULT);
    }

    /**
     * 检查设备绑定
     */
    private void checkDeviceBind(String device_sn, String device_no) {
        sendMessage(1, "开始检测是被是否被绑定...");
        boolean ok = NetUtil.chackNetStatus(this);
        if (!ok) {
            MyToast.showToast(this, "网络连接异常，请稍后再试");
            return;
        }
        MiaoApplication.getMiaoHealthManager().checkDevice(device_sn, device_no,
                new MiaoCheckBindListener() {

                    @Override
                    public void onCheckBindRespone(int status) {
                        switch (status) {
                            case 1:
                                sendMessage(1, "设备未被绑定");
                                //未被绑定 则进行绑定
                                bindDevice(device_sn, device_no);
                                break;
                            case 2:
                                //被其他人绑定了
                                sendMessage(1, "设备已被其他人绑定");
                                sendMessage(6, device_no);
                                break;
                            case 3:
                                sendMessage(1, "设备已被自己绑定");
                                // The scanned or selected number becomes the page's device number,
                                // which enables data queries and unbinding.
                                deviceNo = device_no;
                                sendMessage(3, "");
                                break;
                        }
                        // Runs after any status, including values outside 1 to 3, so each check
                        // ends with a divider line.
                        setDivision();
                    }


                    @Override
                    public void onError(int code, String message) {
                        sendMessage(1, "检查绑定失败 code：" + code + " msg:" + message);
                        setDivision();
                    }
                });
    }

    /**
     * 设备绑定
     *
     */
    private void bindDevice(String device_sn, String device_no) {
        sendMessage(1, "开始绑定设备...");
        boolean ok = NetUtil.chackNetStatus(this);
        if (!ok) {
            MyToast.showToast(this, "网络连接异常，请稍后再试");
            return;
        }
        MiaoApplication.getMiaoHealthManager().bindDevice(device_sn, device_no, new MiaoBindListener() {

            @Override
            public void onBindDeviceSuccess(String deviceNumber) {
                deviceNo = deviceNumber;
                sendMessage(1, "绑定成功 " + deviceNumber);
                setDivision();
                sendMessage(3, "");
            }


            @Override
            public void onError(int code, String message) {
                sendMessage(1, "绑定失败 code：" + code + " msg:" + message);
                setDivision();
            }
        });
    }

    /**
     * 解绑设备
     *
     */
    private void unBindDevice(String device_sn, String device_no) {
        // Unbinding needs a known device number. With none it only logs "设备未绑定" and never calls
        // the SDK.
        if (!TextUtils.isEmpty(device_no)) {

            sendMessage(1, "开始解绑设备...");
            MiaoApplication.getMiaoHealthManager().unbindDevice(device_sn, device_no, new MiaoUnBindListener() {
                        @Override
                        public void onUnBindResponse(int status) {
                            if (status == 1) {
                                // Cleared before the activity finishes. The toast is queued
                                // through the handler, and then finish() closes the page.
                                deviceNo = "";
                                sendMessage(0, "设备解除绑定成功");
                                finish();
                            } else {
                                sendMessage(1, "设备解除绑定失败");
                            }
                            setDivision();
                        }

                        @Override
                        public void onError(int code, String message) {
                            sendMessage(1, "解除绑定失败 code：" + code + " msg:" + message);
                            setDivision();
                        }


                    }
            );

        } else {
            sendMessage(1, "设备未绑定");
            setDivision();
        }
    }

    /**
     * 扫描蓝牙设备
     *
     */

    private void scanBLEDevice(String deviceId, String deviceSn) {
        // Scans with the device id, the serial number and the fixed value 10000L. The listener
        // forwards the result list unchanged as message 5.
        MiaoApplication.getMiaoHealthManager().scanBLEDevice(deviceId, deviceSn, 10000L, new MiaoScanBleListener() {
            @Override
            public void onScanbleResponse(ArrayList<HashMap<String, String>> arraylist) {
                sendMessage(5, arraylist);
            }
        });

    }

    /**
     * 检查设备连接状态
     *
     */
    private void checkDeviceConnectStatus(String deviceId) {
        // checkDeviceConnect is called synchronously while the log line is built, so its return
        // value is printed directly.
        sendMessage(1, "开始检查连接状态...");
        sendMessage(1, "连接状态..." + MiaoApplication.getMiaoHealthManager().checkDeviceConnect(deviceId));
    }

    /**
     * 获取蓝牙设备数据
     */
    private void getBleDeviceData(String deviceId, String device_sn, String device_no, HashMap hashMap) {
        clearLog();
        sendMessage(1, "开始连接蓝牙获取数据..." + deviceId);
        setDivision();
        MiaoApplication.getMiaoHealthManager().fetchBLEConnect(deviceId, device_sn, device_no, hashMap, ecgTime, this, mSurfaceView, new MiaoConnectBleListener() {

            @Override
            public void onBleStatusChange(int code, String msg) {
                sendMessage(1, "蓝牙状态改变 code：" + code + " msg:" + msg);
                // Status codes 5 and 2 also close the current log section with a divider.
                if (code == 5 || code == 2) {
                    setDivision();
                }
            }

            @Override
            public void onBleDeviceMsg(int code, Object msg) {
                sendMessage(1, code + " : " + msg);
                // Code 13 carries a RealECGData frame. Its samples are appended to ecgView, and
                // drawing is started once, on the first frame that finds the view not running.
                if (code == 13) {
                    if (msg != null) {
                        RealECGData currentData = (RealECGData) msg;
                        ecgView.addEcgData(currentData.ecgData);
                        if (!ecgView.isRunning()) ecgView.startDrawWave();
                        Log.i(TAG, "currentData===" + currentData);
                    }
                }
            }

            @Override
            public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataType, T bleDataBean) {
                Log.i(TAG, "onBleDataResponse===" + dataType + "    bleDataBean===" + bleDataBean);
                if (dataType == DataTypeEnum.DATA_BLOOD_GLUCOSE) {
                    BloodGlucoseBean glucoseBean = (BloodGlucoseBean) bleDataBean;
                    if (glucoseBean != null) {
                        sendMessage(1, "血糖值： " + glucoseBean.getGlucose_value());
                    } else {
                        sendMessage(1, "获取血糖数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_TEMPERATURE) {
                    TemperatureBean temperatureBean = (TemperatureBean) bleDataBean;
                    if (temperatureBean != null) {
                        sendMessage(1, "体温: " + temperatureBean.getTemperature());
                    } else {
                        sendMessage(1, "获取蓝牙体温数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_SLIMMING) {
                    SlimmingBean slimmingBean = (SlimmingBean) bleDataBean;
                    if (slimmingBean != null) {
                        sendMessage(1, "体重:"
                                + slimmingBean.getWeight() + "kg"
                                + "\n体脂率:" + slimmingBean.getFat_ratio() + "%"
                                + "\n肌肉量:" + slimmingBean.getMuscle() + "kg"
                                + "\n骨重:" + slimmingBean.getBone_mass() + "kg"
                                + "\n基础代谢:" + slimmingBean.getMetabolism() + "kcal"
                                + "\n体水分:" + slimmingBean.getMoisture() + "%"
                                + "\nbmi:" + slimmingBean.getBmi());
                    } else {
                        sendMessage(1, "获取蓝牙瘦身数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_BLOOD_PRESSURE) {
                    BloodPressureBean bloodPressureBean = (BloodPressureBean) bleDataBean;
                    if (bloodPressureBean != null) {
                        sendMessage(1, "高压:" + bloodPressureBean.getHigh_press() + "\n低压:" + bloodPressureBean.getLow_press() + "\n心率：" + bloodPressureBean.getHeart_rate());
                    } else {
                        sendMessage(1, "获取蓝血压瘦身数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_SLEEP) {
                    SleepBean sleepBean = (SleepBean) bleDataBean;
                    if (sleepBean != null) {
                        // Start and end are epoch-millisecond values held as strings, parsed with
                        // Long.parseLong. An empty string is shown as "0" instead of a date.
                        String startTime = TextUtils.isEmpty(sleepBean.getStart_at()) ? "0" : format.format(new Date(Long.parseLong(sleepBean.getStart_at())));
                        String endTime = TextUtils.isEmpty(sleepBean.getEnd_at()) ? "0" : format.format(new Date(Long.parseLong(sleepBean.getEnd_at())));
                        sendMessage(1, "有效睡眠:" + sleepBean.getEffect_duration()
                                + "秒\n总睡眠:" + sleepBean.getDuration()
                                + "秒\n深睡:" + sleepBean.getDeep_time()
                                + "秒\n浅睡:" + sleepBean.getLight_time()
                                + "秒\n开始时间:" + startTime
                                + "\n结束时间:" + endTime);
                    } else {
                        sendMessage(1, "获取蓝牙睡眠数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_SPORT) {
                    SportBean sportBean = (SportBean) bleDataBean;
                    if (sportBean != null) {
                        sendMessage(1, "步数:" + sportBean.getSteps()
                                + "步\n卡路里:" + sportBean.getCalories()
                                + "Kcal\n距离里:" + sportBean.getDistance()
                                + "米\n时间:" + sportBean.getDate_time());
                    } else {
                        sendMessage(1, "获取蓝牙运动数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_HEART) {
                    HeartBean sportBean = (HeartBean) bleDataBean;
                    if (sportBean != null) {
                        sendMessage(1, "心率:" + sportBean.getHeart_rate() + "\n呼吸:" + sportBean.getBreath_times());
                    } else {
                        sendMessage(1, "获取蓝牙瘦心率数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_SPO2) {
                    Spo2Bean sportBean = (Spo2Bean) bleDataBean;
                    if (sportBean != null) {
                        sendMessage(1, "血氧:" + sportBean.getBlood_oxygen() + "\n心率:" + sportBean.getHeart_rate());
                    } else {
                        sendMessage(1, "获取蓝牙血氧数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_SLEEP_PRO) {
                    SleepProBean sleepProBean = (SleepProBean) bleDataBean;
                    // The detailed sleep report is formatted by the shared helper that the API
                    // path also uses.
                    showSleepPorData(sleepProBean);
                } else if (dataType == DataTypeEnum.DATA_FETAL_HR) {
                    FetalHeartBean sportBean = (FetalHeartBean) bleDataBean;
                    if (sportBean != null) {
                        sendMessage(1, "心率:" + sportBean.getHeart_rate());
                    } else {
                        sendMessage(1, "获取蓝牙瘦心率数据失败");
                    }
                } else if (dataType == DataTypeEnum.DATA_ECG_DATA) {
                    // After the summary line, a background thread waits and then opens
                    // ShowImageActivity with the device_sn and device_no this fetch was started
                    // with.
                    ECGBean ecgBean = (ECGBean) bleDataBean;
                    sendMessage(1, "平均心率:" + ecgBean.getAvg_hr()
                            + "\n测量开始时间:" + format.format(new Date(ecgBean.getBegin_time()))
                            + "\n测量结束时间:" + format.format(new Date(ecgBean.getEnd_time())) + "\n年龄:" + ecgBean.getAge() +
                            "\n性别:" + ecgBean.getGender() + "\n身高 :" + ecgBean.getHeight() + "\n体重:" + ecgBean.getWeight() +
                            "\n心电图地址:" + ecgBean.getEcg_img_url()
                            + "\n数据源:" + ecgBean.getData_source());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 在新线程中执行延迟操作
                            try {
                                // The 5000 ms wait happens on the new thread, so the SDK callback
                                // and the UI thread are not held up.
                                Thread.sleep(5000); // 延迟5秒
                                Intent intent = new Intent(EcgDeviceActivity.this, ShowImageActivity.class);
                                intent.putExtra("device_sn", device_sn);
                                intent.putExtra("device_no", device_no);
                                startActivity(intent);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
                // Every data type, matched or not, ends with a divider line.
                setDivision();
            }

            @Override
            public void onBleDataErr() {
                // Failure of the fetch itself, not a missing field in a bean.
                sendMessage(1, "获取蓝牙数据失败");
                setDivision();
            }
        });
    }

    /**
     * 获取设备数据
     *
     */
    private void getDeviceData(String deviceId, String device_sn, String device_no) {
        if (!TextUtils.isEmpty(device_no)) {//判断是否已绑定
            switch (linkType) {
                case 1://蓝牙设备
                    getCurrentData(deviceId, device_sn, device_no);
                    break;
                case 2:
                    showDataDialog(3, device_sn, device_no);
                    break;
                case 3:
                case 4:
                    showDataDialog(3, device_sn, device_no);
                    break;
            }
        } else {
            sendMessage(1, "请绑定后再获取数据");
            setDivision();
        }
    }

    /**
     * Builds the menu from function_info in list order, so the tapped index maps back to the same
     * entry. The entry's function id picks the DataTypeEnum; ids with no case (for example 6)
     * leave it null. type 1 only changes the title and, together with isAleardyBind, the time
     * range.
     */
    public void showDataDialog(int type, String device_sn, String device_no) {
        String[] desense = new String[function_info.size()];
        for (int i = 0; i < function_info.size(); i++) {//遍历功能项
            desense[i] = function_info.get(i).getFunctional_name();
        }
        final String[] items = desense;
        final AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
        if (type == 1) {
            listDialog.setTitle("请选择设备");
        } else {
            listDialog.setTitle("请选择数据类型");
        }

        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // which 下标从0开始
                int functionId = function_info.get(which).getFunctional_id();
                sendMessage(1, "获取api数据..." + functionId);
                DataTypeEnum dataTypeEnum = null;
                switch (functionId) {
                    case 1://运动数据
                        dataTypeEnum = DataTypeEnum.DATA_SPORT;
                        break;
                    case 2://睡眠数据
                        dataTypeEnum = DataTypeEnum.DATA_SLEEP;
                        break;
                    case 3://血压
                        dataTypeEnum = DataTypeEnum.DATA_BLOOD_PRESSURE;
                        break;
                    case 4://血糖
                        dataTypeEnum = DataTypeEnum.DATA_BLOOD_GLUCOSE;
                        break;
                    case 5://体温
                        dataTypeEnum = DataTypeEnum.DATA_TEMPERATURE;
                        break;
                    case 7://瘦身
                        dataTypeEnum = DataTypeEnum.DATA_SLIMMING;
                        break;
                    case 8://心率
                        dataTypeEnum = DataTypeEnum.DATA_HEART;
                        break;
                    case 9://血氧
                        dataTypeEnum = DataTypeEnum.DATA_SPO2;
                        break;
                    case 10://尿分析仪
                        dataTypeEnum = DataTypeEnum.DATA_URINALYSIS;
                        break;
                    case 11://睡眠专业
                        dataTypeEnum = DataTypeEnum.DATA_SLEEP_PRO;
                        break;
                    case 12://胎心心
                        dataTypeEnum = DataTypeEnum.DATA_FETAL_HR;
                        break;
                    case 13://心电
                        dataTypeEnum = DataTypeEnum.DATA_ECG_DATA;
                        break;
                }


                Log.i(TAG, "type====" + type);

                // The range stays 0 to 0 unless type is 2, or type is 1 with isAleardyBind. Then
                // it runs from now minus 90 days to now.
                long sevenDaysAgo = 0;
                long currentTime = 0;
                if (type == 2 || (type == 1 && isAleardyBind)) {
                    // 获取当前时间（毫秒）
                    currentTime = System.currentTimeMillis();
                    // 计算九十天前的时间（毫秒）
                    sevenDaysAgo = currentTime - (90L * 24 * 60 * 60 * 1000);
                }


                Log.i(TAG, "sevenDaysAgo====" + sevenDaysAgo);
                // Shown before the query and dismissed by whichever listener callback runs first.
                dialog.show();
                MiaoApplication.getMiaoHealthManager()
                        .fetchApiDeviceData(
                                device_sn, device_no, sevenDaysAgo, currentTime, dataTypeEnum,
                                new MiaoQueryApiDataListener() {
                                    @Override
                                    public <T extends DataBean> void onApiDataResponse(DataTypeEnum dataType, ArrayList<T> bleDataBeans) {
                                        sendMessage(1, "获取成功" + dataType);
                                        setDivision();
                                        dialog.dismiss();
                                        if (dataType == DataTypeEnum.DATA_BLOOD_GLUCOSE) {
                                            if (bleDataBeans != null && bleDataBeans.size() > 0) {
                                                for (int i = 0; i < bleDataBeans.size(); i++) {
                                                    sendMessage(1, "血糖数据:" + ((BloodGlucoseBean) bleDataBeans.get(i)).getGlucose_value()
                                                            + "\n测量时间段:" + ((BloodGlucoseBean) bleDataBeans.get(i)).getPart_of_day()
                                                            + "\n测量时间:" + format.format(new Date(((BloodGlucoseBean) bleDataBeans.get(i)).getMeasure_time()))
                                                            + "\n数据源:" + ((BloodGlucoseBean) bleDataBeans.get(i)).getData_source()

                                                    );
                                                    setDivision();
                                                }
                                            } else {
                                                sendMessage(1, "暂无血糖数据");
                                                setDivision();
                                            }
                                            //血压数据
                                        } else if (dataType == DataTypeEnum.DATA_BLOOD_PRESSURE) {
                                            if (bleDataBeans != null && bleDataBeans.size() > 0) {
                                                for (int i = 0; i < bleDataBeans.size(); i++) {
                                                    sendMessage(1, "高压:" + ((BloodPressureBean) bleDataBeans.get(i)).getHigh_press()
                                                            + "\n低压:" + ((BloodPressureBean) bleDataBeans.get(i)).getLow_press()
                                                            + "\n心率:" + ((BloodPressureBean) bleDataBeans.get(i)).getHeart_rate()
                                                            + "\n测量时间:" + format.format(new Date(((BloodPressureBean) bleDataBeans.get(i)).getMeasure_time()))
                                                            + "\n数据源:" + ((BloodPressureBean) bleDataBeans.get(i)).getData_source());
                                                    setDivision();
                                                }
                                            } else {
                                                sendMessage(1, "暂无血压数据");
                                                setDivision();
                                            }
                                            //运动数据
                                        } else if (dataType == DataTypeEnum.DATA_SPORT) {
                                            if (bleDataBeans != null && bleDataBeans.size() > 0) {
                                                for (int i = 0; i < bleDataBeans.size(); i++) {
                                                    sendMessage(1, "步数:" + ((SportBean) bleDataBeans.get(i)).getSteps() + "步"
                                                            + "\n卡路里数据:" + ((SportBean) bleDataBeans.get(i)).getCalories() + "cal"
                                                            + "\n距离里数据:" + ((SportBean) bleDataBeans.get(i)).getDistance() + "米"
                                                            + "\n时间:" + ((SportBean) bleDataBeans.get(i)).getDate_time()
                                                            + "\n数据源:" + ((SportBean) bleDataBeans.get(i)).getData_source());
                                                    setDivision();
                                                }
                                            } else {
                                                sendMessage(1, "暂无运动数据");
                                                setDivision();
                                            }
                                            //睡眠数据
                                        } else if (dataType == DataTypeEnum.DATA_SLEEP) {
                                            if (bleDataBeans != null && bleDataBeans.size() > 0) {
                                                for (int i = 0; i < bleDataBeans.size(); i++) {
                                                    // Same timestamp handling as the live path: an empty
                                                    // start or end string is shown as "0", otherwise it
                                                    // is parsed as epoch milliseconds.
                                                    String startTime = TextUtils.isEmpty(((SleepBean) bleDataBeans.get(i)).getStart_at()) ? "0" : format.format(new Date(Long.parseLong(((SleepBean) bleDataBeans.get(i)).getStart_at())));
                                                    String endTime = TextUtils.isEmpty(((SleepBean) bleDataBeans.get(i)).getEnd_at()) ? "0" : format.format(new Date(Long.parseLong(((SleepBean) bleDataBeans.get(i)).getEnd_at())));
                                                    sendMessage(1, "有效睡眠数据:" + ((SleepBean) bleDataBeans.get(i)).getEffect_duration()
                                                            + "秒\n总睡眠:" + ((SleepBean) bleDataBeans.get(i)).getDuration()
                                                            + "秒\n深睡:" + ((SleepBean) bleDataBeans.get(i)).getDeep_time()
                                                            + "秒\n浅睡:" + ((SleepBean) bleDataBeans.get(i)).getLight_time()
                                                            + "秒\n时间:" + ((SleepBean) bleDataBeans.get(i)).getDate_time()
                                                            + "\n开始时间:" + startTime
                                                            + "\n结束时间:" + endTime
                                                            + "\n数据源:" + ((SleepBean) bleDataBeans.get(i)).getData_source());
                                                }
                                            } else {
                                                sendMessage(1, "暂无睡眠数据");
                                                setDivision();
                                            }
                                            //瘦身数据
                                        } else if (dataType == DataTypeEnum.DATA_SLIMMING) {
                                            if (bleDataBeans != null && bleDataBeans.size() > 0) {
                                                for (int i = 0; i < bleDataBeans.size(); i++) {
                                                    sendMessage(1, "体重数据:" + ((SlimmingBean) bleDataBeans.get(i)).getWeight() + "kg"
                                                            + "\n体脂率数据:" + ((SlimmingBean) bleDataBeans.get(i)).getFat_ratio() + "% "
                                                            + "\n肌肉量:" + ((SlimmingBean) bleDataBeans.get(i)).getMuscle() + "kg "
                                                            + "\n骨重数据:" + ((SlimmingBean) bleDataBeans.get(i)).getBone_mass() + "kg"
                                                            + "\n基础代谢数据:" + ((SlimmingBean) bleDataBeans.get(i)).getMetabolism() + "kcal"
                                                            + "\n体水分数据:" + ((SlimmingBean) bleDataBeans.get(i)).getMoisture() + "%"
                                                            + "\nBMI:" + ((SlimmingBean) bleDataBeans.get(i)).getBmi()
                                                            + "\n测量时间:" + format.format(new Date(((SlimmingBean) bleDataBeans.get(i)).getMeasure_time()))
                                                            + "\n数据源:" + ((SlimmingBean) bleDataBeans.get(i)).getData_source());
                                                    setDivision();
                                                }
                                            } else {
                                                sendMessage(1, "暂无瘦身数据");
                                                setDivision();
                                            }
                                            //体温数据
                                        } else if (dataType == DataTypeEnum.DATA_TEMPERATURE) {
                                            if (bleDataBeans != null && bleDataBeans.size() > 0) {
                                                for (int i = 0; i < bleDataBeans.size(); i++) {
                                                    sendMessage(1, "体温数据:" + ((TemperatureBean) bleDataBeans.get(i)).getTemperature()
                                                            + "\n测量时间:" + format.format(new Date(((TemperatureBean) bleDataBeans.get(i)).getMeasure_time()))
                                                            + "\n数据源:" + ((TemperatureBean) bleDataBeans.get(i)).getData_source());
                                                    setDivision();
                                                }
                                            } else {
                                                sendMessage(1, "暂无体温数据");
                                                setDivision();
                                            }
                                            //心率数据
                                        } else if (dataType == DataTypeEnum.DATA_HEART) {
                                            if (bleDataBeans != null && bleDataBeans.size() > 0) {
                                                for (int i = 0; i < bleDataBeans.size(); i++) {
                                                    sendMessage(1, "心率数据:" + ((HeartBean) bleDataBeans.get(i)).getHeart_rate()
                                                            + "\n呼吸:" + ((HeartBean) bleDataBeans.get(i)).getBreath_times()
                                                            + "\n测量时间:" + format.format(new Date(((HeartBean) bleDataBeans.get(i)).getMeasure_time()))
                                                            + "\n数据源:" + ((HeartBean) bleDataBeans.get(i)).getData_source());
                                                    setDivision();
                                                }
                                            } else {
                                                sendMessage(1, "暂无心率数据");
                                                setDivision();
                                            }

                                        } else if (dataType == DataTypeEnum.DATA_FETAL_HR) {
                                            if (bleDataBeans != null && bleDataBeans.size() > 0) {
                                                for (int i = 0; i < bleDataBeans.size(); i++) {
                                                    sendMessage(1, "心率数据:" + ((FetalHeartBean) bleDataBeans.get(i)).getHeart_rate()
                                                            + "\n测量时间:" + format.format(new Date(((FetalHeartBean) bleDataBeans.get(i)).getMeasure_time()))
                                                            + "\n数据源:" + ((FetalHeartBean) bleDataBeans.get(i)).getData_source());
                                                    setDivision();
                                                }
                                            } else {
                                                sendMessage(1, "暂无胎心心数据");
                                                setDivision();
                                            }

                                        } else if (dataType == DataTypeEnum.DATA_SPO2) {
                                            if (bleDataBeans != null) {
                                                for (int i = 0; i < bleDataBeans.size(); i++) {
                                                    sendMessage(1, "心率数据:" + ((Spo2Bean) bleDataBeans.get(i)).getHeart_rate()
                                                            + "\n血氧数据:" + ((Spo2Bean) bleDataBeans.get(i)).getBlood_oxygen()
                                                            + "\n数据源:" + ((Spo2Bean) bleDataBeans.get(i)).getData_source());
                                                    setDivision();
                                                }
                                            } else {
                                                sendMessage(1, "暂无血氧数据");
                                                setDivision();
                                            }

                                        } else if (dataType == DataTypeEnum.DATA_URINALYSIS) {
                                            if (bleDataBeans != null) {
                                                for (int i = 0; i < bleDataBeans.size(); i++) {
                                                    sendMessage(1, "蛋白质:" + ((UrinalysisBean) bleDataBeans.get(i)).getPro()
                                                            + "\n酸碱度:" + ((UrinalysisBean) bleDataBeans.get(i)).getPh()
                                                            + "\n潜血:" + ((UrinalysisBean) bleDataBeans.get(i)).getBld()
                                                            + "\n尿比重:" + ((UrinalysisBean) bleDataBeans.get(i)).getSg()
                                                            + "\n微量白蛋白:" + ((UrinalysisBean) bleDataBeans.get(i)).getMa()
                                                            + "\n肌酐 :" + ((UrinalysisBean) bleDataBeans.get(i)).getCr()
                                                            + "\n微量白蛋白与肌酐的比值:" + ((UrinalysisBean) bleDataBeans.get(i)).getAcr()
                                                            + "\n测量时间:" + format.format(new Date(((UrinalysisBean) bleDataBeans.get(i)).getMeasure_time()))
                                                            + "\n数据源:" + ((UrinalysisBean) bleDataBeans.get(i)).getData_source());
                                                    setDivision();
                                                }
                                            } else {
                                                sendMessage(1, "暂无血氧数据");
                                                setDivision();
                                            }

                                            //心电数据
                                        } else if (dataType == DataTypeEnum.DATA_ECG_DATA) {
                                            if (bleDataBeans != null) {
                                                for (int i = 0; i < bleDataBeans.size(); i++) {
                                                    sendMessage(1, "平均心率:" + ((ECGBean) bleDataBeans.get(i)).getAvg_hr()
                                                            + "\n测量开始时间:" + format.format(new Date(((ECGBean) bleDataBeans.get(i)).getBegin_time()))
                                                            + "\n测量结束时间:" + format.format(new Date(((ECGBean) bleDataBeans.get(i)).getEnd_time()))
                                                            + "\n年龄:" + ((ECGBean) bleDataBeans.get(i)).getAge()
                                                            + "\n性别:" + ((ECGBean) bleDataBeans.get(i)).getGender()
                                                            + "\n身高 :" + ((ECGBean) bleDataBeans.get(i)).getHeight()
                                                            + "\n体重:" + ((ECGBean) bleDataBeans.get(i)).getWeight()
                                                            + "\n心电图地址:" + ((ECGBean) bleDataBeans.get(i)).getEcg_img_url()
                                                            + "\n数据源:" + ((ECGBean) bleDataBeans.get(i)).getData_source());
                                                    setDivision();
                                                }
                                            } else {
                                                sendMessage(1, "暂无心电数据");
                                                setDivision();
                                            }

                                            //专业睡眠数据
                                        } else if (dataType == DataTypeEnum.DATA_SLEEP_PRO) {
                                            // Each sleep-pro element is rendered by
                                            // showSleepPorData and followed by a divider.
                                            if (bleDataBeans != null) {
                                                for (int i = 0; i < bleDataBeans.size(); i++) {
                                                    SleepProBean sleepProBean = (SleepProBean) bleDataBeans.get(i);
                                                    showSleepPorData(sleepProBean);
                                                    setDivision();
                                                }
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        // The progress dialog is dismissed before the error is
                                        // logged.
                                        dialog.dismiss();
                                        sendMessage(1, "获取数据失败 code：" + code + " msg:" + message);
                                        setDivision();
                                    }
                                }
                        );
            }
        });
        // The menu appears at once; the query only starts when an item is tapped.
        listDialog.show();

    }


    /**
     * Formats one detailed sleep record as a single log entry. A value of -1 in any optional field
     * is shown as "--": an average breath of -1 prints "--", an average breath of 16 prints "16".
     * Start and end are epoch-millisecond strings, and an empty one prints "0".
     */
    private void showSleepPorData(SleepProBean sleepProBean) {
        String avgBreath = sleepProBean.getAvg_breath() == -1 ? "--" : "" + sleepProBean.getAvg_breath();
        String avgHeartRate = sleepProBean.getAvg_heart_rate() == -1 ? "--" : "" + sleepProBean.getAvg_heart_rate();
        String moderateDuration = sleepProBean.getModerate_duration() == -1 ? "--" : "" + sleepProBean.getModerate_duration();
        String moderate_percent = sleepProBean.getModerate_percent() == -1 ? "--" : "" + sleepProBean.getModerate_percent();
        String apneaDuration = sleepProBean.getApnea_duration() == -1 ? "--" : "" + sleepProBean.getApnea_duration();
        String apneaTimes = sleepProBean.getApnea_times() == -1 ? "--" : "" + sleepProBean.getApnea_times();
        String deepDuration = sleepProBean.getDeep_duration() == -1 ? "--" : "" + sleepProBean.getDeep_duration();
        String deepPercent = sleepProBean.getDeep_percent() == -1 ? "--" : "" + sleepProBean.getDeep_percent();
        String lightDuration = sleepProBean.getLight_duration() == -1 ? "--" : "" + sleepProBean.getLight_duration();
        String lightPercent = sleepProBean.getLight_percent() == -1 ? "--" : "" + sleepProBean.getLight_percent();
        String avakeDuration = sleepProBean.getAwake_duration() == -1 ? "--" : "" + sleepProBean.getAwake_duration();
        String awakePercent = sleepProBean.getAwake_percent() == -1 ? "--" : "" + sleepProBean.getAwake_percent();
        String movementTimes = sleepProBean.getMovement_times() == -1 ? "--" : "" + sleepProBean.getMovement_times();
        sendMessage(1, "有效睡眠:" + sleepProBean.getEffect_duration()
                + "秒\n总睡眠:" + sleepProBean.getDuration()
                + "秒\n深睡时长:" + deepDuration
                + "秒\n深睡占比:" + deepPercent
                + "%\n浅睡时长:" + lightDuration
                + "秒\n浅睡占比:" + lightPercent
                + "%\n开始时间:" + (TextUtils.isEmpty(sleepProBean.getStart_at()) ? "0" : format.format(new Date(Long.parseLong(sleepProBean.getStart_at()))))
                + "\n结束时间:" + (TextUtils.isEmpty(sleepProBean.getEnd_at()) ? "0" : format.format(new Date(Long.parseLong(sleepProBean.getEnd_at()))))
                + "\n测量时间:" + sleepProBean.getDate_time()
                + "\n清醒时长:" + avakeDuration
                + "秒\n清醒占比:" + awakePercent
                + "%\n中睡时长:" + moderateDuration
                + "秒\n中睡占比:" + moderate_percent
                + "%\n体动次数:" + movementTimes
                + "次\n平均呼吸:" + avgBreath
                + "\n平均心率:" + avgHeartRate
                + "\n呼吸暂停次数:" + apneaTimes
                + "次\n呼吸暂停时长:" + apneaDuration
                + "秒");
    }


    /**
     * 获取当前数据
     */
    public void getCurrentData(String deviceId, String device_sn, String device_no) {
        boolean needUserInfoDialog = false;
        // functionId is the id of the last matching entry in function_info, and that is what the
        // user-info dialog receives. If no entry matches, it stays 0.
        int functionId = 0;
        for (int i = 0; i < function_info.size(); i++) {//遍历功能项
            int id = function_info.get(i).getFunctional_id();
            if (id == 7 || id == 1
                    || id == 9 || id == 13) {
                //设备功能支持瘦身、运动、血氧、心电时 要填取用户信息
                needUserInfoDialog = true;
                functionId = id;
            }

        }

        if (needUserInfoDialog) {
            //需要设置身高体重性别等信息
            if (TextUtils.isEmpty(userBirthday)) {
                userBirthday = "1995-01-01";
            }
            showUserInfoDialog(functionId);
        } else {
            //设备连接和获取数据 这里调用 然后通过SDK回调获取数据
            getBleDeviceData(deviceId, device_sn, device_no, null);
        }
    }

    /**
     * 显示性别 身高体重等运动功能支持必须信息设置
     */
    public void showUserInfoDialog(int functionId) {
        // Created lazily and kept. The activity is passed as its click listener and checked-change
        // listener, so confirm, the pickers and the sex radio buttons reach onClick and
        // onCheckedChanged.
        if (userInfoDialog == null) {
            userInfoDialog = new UserInfoDialog(this, this, this);
        }
        userInfoDialog.show();
        // Called after show() on every opening, so the dialog reflects the id chosen by
        // getCurrentData.
        userInfoDialog.setFunction(functionId);
        //设置默认参数
        if (userInfoDialog != null) {
            userInfoDialog.setBirthday(userBirthday);
            userInfoDialog.setSex(userSex);
            userInfoDialog.setHeight(userHeight);
            userInfoDialog.setWeitht(userWeight);
        }
        userInfoDialog.setTimeLayoutVisiable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: " + requestCode + resultCode);
        if (requestCode == RESULT_CODE_SCAN_CODE && resultCode == 1) {
            String device_sn = data.getStringExtra("device_sn");
            String device_no = data.getStringExtra("device_no");
            sendMessage(1, "二维码扫描成功 " + device_no);
            Log.e(TAG, "onActivityResult: " + device_sn + " " + device_no);
            checkDeviceBind(device_sn, device_no);
        } else if (requestCode == AUTH2RESULT && resultCode == 2) {
            int result = data.getIntExtra("result", 0);
            switch (result) {
                case 1:
                    sendMessage(1, "绑定成功");
                    setDivision();
                    deviceNo = data.getStringExtra("device_no");
                    sendMessage(3, "");
                    break;
                case -1:
                    sendMessage(1, "绑定失败");
                    setDivision();
                    break;
                case -2:
                    sendMessage(1, "绑定页面出错");
                    setDivision();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MiaoApplication.getMiaoHealthManager().disConnectAll();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (deviceSearchDialog != null) {
            deviceSearchDialog.dismiss();
            deviceSearchDialog = null;
        }
        if (arraylist != null && arraylist.size() > position) {
            checkDeviceBind(deviceSn, arraylist.get(position).get("mac"));
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_type_man) {
            userSex = 0;
        } else if (checkedId == R.id.rb_type_women) {
            userSex = 1;
        }
    }

    /**
     * 设置分割线
     */
    private void setDivision() {
        sendMessage(1, "-------------------------------------------------------------------------");
    }

    /**
     * 清空log
     */
    private void clearLog() {
        log = "";
    }
}
