package com.zalsarel.android.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalsarel.android.api.net.ClientTokenManager;
import com.zalsarel.android.api.net.RestApi;
import com.zalsarel.android.api.net.dto.BaseObject;
import com.zalsarel.android.api.net.dto.DTODevice;
import com.zalsarel.android.api.net.dto.DTODeviceConfig;
import com.zalsarel.android.api.net.dto.DTOGuestInfo;
import com.zalsarel.android.api.net.dto.DTOPersonalAnalyticsData;
import com.zalsarel.android.api.net.dto.DataPoint;
import com.zalsarel.android.api.net.dto.DeviceDisplayConfig;
import com.zalsarel.android.api.net.dto.HealthStatus;
import com.zalsarel.lib.core.BleScannerJB;
import com.zalsarel.lib.core.ConnectRequestInfo;
import com.zalsarel.lib.core.IntentServiceCompat;
import com.zalsarel.lib.core.PlayedScale;
import com.zalsarel.lib.core.SimpleConnectionListener;
import com.zalsarel.lib.core.response.BaseAppResponseV2.ResponseCommandType;
import com.zalsarel.lib.core.response.entity.HistoryRecord;
import com.zalsarel.lib.core.response.entity.ScaleLogEntity;
import com.zalsarel.lib.core.response.entity.VersionPowerInfo;
import com.zalsarel.lib.core.scan.ScanFilter;
import com.zalsarel.lib.core.scan.protocal.DTOScaleManafactureV2;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.MoScaleCloud;

/**
 * The scale SDK's jobs through MoSDK and its public session API, against the cloud stand-in and a played scale.
 */
@RunWith(RobolectricTestRunner.class)
public class MoSdkTest {
    static final String MAC = "C8:B2:1E:00:00:01";
    static MoScaleCloud cloud;
    MoSDK sdk;
    PlayedScale scale;
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = new MoScaleCloud(0);
        System.setProperty("host.mo.vendor.example", cloud.url());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    @Before
    public void setUp() throws Exception {
        PlayedScale.resetSdk();
        sdk = MoSDK.getInstance(RuntimeEnvironment.getApplication());
        scale = new PlayedScale("M1 scale", MAC);
    }

    private ClientTokenManager.OnClientTokenExpirationListener tokenListener() {
        return new ClientTokenManager.OnClientTokenExpirationListener() {
            @Override
            public void onTokenAvailable() {
                events.add("token");
            }

            @Override
            public void onTokenInvalid(int errorCode, String errorMessage) {
                events.add(errorCode + " " + errorMessage);
            }
        };
    }

    private void token() {
        sdk.initializeClient("app-key", "app-secret", tokenListener());
        scale.await(() -> events.contains("token"));
        events.clear();
    }

    private <T> RestApi.RequestCallback<T> callback(List<Object> results) {
        return new RestApi.RequestCallback<T>() {
            @Override
            public void onSuccess(Object tag, T result) {
                results.add(result);
            }

            @Override
            public void onResponseError(int code, String error) {
                results.add(code + " " + error);
            }
        };
    }

    private BLEConnectionConfigListener configListener() {
        return new BLEConnectionConfigListener() {
            @Override
            public void onSucceed(ResponseCommandType type) {
                events.add("succeed " + type);
            }

            @Override
            public void onFailure(int code, ResponseCommandType type, String message) {
                events.add("failure " + type + " " + message);
            }

            @Override
            public void onProgress(ResponseCommandType type) {
                events.add("progress " + type);
            }
        };
    }

    @Test
    public void clientTokenIsIssuedAndKeptUntilItExpires() {
        token();
        assertNotNull(ClientTokenManager.getClientToken());
        // a kept token is used without the cloud
        System.setProperty("host.mo.vendor.example", "http://127.0.0.1:1");
        try {
            sdk.initializeClient("app-key", "app-secret", tokenListener());
            assertEquals(Arrays.asList("token"), events);
        } finally {
            System.setProperty("host.mo.vendor.example", cloud.url());
        }
    }

    @Test
    public void clientWithoutSecretIsRefused() {
        sdk.initializeClient("app-key", "", tokenListener());
        scale.await(() -> !events.isEmpty());
        assertEquals("1001 " + RuntimeEnvironment.getApplication().getString(R.string.error_client_authenticate_error), events.get(0));
    }

