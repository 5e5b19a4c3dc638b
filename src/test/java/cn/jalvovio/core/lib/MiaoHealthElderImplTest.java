package cn.jalvovio.core.lib;

import static cn.jalvovio.core.lib.net.SdkCloud.answer;
import static org.junit.Assert.assertEquals;

import cn.jalvovio.core.lib.model.ElderAlertsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderContactsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderDailyPaperImpl;
import cn.jalvovio.core.lib.model.ElderFamilyListImpl;
import cn.jalvovio.core.lib.model.ElderPositionsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderWearInfoListImpl;
import cn.jalvovio.core.lib.net.SdkCloud;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.MiaoHealthElder;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiaoHealthElderImplTest {

    private final MiaoHealthElder elder = MiaoApplication.getMiaoHealthElderManager();
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());

    /** What a MiaoElderLinstener hears: onStatus(status, type) or onError(code, type), the message left out. */
    private static List<Object> status(Consumer<MiaoElderLinstener> call) throws Exception {
        return answer(MiaoElderLinstener.class, call).subList(0, 3);
    }

    private static Object data(Consumer<MiaoElderDataLinstener> call) throws Exception {
        List<Object> answer = answer(MiaoElderDataLinstener.class, call);
        assertEquals(answer.toString(), "onElderDataResponse", answer.get(0));
        return answer.get(2);
    }

    private List<Object> bind(String no) throws Exception {
        return answer(MiaoBindListener.class, l -> elder.bindDevice("ELDER_WATCH", no, "Grandma", "watch", "13800000000", l));
    }

    @Test
    public void contactsAndReminders() throws Exception {
        SdkCloud.register("elder-family");
        assertEquals("a watch not bound yet", List.of("onError", 40005, 10006), status(l -> elder.addEdlerContact("ELDER_WATCH", "W-1", "Son", "13900000000", l)));
        assertEquals(List.of("onError", 40005, 10004), answer(MiaoElderDataLinstener.class, l -> elder.getFamilyReminderList("ELDER_WATCH", "W-1", l)).subList(0, 3));
        assertEquals(List.of("onBindDeviceSuccess", "1"), bind("W-1"));

        assertEquals(List.of("onStatus", 1, 10006), status(l -> elder.addEdlerContact("ELDER_WATCH", "W-1", "Son", "13900000000", l)));
        int id = ((ElderContactsListBeanImpl) data(l -> elder.getEdlerContacts("ELDER_WATCH", "W-1", l))).getElderContactsBeen().get(0).getRelation_id();
        assertEquals(List.of("onStatus", 1, 10008), status(l -> elder.updateEdlerContact("ELDER_WATCH", "W-1", id, "Son", "13911111111", l)));
        ElderContactsListBeanImpl contacts = (ElderContactsListBeanImpl) data(l -> elder.getEdlerContacts("ELDER_WATCH", "W-1", l));
        assertEquals("13911111111", contacts.getElderContactsBeen().get(0).getMobile());
        assertEquals(List.of("onStatus", 1, 10012), status(l -> elder.deleteEdlerContact("ELDER_WATCH", "W-1", id, l)));

        assertEquals(List.of("onStatus", 1, 10001), status(l -> elder.addFamilyReminder("ELDER_WATCH", "W-1", "08:00", "1,2,3", 1, 2, "pills", l)));
        int remind = ((ElderFamilyListImpl) data(l -> elder.getFamilyReminderList("ELDER_WATCH", "W-1", l))).getData().get(0).getRemind_id();
        assertEquals(List.of("onStatus", 1, 10002), status(l -> elder.updateFamilyRemind("ELDER_WATCH", "W-1", remind, "09:00", "1", 1, 2, "walk", l)));
        assertEquals(List.of("onStatus", 1, 10003), status(l -> elder.deleteFamilyRemind("ELDER_WATCH", "W-1", remind, l)));
        assertEquals("deleted already", List.of("onStatus", 0, 10003), status(l -> elder.deleteFamilyRemind("ELDER_WATCH", "W-1", remind, l)));
    }

    @Test
    public void whatTheWatchReportsAndTheDailyPaper() throws Exception {
        SdkCloud.register("elder-family");
        bind("W-2");
        long now = System.currentTimeMillis();
        watch("kind=position&latitude=31.2&longitude=121.4&position=Home&position_time=" + now);
        watch("kind=alert&alert_type=fall&latitude=31.2&longitude=121.4&alert_time=" + now);
        watch("kind=wear&start_time=" + (now - 2000) + "&end_time=" + now);
        assertEquals(List.of("onStatus", 1, 10011), status(l -> elder.EncourageElder("ELDER_WATCH", "W-2", 1, l)));

        assertEquals(1, ((ElderPositionsListBeanImpl) data(l -> elder.getElderPosition("ELDER_WATCH", "W-2", l))).getElderPositionBeanArrayList().size());
        assertEquals(1, ((ElderAlertsListBeanImpl) data(l -> elder.getElderAlert("ELDER_WATCH", "W-2", l))).getElderAlertBeanArrayList().size());
        assertEquals(1, ((ElderWearInfoListImpl) data(l -> elder.getWearInfo("ELDER_WATCH", "W-2", today, l))).getData().size());
        ElderDailyPaperImpl paper = (ElderDailyPaperImpl) data(l -> elder.getDailyPaper("ELDER_WATCH", "W-2", today, l));
        assertEquals(2, paper.getWear_duration());
        assertEquals(1, paper.getAlert_times());
        assertEquals(1, paper.getEncourage_times());

        assertEquals(List.of("onUnBindResponse", 1), answer(MiaoUnBindListener.class, l -> elder.unbindDevice("ELDER_WATCH", "W-2", l)));
        assertEquals(List.of("onError", 40005, 10011), status(l -> elder.EncourageElder("ELDER_WATCH", "W-2", 1, l)));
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
