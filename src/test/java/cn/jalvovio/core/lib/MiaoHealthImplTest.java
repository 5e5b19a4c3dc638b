package cn.jalvovio.core.lib;

import static cn.jalvovio.core.lib.net.SdkCloud.answer;
import static cn.jalvovio.lib.enums.DataTypeEnum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import cn.jalvovio.core.lib.cache.FileManager;
import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.model.AllDeviceDataBeanImpl;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.core.lib.net.NetRequestManager;
import cn.jalvovio.core.lib.net.SdkCloud;
import cn.jalvovio.core.lib.net.Urls;
import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.core.lib.utils.DeviceInfoUtil;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoDeviceDetailListener;
import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
import cn.jalvovio.lib.listeners.MiaoInitListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.listeners.MiaoSetDataSourceListener;
import cn.jalvovio.lib.listeners.MiaoUnBindAllListener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.model.BindDeviceListBean;
import cn.jalvovio.lib.model.DeviceDetailBean;
import cn.jalvovio.lib.model.DeviceListBean;
import cn.jalvovio.lib.model.DeviceTypeBean;
import cn.jalvovio.lib.model.SleepProBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiaoHealthImplTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final MiaoHealth health = MiaoApplication.getMiaoHealthManager();

    @Test
    public void initAndRegisterAUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkCloud.server.url();
        assertEquals(List.of("onSuccess"), answer(MiaoInitListener.class, l -> MiaoApplication.init(app, "demo-app", "demo-secret", l)));
        assertEquals(List.of("onSuccess"), answer(MiaoRegisterListener.class, l -> health.registerUserIdentity("user-1", l)));
        assertFalse(Constants.getAccessToken().isEmpty());
        assertEquals("user-1", app.getSharedPreferences("MIAO_HEAL_SP", 0).getString("miao_plus_user_id", ""));
    }

    @Test
    public void catalogue() throws Exception {
        SdkCloud.register("user-catalogue");
        DeviceTypeBean type = (DeviceTypeBean) ((List<?>) answer(MiaoDeviceTypeListener.class, health::fetchDeviceTypeList).get(1)).get(0);
        assertEquals("血压计", type.getType_name());
        DeviceListBean page = (DeviceListBean) answer(MiaoDeviceListListener.class, l -> health.fetchDeviceList(type.getType_id(), 1, l)).get(1);
        assertEquals("YUWELL_BP", page.getData().get(0).getDevice_sn());
        assertEquals(2, ((DeviceListBean) answer(MiaoDeviceListListener.class, l -> health.fetchDeviceListByFunction(DATA_HEART, 1, l)).get(1)).getTotal());
        assertEquals(1, ((DeviceListBean) answer(MiaoDeviceListListener.class, l -> health.fetchSearchDevice(0, "scale", l)).get(1)).getData().size());
        DeviceDetailBean detail = (DeviceDetailBean) answer(MiaoDeviceDetailListener.class, l -> health.fetchDeviceDetail("YUWELL_BP", l)).get(1);
        assertEquals(1, detail.getMeasureGuide_info().size());
    }

    @Test
    public void bindStateBindUnbindAndMyDevices() throws Exception {
        SdkCloud.register("user-bind");
        assertEquals(List.of("onCheckBindRespone", 1), answer(MiaoCheckBindListener.class, l -> health.checkDevice("YUWELL_BP", "AA:02", l)));
        assertEquals(List.of("onBindDeviceSuccess", "AA:02"), answer(MiaoBindListener.class, l -> health.bindDevice("YUWELL_BP", "AA:02", l)));
        answer(MiaoBindListener.class, l -> health.bindDevice("SANNUO_BG", "BB:01", l));
        assertEquals(List.of("onCheckBindRespone", 3), answer(MiaoCheckBindListener.class, l -> health.checkDevice("YUWELL_BP", "AA:02", l)));
        BindDeviceListBean mine = (BindDeviceListBean) answer(MiaoUserDeviceListListener.class, l -> health.fetchUserDeviceList(DATA_BLOOD_PRESSURE, 1, l)).get(1);
        assertEquals(1, mine.getData().size());
        assertEquals("AA:02", mine.getData().get(0).getDevice_no());

        assertEquals(List.of("onSetDataSourceResult", 1), answer(MiaoSetDataSourceListener.class, l -> health.setDeviceDataSource("YUWELL_BP", "AA:02", DATA_BLOOD_PRESSURE, 1, l)));
        assertEquals(List.of("onUnBindResponse", 1), answer(MiaoUnBindListener.class, l -> health.unbindDevice("YUWELL_BP", "AA:02", l)));
        assertEquals(List.of("onUnBindResponse", 1), answer(MiaoUnBindAllListener.class, health::unbindAllDevice));
        assertEquals(0, ((BindDeviceListBean) answer(MiaoUserDeviceListListener.class, l -> health.fetchUserDeviceList(null, 1, l)).get(1)).getData().size());
    }

    @Test
    public void historyOfEachTypeAndOfAll() throws Exception {
        SdkCloud.register("user-data");
        JSONArray heart = new JSONArray().put(new JSONObject().put("value", 72).put("breath_times", 16).put("time", 1577900000000L));
        Object[][] kinds = {
                {DATA_BLOOD_GLUCOSE, 10009, Urls.ACTION_GETBGLUCOSE_UPLOAD, "glucose_value", 5.6},
                {DATA_BLOOD_PRESSURE, 10012, Urls.ACTION_UPLOAD_BP, "high_press", 120},
                {DATA_TEMPERATURE, 10016, Urls.ACTION_UPLOAD_TP, "temperature", 36.6},
                {DATA_SLIMMING, 10014, Urls.ACTION_UPLOAD_SM, "weight", 60.5},
                {DATA_SPORT, 10018, Urls.ACTION_UPLOAD_SP, "steps", 4000},
                {DATA_SLEEP, 10020, Urls.ACTION_UPLOAD_SL, "duration", 28800},
                {DATA_HEART, 10022, Urls.ACTION_UPLOAD_H, "heart", heart},
                {DATA_SPO2, 10023, Urls.ACTION_UPLOAD_SP02, "blood_oxygen", 98},
                {DATA_SLEEP_PRO, 10041, Urls.ACTION_UPLOAD_SLEEP_PRO, "duration", 30000},
                {DATA_FETAL_HR, 10045, Urls.ACTION_UPLOAD_FETAL_HR, "heart_rate", 140},
                {DATA_URINALYSIS, 10043, Urls.ACTION_UPLOAD_URINALYSIS, "measure_time", 1577900000000L},
                {DATA_ECG_DATA, 10048, Urls.ACTION_UPLOAD_ECGDATA, "avg_hr", 75},
        };
        for (Object[] kind : kinds) {
            NetPostParameter upload = new NetPostParameter();
            HashMap<String, Object> params = new HashMap<>();
            params.put("device_sn", "BRACELET");
            params.put("device_no", "CC:01");
            params.put("measure_time", 1577900000000L);
            params.put("begin_time", 1577900000000L);
            params.put("date_time", "2020-01-02");
            params.put((String) kind[3], kind[4]);
            upload.setParams(params);
            upload.setTag((int) kind[1]);
            upload.setUrl((String) kind[2]);
            assertEquals("onHttpResponseSuccess", answer(OnHttpResponseListener.class, l -> {
                upload.setOnHttpResponseListener(l);
                NetRequestManager.getInstance().requestUploadData(upload, null);
            }).get(0));

            List<Object> got = answer(MiaoQueryApiDataListener.class, l -> health.fetchApiDeviceData("BRACELET", "CC:01", 0, 0, (DataTypeEnum) kind[0], l));
            assertEquals(kind[0], got.get(1));
            List<?> rows = (List<?>) got.get(2);
            assertEquals(kind[0].toString(), 1, rows.size());
            String field = kind[3].equals("heart") ? "heart_rate" : (String) kind[3];
            double value = kind[4] instanceof JSONArray ? 72 : ((Number) kind[4]).doubleValue();
            assertEquals(kind[0].toString(), value, new Gson().toJsonTree(rows.get(0)).getAsJsonObject().get(field).getAsDouble(), 0.001);
        }

        List<?> all = (List<?>) answer(MiaoQueryApiDataListener.class, l -> health.fetchApiDeviceData("", "", 0, 0, DATA_ALL, l)).get(2);
        AllDeviceDataBeanImpl merged = (AllDeviceDataBeanImpl) all.get(0);
        assertEquals(120, merged.getBlood_press().get(0).getHigh_press());
        assertEquals("BRACELET", merged.getBlood_press().get(0).getDevice_sn());
        assertEquals("CC:01", merged.getBlood_press().get(0).getDevice_no());
        assertEquals("heart rates of the blood pressure, heart and SpO2 rows", 3, merged.getHeart().size());
    }

    @Test
    public void signOfParameters() throws Exception {
        JSONObject params = new JSONObject().put("b", "2").put("a", "1").put("c", "");
        assertEquals(DeviceInfoUtil.md5("a=1&b=2demo-secret").toUpperCase(), health.getSign(params));
    }

    @Test
    public void anUploadThatFailedWhileTheCloudWasDownIsSentAgain() throws Exception {
        String tmpdir = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", tmp.getRoot().getAbsolutePath());
        try {
            SdkCloud.register("user-replay");
            SleepBeanProImpl night = new SleepBeanProImpl();
            night.setDuration(30000);
            SdkCloud.server.stop();
            try {
                health.sendSleepProData("QX_SLEEP", "phone-1", night);
                waitFor(() -> FileManager.getInstance().getUrlFileName().length == 1, 10);
            } finally {
                SdkCloud.server.start();
            }
            // the replay starts 30 s after it was asked for (the Application asked at its start)
            MiaoCoreApplication.sendCacheUrl();
            waitFor(() -> FileManager.getInstance().getUrlFileName().length == 0, 60);
            List<?> rows = (List<?>) answer(MiaoQueryApiDataListener.class, l -> health.fetchApiDeviceData("QX_SLEEP", "phone-1", 0, 0, DATA_SLEEP_PRO, l)).get(2);
            assertEquals(30000, ((SleepProBean) rows.get(0)).getDuration());
        } finally {
            System.setProperty("java.io.tmpdir", tmpdir);
        }
    }

    @Test
    public void refusalsReachTheListener() throws Exception {
        SdkCloud.register("user-first");
        answer(MiaoBindListener.class, l -> health.bindDevice("YUWELL_BP", "AA:01", l));
        SdkCloud.register("user-second");
        assertEquals(List.of("onError", 40120, "设备已经被其他用户绑定"), answer(MiaoBindListener.class, l -> health.bindDevice("YUWELL_BP", "AA:01", l)));
        assertEquals(40004, answer(MiaoDeviceDetailListener.class, l -> health.fetchDeviceDetail("NONE", l)).get(1));

        Constants.saveOpenID(null, "", "");
        assertEquals(List.of("onError", 1002, MiaoHealth.MSG_ERR_UN_REGISTR), answer(MiaoBindListener.class, l -> health.bindDevice("YUWELL_BP", "AA:03", l)));
        Constants.saveOpenAppID(null, "", "");
        assertEquals(List.of("onError", 1001, MiaoHealth.MSG_ERR_UN_INIT), answer(MiaoRegisterListener.class, l -> health.registerUserIdentity("user-early", l)));
    }

    private static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertEquals(true, condition.getAsBoolean());
    }
}