    @Test
    public void scanReportsTheTargetScalesOnly() {
        PlayedScale other = new PlayedScale("M1 scale", "C8:B2:1E:00:00:02");
        List<Object> found = new ArrayList<>();
        ScanFilter filter = new ScanFilter();
        filter.setTargetDevices(Arrays.asList(MAC));
        sdk.startScanDevice(filter, (name, version, raw) -> found.addAll(Arrays.asList(name, version, raw)));
        other.advertise(PlayedScale.m1(70, 0, 0x80, 0));
        scale.advertise(PlayedScale.m1(60.5, 480.5, 0x80, 0));
        assertEquals(MAC, found.get(0));
        assertEquals("M1", found.get(1));
        assertEquals(60.5, ((DTOScaleManafactureV2) found.get(2)).getRealWeight(), 0.001);
        assertEquals(480.5f, ((DTOScaleManafactureV2) found.get(2)).getRealImp(), 0.001);
        assertEquals(3, found.size());
        sdk.stopScanDevice();
    }

    @Test
    public void weighingReportsLiveWeightsThenTheAnalysis() throws Exception {
        weighs(scale, "user-1");
        // an M2 scale advertises the M1 layout
        PlayedScale.resetSdk();
        sdk = MoSDK.getInstance(RuntimeEnvironment.getApplication());
        events.clear();
        weighs(new PlayedScale("M2 scale", "C8:B2:1E:00:00:03"), "user-3");
    }

    private void weighs(PlayedScale scale, String user) {
        token();
        List<DTOPersonalAnalyticsData> results = new ArrayList<>();
        sdk.startWeight(scale.device.getAddress(), user, DTOGuestInfo.Gender.MALE, 30, 1.75, new WeightStateListener() {
            @Override
            public void onWeightCompleted(int result, DTOPersonalAnalyticsData data) {
                events.add("completed " + result);
                results.add(data);
            }

            @Override
            public void onIdle(BleScannerJB.ScaleMode mode) {
                events.add("idle " + mode);
            }

            @Override
            public void onWeighting(double weight) {
                events.add("weighting " + weight);
            }
        });
        scale.advertise(PlayedScale.m1(0, 0, 0x00, 0));
        scale.advertise(PlayedScale.m1(60, 0, 0x80, 0));
        scale.advertise(PlayedScale.m1(60, 0, 0x80, 0));
        scale.advertise(PlayedScale.m1(62.5, 500, 0xe0, 0));
        scale.advertise(PlayedScale.m1(62.5, 500, 0xe0, 0));
        scale.await(() -> !results.isEmpty());
        assertEquals(Arrays.asList("idle NORMAL", "weighting 60.0", "completed 0"), events);
        DTOPersonalAnalyticsData data = results.get(0);
        assertEquals(62500, data.getWeight(), 0.001);
        assertEquals(62.5 / (1.75 * 1.75), data.getBmi(), 0.001);
        assertEquals(HealthStatus.NORMAL, data.getHealthStatusByType(DataPoint.DataPointType.BMI));
        assertEquals(Arrays.asList(62500.0), data.getLatestWeightList());
        sdk.quitWeight();
    }

    @Test
    public void weighingWithoutTheCloudKeepsTheWeight() {
        List<Object> results = new ArrayList<>();
        sdk.startWeight(MAC, "user-2", DTOGuestInfo.Gender.FEMALE, 30, 1.6, new WeightStateListener() {
            @Override
            public void onWeightCompleted(int result, DTOPersonalAnalyticsData data) {
                results.add(result);
                results.add(data.getWeight());
            }

            @Override
            public void onIdle(BleScannerJB.ScaleMode mode) {
            }

            @Override
            public void onWeighting(double weight) {
            }
        });
        scale.advertise(PlayedScale.m1(55, 500, 0xe0, 0));
        scale.await(() -> !results.isEmpty());
        // no client token: the cloud answers 401 with code 1005
        assertEquals(Arrays.asList(1005, 55000.0), results);
        sdk.quitWeight();
    }

