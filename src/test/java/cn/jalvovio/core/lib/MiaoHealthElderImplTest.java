package cn.jalvovio.core.lib;

import static org.junit.Assert.assertEquals;

import cn.jalvovio.core.lib.model.ElderAlertsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderContactsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderDailyPaperImpl;
import cn.jalvovio.core.lib.model.ElderFamilyListImpl;
import cn.jalvovio.core.lib.model.ElderPositionsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderWearInfoListImpl;
import cn.jalvovio.core.lib.net.SdkCloud;
import cn.jalvovio.lib.MiaoHealthElder;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;
import cn.jalvovio.lib.model.DataBean;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiaoHealthElderImplTest {

    private final MiaoHealthElder elder = MiaoHealthElderImpl.getInstance(RuntimeEnvironment.getApplication());
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());

    @Before
    public void register() throws Exception {
        SdkCloud.initApp();
        SdkCloud.register("elder-family");
    }

    /** "status responseType" or "error code responseType". */
    private String status(Consumer<MiaoElderLinstener> call) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        call.accept(new MiaoElderLinstener() {
            @Override
            public void onStatus(int status, int responseType) {
                result.complete("status " + status + " " + responseType);
            }

            @Override
            public void onError(int errorCode, int responseType, String errorMsg) {
                result.complete("error " + errorCode + " " + responseType);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    private DataBean data(Consumer<MiaoElderDataLinstener> call) throws Exception {
        CompletableFuture<DataBean> result = new CompletableFuture<>();
        call.accept(new MiaoElderDataLinstener() {
            @Override
            public void onElderDataResponse(int responseType, DataBean data) {
                result.complete(data);
            }

            @Override
            public void onError(int errorCode, int responseType, String errorMsg) {
                result.completeExceptionally(new AssertionError(errorCode + " " + responseType + " " + errorMsg));
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    private String bind(String no) throws Exception {
        CompletableFuture<String> result = new CompletableFuture<>();
        elder.bindDevice("ELDER_WATCH", no, "Grandma", "watch", "13800000000", new MiaoBindListener() {
            @Override
            public void onBindDeviceSuccess(String deviceNo) {
                result.complete("bound " + deviceNo);
            }

            @Override
            public void onError(int code, String msg) {
                result.complete("error " + code);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    @Test
    public void contactsAndReminders() throws Exception {
        assertEquals("error 40005 10006", status(l -> elder.addEdlerContact("ELDER_WATCH", "W-1", "Son", "13900000000", l)));
        assertEquals("bound 1", bind("W-1"));

        assertEquals("status 1 10006", status(l -> elder.addEdlerContact("ELDER_WATCH", "W-1", "Son", "13900000000", l)));
        ElderContactsListBeanImpl contacts = (ElderContactsListBeanImpl) data(l -> elder.getEdlerContacts("ELDER_WATCH", "W-1", l));
        int id = contacts.getElderContactsBeen().get(0).getRelation_id();
        assertEquals("status 1 10008", status(l -> elder.updateEdlerContact("ELDER_WATCH", "W-1", id, "Son", "13911111111", l)));
        contacts = (ElderContactsListBeanImpl) data(l -> elder.getEdlerContacts("ELDER_WATCH", "W-1", l));
        assertEquals("13911111111", contacts.getElderContactsBeen().get(0).getMobile());
        assertEquals("status 1 10012", status(l -> elder.deleteEdlerContact("ELDER_WATCH", "W-1", id, l)));

        assertEquals("status 1 10001", status(l -> elder.addFamilyReminder("ELDER_WATCH", "W-1", "08:00", "1,2,3", 1, 2, "pills", l)));
        ElderFamilyListImpl reminds = (ElderFamilyListImpl) data(l -> elder.getFamilyReminderList("ELDER_WATCH", "W-1", l));
        int remind = reminds.getData().get(0).getRemind_id();
        assertEquals("status 1 10002", status(l -> elder.updateFamilyRemind("ELDER_WATCH", "W-1", remind, "09:00", "1", 1, 2, "walk", l)));
        assertEquals("status 1 10003", status(l -> elder.deleteFamilyRemind("ELDER_WATCH", "W-1", remind, l)));
        assertEquals("status 0 10003", status(l -> elder.deleteFamilyRemind("ELDER_WATCH", "W-1", remind, l)));
    }

    @Test
    public void whatTheWatchReportsAndTheDailyPaper() throws Exception {
        bind("W-2");
        long now = System.currentTimeMillis();
        watch("kind=position&latitude=31.2&longitude=121.4&position=Home&position_time=" + now);
        watch("kind=alert&alert_type=fall&latitude=31.2&longitude=121.4&alert_time=" + now);
        watch("kind=wear&start_time=" + (now - 2000) + "&end_time=" + now);
        assertEquals("status 1 10011", status(l -> elder.EncourageElder("ELDER_WATCH", "W-2", 1, l)));

        ElderPositionsListBeanImpl positions = (ElderPositionsListBeanImpl) data(l -> elder.getElderPosition("ELDER_WATCH", "W-2", l));
        assertEquals(1, positions.getElderPositionBeanArrayList().size());
        ElderAlertsListBeanImpl alerts = (ElderAlertsListBeanImpl) data(l -> elder.getElderAlert("ELDER_WATCH", "W-2", l));
        assertEquals(1, alerts.getElderAlertBeanArrayList().size());
        ElderWearInfoListImpl wear = (ElderWearInfoListImpl) data(l -> elder.getWearInfo("ELDER_WATCH", "W-2", today, l));
        assertEquals(1, wear.getData().size());
        ElderDailyPaperImpl paper = (ElderDailyPaperImpl) data(l -> elder.getDailyPaper("ELDER_WATCH", "W-2", today, l));
        assertEquals(2, paper.getWear_duration());
        assertEquals(1, paper.getAlert_times());
        assertEquals(1, paper.getEncourage_times());

        CompletableFuture<Integer> unbound = new CompletableFuture<>();
        elder.unbindDevice("ELDER_WATCH", "W-2", new MiaoUnBindListener() {
            @Override
            public void onUnBindResponse(int status) {
                unbound.complete(status);
            }

            @Override
            public void onError(int code, String msg) {
                unbound.complete(code);
            }
        });
        assertEquals(1, (int) unbound.get(20, TimeUnit.SECONDS));
        assertEquals("error 40005 10011", status(l -> elder.EncourageElder("ELDER_WATCH", "W-2", 1, l)));
    }

    private void watch(String report) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SdkCloud.server.url() + "/watch/report").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("device_sn=ELDER_WATCH&device_no=W-2&" + report).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
