package cn.jalvovio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.jalvovio.core.lib.bluetooth.device.PlayedDevice;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.net.NetRequestManager;
import cn.jalvovio.core.lib.net.SdkCloud;
import cn.jalvovio.core.lib.net.Urls;
import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.demo.utils.PullToRefreshListView;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.model.DeviceBean;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torvolio.view.EcgRealTimeView;

import io.cordova.hellocordova.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.UpdateServer;

/**
 * The native screens' jobs, each from the shell's plugin action as the page reaches it (Cordova's
 * plugin manager), with the SDK cloud stand-in and devices played over Robolectric's Bluetooth
 * shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest {
    private static final String CARD = "C1:C2:C3:C4:C5:C6";
    private static final String NOTIFY = "0000fff1-0000-1000-8000-00805f9b34fb";

    private UpdateServer updateHost;
    private MainActivity shell;
    private CordovaWebView webView;

    @Before
    public void startApp() throws Exception {
        SdkCloud.server.url();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        PlayedDevice.bluetooth();
        dropCardOperator();
        updateHost = new UpdateServer(0);
        System.setProperty("host.app.example", updateHost.url());
        shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = ((CordovaWebViewEngine.EngineView) shell.findViewById(100)).getCordovaWebView();
    }

    @After
    public void stopHost() throws Exception {
        MiaoApplication.getMiaoHealthManager().stopScanBLEDevice();
        MiaoApplication.getMiaoHealthManager().disConnectAll();
        dropCardOperator();
        updateHost.stop();
        System.clearProperty("host.app.example");
    }

    @Test
    public void catalogueTypesPagedListAndADevicePage() throws Exception {
        DeviceListActivity types = page("deviceList", "[]", DeviceListActivity.class).get();
        ListView typeList = types.findViewById(R.id.lv_device_type);
        PlayedDevice.await(() -> typeList.getAdapter().getCount() == 6, 20000);
        shadowOf(typeList).performItemClick(3);
        DeviceListByTypeActivity byType = open(types, DeviceListByTypeActivity.class).get();
        PullToRefreshListView list = byType.findViewById(R.id.lstdevices);
        ListView rows = list.getRefreshableView();
        PlayedDevice.await(() -> rows.getAdapter().getCount() == 3, 20000);
        assertEquals("Bracelet", ((DeviceBean) rows.getAdapter().getItem(0)).getDevice_name());
        assertEquals("Web-bound thermometer", ((DeviceBean) rows.getAdapter().getItem(2)).getDevice_name());
        assertEquals("API设备", ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.tv_item_type)).getText().toString());

        TextView header = (TextView) list.getChildAt(0);
        pull(list, 300);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertTrue(header.getText().toString().contains(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())));
        PlayedDevice.await(() -> header.getVisibility() == View.GONE, 20000);
        assertEquals(3, rows.getAdapter().getCount());
        rows.setSelection(2);
        PlayedDevice.idle(0);
        pull(list, -300);
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());

        shadowOf(rows).performItemClick(0);
        DeviceWebViewActivity device = open(byType, DeviceWebViewActivity.class).get();
        assertEquals("运动手环", text(device, R.id.tv_device_desc));
        device.findViewById(R.id.btn_to_device).performClick();
        assertEquals("Bracelet", text(open(device, EcgDeviceActivity.class).get(), R.id.tv_device_name));
    }

    @Test
    public void myDevicesOpenOneAndUnbindIt() throws Exception {
        ActivityController<MyDevicesActivity> mine = myDevices("u-mine", "BRACELET", "B-0001");
        ListView list = mine.get().findViewById(R.id.lv_my_devices);
        shadowOf(list).performItemClick(0);
        EcgDeviceActivity device = open(mine.get(), EcgDeviceActivity.class).get();
        PlayedDevice.idle(0);
        assertEquals(View.GONE, device.findViewById(R.id.btn_bind).getVisibility());

        device.findViewById(R.id.btn_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        PlayedDevice.await(device::isFinishing, 20000);
        mine.pause().resume();
        PlayedDevice.await(() -> list.getAdapter().getCount() == 0, 20000);
        assertEquals("暂无绑定设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindByBleScanByQrCodeAndByTheH5Page() throws Exception {
        ActivityController<MyDevicesActivity> mine = myDevices("u-binder", null, null);

        EcgDeviceActivity ecg = catalogueDevice(4, 0);
        BluetoothDevice card = played("ECG-CARD", "C1:C2:C3:C4:C5:C7");
        ecg.findViewById(R.id.btn_bind).performClick();
        shadowOf(adapter()).getSingleLeScanCallback().onLeScan(card, -60, new byte[0]);
        ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.lv_search_device);
        PlayedDevice.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1, 20000);
        shadowOf(found).performItemClick(0);
        PlayedDevice.await(() -> log(ecg).contains("绑定成功 C1:C2:C3:C4:C5:C7"), 20000);

        EcgDeviceActivity watch = catalogueDevice(5, 0);
        watch.findViewById(R.id.btn_bind).performClick();
        CaptureActivity capture = open(watch, CaptureActivity.class).get();
        SurfaceView preview = capture.findViewById(R.id.sv_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(qrFrame("W-0001", 320, 240));
        assertTrue(capture.isFinishing());
        shadowOf(watch).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        PlayedDevice.await(() -> log(watch).contains("绑定成功 W-0001"), 20000);

        EcgDeviceActivity thermometer = catalogueDevice(3, 2);
        thermometer.findViewById(R.id.btn_bind).performClick();
        TestWebViewActivity h5 = open(thermometer, TestWebViewActivity.class).get();
        WebView page = h5.findViewById(R.id.webview);
        String done = submitBindPage(shadowOf(page).getLastLoadedUrl(), "T-0001");
        shadowOf(page).getWebViewClient().onPageFinished(page, done);
        assertTrue(h5.isFinishing());
        shadowOf(thermometer).receiveResult(h5.getIntent(), shadowOf(h5).getResultCode(), shadowOf(h5).getResultIntent());
        PlayedDevice.await(() -> log(thermometer).contains("绑定成功"), 20000);
        assertEquals(View.GONE, thermometer.findViewById(R.id.btn_bind).getVisibility());

        mine.pause().resume();
        ListView list = mine.get().findViewById(R.id.lv_my_devices);
        PlayedDevice.await(() -> list.getAdapter().getCount() == 3, 20000);
    }

    @Test
    public void measureEcgLiveThenItsImage() throws Exception {
        ActivityController<MyDevicesActivity> mine = myDevices("u-heart", "KAPAQI_ECG", CARD);
        BluetoothDevice card = played("ECG-CARD", CARD);
        shadowOf((ListView) mine.get().findViewById(R.id.lv_my_devices)).performItemClick(0);
        EcgDeviceActivity device = open(mine.get(), EcgDeviceActivity.class).get();
        EcgRealTimeView ecgView = device.findViewById(R.id.id_ecg_view);
        assertEquals(View.VISIBLE, ecgView.getVisibility());

        device.findViewById(R.id.btn_get_last_data).performClick();
        Dialog userInfo = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, userInfo.findViewById(R.id.ll_ecg_time).getVisibility());
        ((EditText) userInfo.findViewById(R.id.et_dialog_time)).setText("1");
        userInfo.findViewById(R.id.button_sure).performClick();

        PlayedDevice.await(() -> !shadowOf(card).getBluetoothGatts().isEmpty(), 20000);
        BluetoothGatt gatt = shadowOf(card).getBluetoothGatts().get(0);
        BluetoothGattService service = PlayedDevice.service("0000fff0-0000-1000-8000-00805f9b34fb",
                NOTIFY, "0000fff2-0000-1000-8000-00805f9b34fb");
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(service.getCharacteristic(UUID.fromString(NOTIFY)));
        shadowOf(card).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        PlayedDevice.idle(1000);
        notify(gatt, "02 46");
        notify(gatt, "02 50");
        notify(gatt, "02 5A");
        StringBuilder ecg = new StringBuilder("01");
        for (int i = 0; i < 500; i++) {
            ecg.append(i % 100 == 0 ? " E8 03" : " 00 00");
        }
        for (int i = 0; i < 3; i++) {
            notify(gatt, ecg.toString());
        }
        assertTrue(ecgView.isRunning());
        PlayedDevice.await(() -> log(device).contains("平均心率:80"), 20000);

        ShowImageActivity image = open(device, ShowImageActivity.class).get();
        ImageView ecgImage = image.findViewById(R.id.iv_ecg_image);
        PlayedDevice.await(() -> ecgImage.getDrawable() != null, 20000);
        assertEquals("平均心率:80", text(image, R.id.tv_ecg_info));
    }

    @Test
    public void historyOfNinetyDaysForAFunction() throws Exception {
        ActivityController<MyDevicesActivity> mine = myDevices("u-pressure", "YUWELL_BP", "BP-0001");
        long day = 24L * 60 * 60 * 1000;
        uploadBloodPressure("YUWELL_BP", "BP-0001", 128, System.currentTimeMillis() - 10 * day);
        uploadBloodPressure("YUWELL_BP", "BP-0001", 150, System.currentTimeMillis() - 100 * day);
        shadowOf((ListView) mine.get().findViewById(R.id.lv_my_devices)).performItemClick(0);
        EcgDeviceActivity device = open(mine.get(), EcgDeviceActivity.class).get();

        device.findViewById(R.id.btn_get_history_data).performClick();
        AlertDialog functions = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, functions.getListView().getAdapter().getCount());
        functions.getListView().performItemClick(null, 0, 0);
        PlayedDevice.await(() -> log(device).contains("高压:128"), 20000);
        assertFalse(log(device).contains("高压:150"));
    }

    @Test
    public void anUnboundDeviceIsNotUnboundAndOneBoundByAnotherUserIsBoundOnlyOnConfirmation() throws Exception {
        SdkCloud.register("u-first");
        assertEquals(List.of("onBindDeviceSuccess", "C1:C2:C3:C4:C5:C8"), SdkCloud.answer(MiaoBindListener.class,
                l -> MiaoApplication.getMiaoHealthManager().bindDevice("KAPAQI_ECG", "C1:C2:C3:C4:C5:C8", l)));
        myDevices("u-second", null, null);
        EcgDeviceActivity ecg = catalogueDevice(4, 0);

        ecg.findViewById(R.id.btn_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        PlayedDevice.await(() -> log(ecg).contains("设备未绑定"), 20000);

        BluetoothDevice card = played("ECG-CARD", "C1:C2:C3:C4:C5:C8");
        ecg.findViewById(R.id.btn_bind).performClick();
        shadowOf(adapter()).getSingleLeScanCallback().onLeScan(card, -60, new byte[0]);
        ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.lv_search_device);
        PlayedDevice.await(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1, 20000);
        shadowOf(found).performItemClick(0);
        PlayedDevice.await(() -> log(ecg).contains("设备已被其他人绑定"), 20000);
        assertFalse(log(ecg).contains("开始绑定设备"));
        PlayedDevice.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 20000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        PlayedDevice.await(() -> log(ecg).contains("绑定成功 C1:C2:C3:C4:C5:C8"), 20000);
        ListView mine = page("bindDeviceList", "[\"u-second\"]", MyDevicesActivity.class).get().findViewById(R.id.lv_my_devices);
        PlayedDevice.await(() -> mine.getAdapter().getCount() == 1, 20000);
    }

    /** The card's BLE operator keeps the Bluetooth adapter of the test that made it: each test makes its own. */
    private static void dropCardOperator() throws Exception {
        java.lang.reflect.Field operator = com.ixlevia.ble.BleOperatorManager.class.getDeclaredField("instance");
        operator.setAccessible(true);
        operator.set(null, null);
    }

    /** Registers the user through the shell's bindDeviceList, with one device bound first (sn null: none). */
    private ActivityController<MyDevicesActivity> myDevices(String userId, String sn, String no) throws Exception {
        if (sn != null) {
            SdkCloud.register(userId);
            assertEquals(List.of("onBindDeviceSuccess", no),
                    SdkCloud.answer(MiaoBindListener.class, l -> MiaoApplication.getMiaoHealthManager().bindDevice(sn, no, l)));
        }
        ActivityController<MyDevicesActivity> mine = page("bindDeviceList", "[\"" + userId + "\"]", MyDevicesActivity.class);
        ListView list = mine.get().findViewById(R.id.lv_my_devices);
        PlayedDevice.await(() -> list.getAdapter().getCount() == (sn == null ? 0 : 1), 20000);
        return mine;
    }

    /** The device page of the catalogue's type at typePosition, row at rowPosition (rows sorted by name). */
    private EcgDeviceActivity catalogueDevice(int typePosition, int rowPosition) throws Exception {
        DeviceListActivity types = page("deviceList", "[]", DeviceListActivity.class).get();
        ListView typeList = types.findViewById(R.id.lv_device_type);
        PlayedDevice.await(() -> typeList.getAdapter().getCount() > typePosition, 20000);
        assertEquals("a catalogue row offers no unbind", View.GONE, typeList.getAdapter().getView(0, null, typeList).findViewById(R.id.unbind).getVisibility());
        shadowOf(typeList).performItemClick(typePosition);
        DeviceListByTypeActivity byType = open(types, DeviceListByTypeActivity.class).get();
        ListView rows = ((PullToRefreshListView) byType.findViewById(R.id.lstdevices)).getRefreshableView();
        PlayedDevice.await(() -> rows.getAdapter().getCount() > rowPosition, 20000);
        shadowOf(rows).performItemClick(rowPosition);
        DeviceWebViewActivity device = open(byType, DeviceWebViewActivity.class).get();
        device.findViewById(R.id.btn_to_device).performClick();
        return open(device, EcgDeviceActivity.class).get();
    }

    /** The page calls the plugin's action; the screen it opens. */
    private <T extends Activity> ActivityController<T> page(String action, String args, Class<T> screen) throws Exception {
        webView.getPluginManager().exec("InvokeActivityPlugin", action, "cb-" + action, args);
        return open(shell, screen);
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) throws Exception {
        PlayedDevice.await(() -> shadowOf(from).peekNextStartedActivity() != null, 20000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String log(EcgDeviceActivity device) {
        return text(device, R.id.tv_log);
    }

    /** A finger drags the list down (dy > 0) or up and lets go. */
    private static void pull(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200 + dy / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
    }

    private static BluetoothAdapter adapter() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private static BluetoothDevice played(String name, String mac) {
        BluetoothDevice device = adapter().getRemoteDevice(mac);
        shadowOf(device).setName(name);
        return device;
    }

    /** The card sends bytes (hex, space separated) on its notifying characteristic. */
    private static void notify(BluetoothGatt gatt, String hex) {
        String[] parts = hex.split(" ");
        byte[] value = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            value[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        BluetoothGattCharacteristic c = gatt.getService(UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"))
                .getCharacteristic(UUID.fromString(NOTIFY));
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
        PlayedDevice.idle(0);
    }

    /** A camera preview frame (NV21) showing a QR code of text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (x < height && code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** The user types the device number into the cloud's bind page and submits it; the page it ends on. */
    private static String submitBindPage(String bindPage, String deviceNo) throws Exception {
        HttpURLConnection form = (HttpURLConnection) new URL(bindPage).openConnection();
        String html = new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder query = new StringBuilder("device_no=" + deviceNo);
        Matcher hidden = Pattern.compile("name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) {
            query.append('&').append(hidden.group(1)).append('=').append(hidden.group(2));
        }
        URL submit = new URL(new URL(bindPage), "/h5/bind/submit?" + query);
        HttpURLConnection answer = (HttpURLConnection) submit.openConnection();
        answer.setInstanceFollowRedirects(false);
        return new URL(submit, answer.getHeaderField("Location")).toString();
    }

    private static void uploadBloodPressure(String sn, String no, int high, long time) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_sn", sn);
        params.put("device_no", no);
        params.put("high_press", high);
        params.put("low_press", 80);
        params.put("heart_rate", 70);
        params.put("measure_time", time);
        NetPostParameter upload = new NetPostParameter();
        upload.setParams(params);
        upload.setTag(10012);
        upload.setUrl(Urls.ACTION_UPLOAD_BP);
        assertEquals("onHttpResponseSuccess", SdkCloud.answer(OnHttpResponseListener.class, l -> {
            upload.setOnHttpResponseListener(l);
            NetRequestManager.getInstance().requestUploadData(upload, null);
        }).get(0));
    }
}