    @Test
    public void sessionAnswersTheTimeThenPagesHistoryAndLogs() {
        Context app = RuntimeEnvironment.getApplication();
        scale.history.add(new byte[] {0x10, 0, 90, 0x65, 0, 0, 0, 0x18, 0x6a, 0x01, (byte) 0xf4});
        scale.history.add(new byte[] {0x10, 0, 88, 0x65, 0, 0, 1, 0x18, (byte) 0x9c, 0x01, (byte) 0xf5});
        scale.history.add(new byte[] {0x10, 0, 87, 0x65, 0, 0, 2, 0x18, (byte) 0xce, 0x01, (byte) 0xf6});
        scale.logs.add("boot");
        scale.logs.add("weighed");
        List<String> read = Collections.synchronizedList(new ArrayList<String>());
        SimpleConnectionListener listener = new SimpleConnectionListener() {
            @Override
            public void onReadHistoryData(HistoryRecord record) {
                read.add(record.toString());
            }

            @Override
            public void onReadScaleLog(ScaleLogEntity log) {
                read.add(log.toString());
            }

            @Override
            public void onRequestCompletely() {
                read.add("done");
            }
        };
        IntentServiceCompat.mCallback = listener;
        long now = System.currentTimeMillis() / 1000;
        app.startService(new Intent(app, IntentServiceCompat.class)
                .putExtra("requestInfo", new ConnectRequestInfo(MAC, ResponseCommandType.request_history_data)));
        scale.await(() -> read.contains("done"));
        assertEquals(3 + 1, read.size());
        assertTrue(read.get(0).contains("dataSequence=2,") && read.get(0).contains("weight=6250,") && read.get(0).contains("impediance=500]"));
        assertTrue(read.get(2).contains("dataSequence=0,") && read.get(2).contains("weight=6350,") && read.get(2).contains("scalePower=87,"));
        // the time answer first, then the history pages asked for by what is left
        byte[] time = scale.received.get(0);
        assertEquals(0x0001, ((time[0] & 0xff) << 8) | (time[1] & 0xff));
        long sent = ((time[2] & 0xffL) << 24) | ((time[3] & 0xff) << 16) | ((time[4] & 0xff) << 8) | (time[5] & 0xff);
        assertTrue(Math.abs(sent - now) < 60);
        assertArrayEquals(new byte[] {0x10, 0x00, (byte) 0xff}, scale.received.get(1));
        assertArrayEquals(new byte[] {0x10, 0x00, 2}, scale.received.get(2));
        assertArrayEquals(new byte[] {0x10, 0x00, 1}, scale.received.get(3));

        read.clear();
        IntentServiceCompat.mCallback = listener;
        app.startService(new Intent(app, IntentServiceCompat.class)
                .putExtra("requestInfo", new ConnectRequestInfo(MAC, ResponseCommandType.request_scale_log)));
        scale.await(() -> read.contains("done"));
        assertEquals(Arrays.asList("ScaleLogEntity [dataSequence=1, content=boot]", "ScaleLogEntity [dataSequence=0, content=weighed]", "done"), read);
    }

    @Test
    public void versionCheckReadsScaleAndDisplayVersions() {
        scale.version = new byte[] {1, 2, 3, 0, 7, 0, 85, 4, 5, 6, 0, 8, 0, 90, (byte) 0xa1, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4,
                (byte) 0xe5, (byte) 0xf6, 3, 4};
        List<Object> read = Collections.synchronizedList(new ArrayList<>());
        BleConnectionHelper.newInstance(RuntimeEnvironment.getApplication()).startConnectionRequest(
                new ConnectRequestInfo(MAC, ResponseCommandType.request_pull_version_power), new BleConnectionHelper.ScrenCfgListener() {
                    @Override
                    public void onConnecting() {
                    }

                    @Override
                    public void onReconnecting() {
                    }

                    @Override
                    public void onConnectFailed(int errorCode, String errorMsg) {
                        read.add(errorCode);
                    }

                    @Override
                    public void onSuccess(ResponseCommandType commandType) {
                        read.add(commandType);
                    }

                    @Override
                    public void onVersionPowerRead(VersionPowerInfo version) {
                        read.add(version.toString());
                    }
                }, true);
        scale.await(() -> read.size() == 2);
        assertEquals("VersionPowerInfo [scaleHWVersion=12, scaleSWVersion=307, scalePower=85, displayHWVersion=45, "
                + "displaySWVersion=608, displayPower=90, displayMacAddress=A1B2C3D4E5F6, wifiVersion=34]", read.get(0));
        assertEquals(ResponseCommandType.request_pull_version_power, read.get(1));
    }

