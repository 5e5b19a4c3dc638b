package cn.jalvovio.core.lib.net;

import static cn.jalvovio.core.lib.net.SdkCloud.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import cn.jalvovio.core.lib.cache.CacheDataRequestManager;
import cn.jalvovio.core.lib.cache.FileManager;
import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.model.BloodGlucoseBeanImpl;
import cn.jalvovio.core.lib.model.BloodPressureBeanImpl;
import cn.jalvovio.core.lib.model.DeviceDetailBeanImpl;
import cn.jalvovio.core.lib.model.DeviceListBeanImpl;
import cn.jalvovio.core.lib.model.DeviceTypeBeanImpl;
import cn.jalvovio.core.lib.model.ECGBeanImpl;
import cn.jalvovio.core.lib.model.FetalBeanImpl;
import cn.jalvovio.core.lib.model.HeartBeanImpl;
import cn.jalvovio.core.lib.model.NetParameter;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.model.SPO2BeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanImpl;
import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.core.lib.model.SlimmingBeanImpl;
import cn.jalvovio.core.lib.model.SportBeanImpl;
import cn.jalvovio.core.lib.model.TemperatureBeanImpl;
import cn.jalvovio.core.lib.model.UrinalysisBeanImpl;
import cn.jalvovio.core.lib.utils.DeviceInfoUtil;
import cn.jalvovio.core.lib.utils.DeviceType;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.DeviceBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetRequestManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final NetRequestManager net = NetRequestManager.getInstance();
    private final long now = System.currentTimeMillis();

    @Before
    public void init() {
        SdkCloud.initApp();
    }

    @Test
    public void configRegisterAndSign() throws Exception {
        assertEquals(200, call(net::requestConfig).status);
        SdkCloud.register("user-sign");
        assertFalse(Constants.getAccessToken().isEmpty());

        JSONObject params = new JSONObject().put("b", "2").put("a", "1").put("c", "");
        assertEquals(DeviceInfoUtil.md5("a=1&b=2demo-secret").toUpperCase(), net.getSign(params));
    }

    @Test
    public void deviceCatalogue() throws Exception {
        SdkCloud.register("user-catalogue");
        Gson gson = new Gson();
        List<DeviceTypeBeanImpl> types = gson.fromJson(call(l -> net.requestDeviceTypeList(l, null)).body.getJSONArray("data").toString(),
                new TypeToken<List<DeviceTypeBeanImpl>>() { }.getType());
        assertEquals("血压计", types.get(0).getType_name());

        DeviceListBeanImpl page = gson.fromJson(call(l -> net.requestDeviceList(types.get(0).getType_id(), 1, l, null)).json().toString(), DeviceListBeanImpl.class);
        assertEquals(1, page.getTotal_page());
        DeviceBean device = (DeviceBean) page.getData().get(0);
        assertEquals(23, DeviceType.getDeviceConnectType(device.getDevcieId()));

        DeviceListBeanImpl heart = gson.fromJson(call(l -> net.requestDeviceListByFunction(DataTypeEnum.DATA_HEART, 1, l, null)).json().toString(), DeviceListBeanImpl.class);
        assertEquals(2, heart.getTotal());
        assertEquals(1, call(l -> net.requestSearchDevice(0, "scale", l, null)).body.getJSONArray("data").length());

        DeviceDetailBeanImpl detail = gson.fromJson(call(l -> net.getDeviceDetail("YUWELL_BP", l, null)).json().toString(), DeviceDetailBeanImpl.class);
        assertEquals(1, detail.getMeasureGuide_info().size());
        assertEquals(40004, call(l -> net.getDeviceDetail("NONE", l, null)).status);
    }

    @Test
    public void bindCheckUnbindAndMyDevices() throws Exception {
        SdkCloud.register("user-other");
        assertEquals(1, call(l -> net.requestCheckDeviceBind("YUWELL_BP", "AA:01", l, null)).json().getInt("status"));
        assertEquals("AA:01", call(l -> net.requestBindDevice("YUWELL_BP", "AA:01", l)).json().getString("device_no"));

        SdkCloud.register("user-bind");
        assertEquals(2, call(l -> net.requestCheckDeviceBind("YUWELL_BP", "AA:01", l, null)).json().getInt("status"));
        assertFalse("a device of another user", call(l -> net.requestBindDevice("YUWELL_BP", "AA:01", l)).json().has("device_no"));
        call(l -> net.requestBindDevice("YUWELL_BP", "AA:02", l));
        call(l -> net.requestBindDevice("SANNUO_BG", "BB:01", l));
        assertEquals(3, call(l -> net.requestCheckDeviceBind("YUWELL_BP", "AA:02", l, null)).json().getInt("status"));

        JSONObject mine = call(l -> net.requestBindListByFunction(DataTypeEnum.DATA_BLOOD_PRESSURE, 1, l)).json();
        assertEquals(1, mine.getInt("total"));
        assertEquals("AA:02", mine.getJSONArray("data").getJSONObject(0).getString("device_no"));
        assertEquals(2, call(l -> net.requestBindListByFunction(null, 1, l)).json().getInt("total"));

        assertEquals(1, call(l -> net.setDeviceDataSource("YUWELL_BP", "AA:02", DataTypeEnum.DATA_BLOOD_PRESSURE, 1, l, null)).json().getInt("status"));
        assertEquals(0, call(l -> net.requestUnBindDevice("YUWELL_BP", "AA:01", l)).json().getInt("status"));
        assertEquals(1, call(l -> net.requestUnBindDevice("YUWELL_BP", "AA:02", l)).json().getInt("status"));
        assertEquals(1, call(l -> net.requestUnBindAllDevice(l, null)).json().getInt("summary_rst"));
        assertEquals(0, call(l -> net.requestBindListByFunction(null, 1, l)).json().getInt("total"));
    }

    @Test
    public void uploadAndHistoryOfEachType() throws Exception {
        SdkCloud.register("user-data");
        String image = Base64.encodeToString(new byte[]{1, 2, 3}, Base64.URL_SAFE);
        JSONArray heart = new JSONArray().put(new JSONObject().put("value", 72).put("breath_times", 16).put("time", now));
        Object[][] kinds = {
                {10009, Urls.ACTION_GETBGLUCOSE_UPLOAD, 10010, Urls.GET_BG_DATE, BloodGlucoseBeanImpl.class, "glucose_value", 5.6, "measure_time", now},
                {10012, Urls.ACTION_UPLOAD_BP, 10011, Urls.GET_BP_DATE, BloodPressureBeanImpl.class, "high_press", 120, "low_press", 80, "heart_rate", 70, "measure_time", now},
                {10016, Urls.ACTION_UPLOAD_TP, 10015, Urls.GET_TP_DATE, TemperatureBeanImpl.class, "temperature", 36.6, "measure_time", now},
                {10014, Urls.ACTION_UPLOAD_SM, 10013, Urls.GET_SM_DATE, SlimmingBeanImpl.class, "weight", 60.5, "bmi", 21.0, "measure_time", now},
                {10018, Urls.ACTION_UPLOAD_SP, 10017, Urls.GET_SP_DATE, SportBeanImpl.class, "steps", 4000, "distance", 2.5, "calories", 120.0, "date_time", "2020-01-02"},
                {10020, Urls.ACTION_UPLOAD_SL, 10019, Urls.GET_SL_DATE, SleepBeanImpl.class, "duration", 28800, "deep_time", 7200, "start_at", "1577900000000", "date_time", "2020-01-02"},
                {10022, Urls.ACTION_UPLOAD_H, 10021, Urls.GET_H_DATE, HeartBeanImpl.class, "heart", heart},
                {10023, Urls.ACTION_UPLOAD_SP02, 10024, Urls.GET_SP02_DATA, SPO2BeanImpl.class, "blood_oxygen", 98, "heart_rate", 66, "measure_time", now},
                {10041, Urls.ACTION_UPLOAD_SLEEP_PRO, 10042, Urls.ACTION_GET_SLEEP_PRO, SleepBeanProImpl.class, "duration", 30000, "deep_duration", 9000, "date_time", "2020-01-02"},
                {10045, Urls.ACTION_UPLOAD_FETAL_HR, 10046, Urls.ACTION_GET_FETAL_HR, FetalBeanImpl.class, "heart_rate", 140, "measure_time", now},
                {10043, Urls.ACTION_UPLOAD_URINALYSIS, 10044, Urls.ACTION_GET_URINALYSIS, UrinalysisBeanImpl.class, "measure_time", now},
                {10048, Urls.ACTION_UPLOAD_ECGDATA, 10049, Urls.ACTION_GET_ECGDATA, ECGBeanImpl.class, "begin_time", now, "avg_hr", 75, "ecg_img", image},
        };
        Gson gson = new Gson();
        for (Object[] kind : kinds) {
            HashMap<String, Object> params = new HashMap<>();
            for (int i = 5; i < kind.length; i += 2) {
                params.put((String) kind[i], kind[i + 1]);
            }
            assertEquals(kind[1].toString(), 1, upload((int) kind[0], (String) kind[1], "BRACELET", "CC:01", params).json().getInt("status"));
            JSONObject reply = history((int) kind[2], (String) kind[3], "BRACELET", "CC:01", 1577000000000L, now + 1000).body;
            JSONArray rows = reply.optJSONArray("data") != null ? reply.getJSONArray("data") : reply.getJSONObject("data").getJSONArray("data");
            List<?> beans = gson.fromJson(rows.toString(), TypeToken.getParameterized(List.class, (Class<?>) kind[4]).getType());
            assertEquals(kind[3].toString(), 1, beans.size());
            JSONObject row = rows.getJSONObject(0);
            assertEquals("Bracelet", row.getString("data_source"));
            if (kind[5].equals("heart")) {
                assertEquals(72, row.getInt("heart_rate"));
            } else if (kind[5].equals("ecg_img")) {
                assertTrue(row.getString("ecg_img_url").startsWith(SdkCloud.server.url()));
            } else if (kind[6] instanceof Number) {
                assertEquals(kind[3].toString(), ((Number) kind[6]).doubleValue(), row.getDouble((String) kind[5]), 0.001);
            }
        }
        JSONObject ecg = history(10049, Urls.ACTION_GET_ECGDATA, "BRACELET", "CC:01", 0, 0).body.getJSONArray("data").getJSONObject(0);
        try (InputStream in = new URL(ecg.getString("ecg_img_url")).openStream()) {
            assertEquals(3, in.readAllBytes().length);
        }
        assertEquals("outside the time range", 0, history(10011, Urls.GET_BP_DATE, "BRACELET", "CC:01", now + 1000, now + 2000).body.getJSONArray("data").length());
    }

    @Test
    public void allTypesFollowTheChosenDataSource() throws Exception {
        SdkCloud.register("user-all");
        call(l -> net.requestBindDevice("YUWELL_BP", "DD:01", l));
        call(l -> net.requestBindDevice("BRACELET", "DD:02", l));
        HashMap<String, Object> bp = new HashMap<>();
        bp.put("high_press", 130);
        bp.put("measure_time", now);
        upload(10012, Urls.ACTION_UPLOAD_BP, "YUWELL_BP", "DD:01", new HashMap<>(bp));
        upload(10012, Urls.ACTION_UPLOAD_BP, "BRACELET", "DD:02", new HashMap<>(bp));
        assertEquals(2, history(10025, Urls.GET_DATE_ALL, "", "", 0, 0).body.getJSONArray("data").length());

        call(l -> net.setDeviceDataSource("YUWELL_BP", "DD:01", DataTypeEnum.DATA_BLOOD_PRESSURE, 1, l, null));
        JSONArray all = history(10025, Urls.GET_DATE_ALL, "", "", 0, 0).body.getJSONArray("data");
        assertEquals(1, all.length());
        assertEquals("DD:01", all.getJSONObject(0).getString("device_no"));
        assertEquals(3, all.getJSONObject(0).getJSONArray("data").getJSONObject(0).getInt("functional_id"));
    }

    @Test
    public void refusedRequests() throws Exception {
        SdkCloud.register("user-refused");
        HashMap<String, Object> noValue = new HashMap<>();
        assertEquals(40001, upload(10016, Urls.ACTION_UPLOAD_TP, "BRACELET", "EE:01", noValue).status);

        String token = Constants.getAccessToken();
        Constants.saveOpenID(null, Constants.getOpenId(), "wrong");
        assertEquals(40101, call(l -> net.requestBindDevice("YUWELL_BP", "EE:01", l)).status);
        Constants.saveOpenID(null, "", "");
        assertEquals(1002, call(l -> net.requestBindDevice("YUWELL_BP", "EE:01", l)).status);

        Constants.saveOpenAppID(null, "demo-app", "other-secret");
        assertEquals(40003, call(net::requestConfig).status);
        Constants.saveOpenAppID(null, "", "");
        assertEquals(1001, call(l -> net.requestCreateUser("user-refused", l)).status);
        Constants.saveOpenID(null, "", token);
    }

    @Test
    public void uploadThatFailedWhileTheServerWasDownIsReplayed() throws Exception {
        String tmpdir = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", tmp.getRoot().getAbsolutePath());
        try {
            SdkCloud.register("user-replay");
            HashMap<String, Object> temperature = new HashMap<>();
            temperature.put("temperature", 37.2);
            temperature.put("measure_time", now);
            SdkCloud.server.stop();
            try {
                SdkCloud.Reply down = upload(10016, Urls.ACTION_UPLOAD_TP, "BRACELET", "FF:01", temperature);
                assertEquals(down.msg, 1, down.status);
            } finally {
                SdkCloud.server.start();
            }
            // HttpUtil reports the failure first and then saves the request
            for (int i = 0; i < 50 && FileManager.getInstance().getUrlFileName().length == 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, FileManager.getInstance().getUrlFileName().length);
            for (String file : FileManager.getInstance().getUrlFileName()) {
                CacheDataRequestManager.getInstance().setPOSTRequset(file);
            }
            assertEquals(0, FileManager.getInstance().getUrlFileName().length);
            JSONArray rows = history(10015, Urls.GET_TP_DATE, "BRACELET", "FF:01", 0, 0).body.getJSONArray("data");
            assertEquals(37.2, rows.getJSONObject(0).getDouble("temperature"), 0.001);
        } finally {
            System.setProperty("java.io.tmpdir", tmpdir);
        }
    }

    private SdkCloud.Reply upload(int tag, String url, String sn, String no, HashMap<String, Object> params) throws Exception {
        return call(l -> {
            NetPostParameter parameter = new NetPostParameter();
            params.put("device_sn", sn);
            params.put("device_no", no);
            parameter.setParams(params);
            parameter.setTag(tag);
            parameter.setUrl(url);
            parameter.setOnHttpResponseListener(l);
            net.requestUploadData(parameter, null);
        });
    }

    private SdkCloud.Reply history(int tag, String url, String sn, String no, long start, long end) throws Exception {
        return call(l -> {
            NetParameter parameter = new NetParameter();
            parameter.setDevice_sn(sn);
            parameter.setDevice_no(no);
            parameter.setStart_time(start);
            parameter.setEnd_time(end);
            parameter.setTag(tag);
            parameter.setUrl(url);
            parameter.setOnHttpResponseListener(l);
            net.requestDate(parameter);
        });
    }
}