    @Test
    public void deviceIsInitialisedOnceByClearingTheScale() {
        DeviceInitListener listener = new DeviceInitListener() {
            @Override
            public void onDeviceInitSuccess() {
                events.add("init");
            }

            @Override
            public void onDeviceInitFailure() {
                events.add("failed");
            }
        };
        sdk.initializeDevice(MAC, listener);
        scale.await(() -> !events.isEmpty());
        sdk.initializeDevice(MAC, listener);
        assertEquals(Arrays.asList("init", "init"), events);
        assertEquals(1, scale.sessions);
        assertArrayEquals(new byte[] {0x50, 0x00, 1}, scale.received.get(1));
    }

    @Test
    public void wifiConfigGoesToTheScaleThenFollowsItsAdverts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String password = "a-long-wifi-password-".repeat(6);
        sdk.startConfigWifi(activity, MAC, "home", password, configListener());
        scale.await(() -> scale.received.size() == 2);
        byte[] wifi = scale.received.get(1);
        assertEquals(0x9000, ((wifi[0] & 0xff) << 8) | (wifi[1] & 0xff));
        assertEquals(4, wifi[2]);
        assertEquals("home", new String(wifi, 3, 4, StandardCharsets.UTF_8));
        assertEquals(password, new String(wifi, 8, wifi[7] & 0xff, StandardCharsets.UTF_8));
        // after the session the SDK scans every 6 s for the display's wifi flag
        scale.await(scale::scanning);
        events.clear();
        scale.advertise(PlayedScale.m1(0, 0, 0, 0x20));
        scale.advertise(PlayedScale.m1(0, 0, 0, 0xe0));
        scale.await(() -> events.size() == 2);
        assertEquals(Arrays.asList("progress request_config_wifi", "succeed request_config_wifi"), events);
    }

    @Test
    public void displayConfigIsKeptInTheCloudAndSentToTheScale() {
        token();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceDisplayConfig config = new DeviceDisplayConfig();
        config.setShowOutter(true);
        config.setCityId("101010100");
        config.setShowSleepMode(true);
        config.setSleepStartTime(22 * 60 + 30);
        sdk.startConfigDisplay(activity, MAC, config, configListener());
        scale.await(() -> scale.received.size() == 2);
        byte[] display = scale.received.get(1);
        assertEquals(0x8000, ((display[0] & 0xff) << 8) | (display[1] & 0xff));
        assertEquals(2, display[2]); // inner and outer temperature
        assertEquals(101010100, ((display[8] & 0xff) << 24) | ((display[9] & 0xff) << 16) | ((display[10] & 0xff) << 8) | (display[11] & 0xff));
        assertArrayEquals(new byte[] {30, 22, 0, 1}, Arrays.copyOfRange(display, 13, 17)); // sleep 22:30 to 01:00
        scale.await(scale::scanning);
        scale.advertise(PlayedScale.m1(0, 0, 0, 0x1c));
        scale.await(() -> events.contains("succeed " + ResponseCommandType.request_config_display));

        List<Object> results = new ArrayList<>();
        sdk.retrieveConfigurations(MAC, this.<DTODeviceConfig>callback(results));
        scale.await(() -> !results.isEmpty());
        DTODeviceConfig kept = (DTODeviceConfig) results.get(0);
        assertEquals("101010100", kept.getCityId());
        assertEquals("2", kept.getWeatherPttern());
    }

    @Test
    public void displayConfigRefusedByTheCloudNeverReachesTheScale() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.startConfigDisplay(activity, MAC, new DeviceDisplayConfig(), configListener());
        scale.await(() -> !events.isEmpty());
        assertEquals("failure null " + activity.getString(R.string.unauthorized_error), events.get(0));
        assertEquals(0, scale.sessions);
    }

    @Test
    public void batteryIsKeptAsAFractionAndUnknownScalesAreRefused() {
        token();
        List<Object> results = new ArrayList<>();
        sdk.retrieveDeviceByMacAddress("C8:B2:1E:00:00:09", this.<DTODevice>callback(results));
        scale.await(() -> results.size() == 1);
        sdk.updateScaleBattery(MAC, 85, this.<BaseObject>callback(results));
        scale.await(() -> results.size() == 2);
        sdk.retrieveDeviceByMacAddress(MAC, this.<DTODevice>callback(results));
        scale.await(() -> results.size() == 3);
        assertEquals("3001 " + RuntimeEnvironment.getApplication().getString(R.string.net_error_device_not_exist), results.get(0));
        assertTrue(results.get(2).toString().contains("\"battery\":0.85"));
    }
}
