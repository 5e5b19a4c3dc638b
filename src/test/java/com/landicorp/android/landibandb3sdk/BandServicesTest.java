package com.landicorp.android.landibandb3sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;

import com.landicorp.android.landibandb3sdk.openmobileapi.LDSEServiceFactory;
import com.landicorp.android.landibandb3sdk.openmobileapi.Reader;
import com.landicorp.android.landibandb3sdk.openmobileapi.SEService;
import com.landicorp.android.landibandb3sdk.openmobileapi.Session;
import com.landicorp.android.landibandb3sdk.openmobileapi.service.LogicalChannel;
import com.landicorp.android.landibandb3sdk.services.LDNotificationCenterMonitorService;
import com.landicorp.android.landibandb3sdk.services.PhoneCallReminder;
import com.landicorp.util.ByteUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The band service's own jobs: phone notifications and calls forwarded to the band, the
 * Bluetooth state report, and the secure-element API.
 */
@RunWith(RobolectricTestRunner.class)
public class BandServicesTest {
    private Application context;
    private FakeB3Band band;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        band = new FakeB3Band(context);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    @Test
    public void forwardsChatNotificationsToTheBand() throws Exception {
        band.connect(context);
        Notification notification = new Notification.Builder(context, "chat")
                .setContentTitle("Li Lei").setContentText("lunch?").build();
        StatusBarNotification posted = new StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null,
                Process.myUid(), 0, notification, Process.myUserHandle(), null, 0L);

        Robolectric.buildService(LDNotificationCenterMonitorService.class).create().get().onNotificationPosted(posted);

        await(() -> band.tags.containsKey(0xDF12));
        assertEquals("Li Lei\nlunch?", new String(band.tags.get(0xDF12), StandardCharsets.UTF_8));
    }

    @Test
    public void tellsTheBandWhoCallsAndThatTheCallWasAnswered() throws Exception {
        band.connect(context);
        PhoneCallReminder reminder = new PhoneCallReminder(band.operator);

        reminder.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "13812345678");
        await(() -> band.tags.containsKey(0xDF10));
        assertEquals("\u000013812345678", new String(band.tags.get(0xDF10), StandardCharsets.UTF_8));
        reminder.onCallStateChanged(TelephonyManager.CALL_STATE_OFFHOOK, null);
        await(() -> band.tags.get(0xDF10).length == 1);
        assertArrayEquals(new byte[]{1}, band.tags.get(0xDF10));
    }

    @Test
    public void tellsTheBandOfACallHungUpWhileRinging() throws Exception {
        band.connect(context);
        PhoneCallReminder reminder = new PhoneCallReminder(band.operator);

        reminder.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "13812345678");
        await(() -> band.tags.containsKey(0xDF10));
        reminder.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, null);
        await(() -> band.tags.get(0xDF10).length == 1);
        assertArrayEquals(new byte[]{3}, band.tags.get(0xDF10));
    }

    @Test
    public void reportsBluetoothTurnedOffToTheConnectListener() throws Exception {
        LDBandControllerProxy proxy = band.connect(context);
        final List<Integer> codes = new ArrayList<>();
        proxy.registerConnectListener((ok, code) -> codes.add(ok ? code : -code));

        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-BluetoothAdapter.STATE_OFF, (int) codes.get(0));

        proxy.setBTEvenCBFlag(false);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, codes.size());
    }

    @Test
    public void opensAChannelToAnAppletOnTheSecureElement() throws Exception {
        band.card = FakeB3Band::pbocCard;
        band.tags.put(0xDF19, new byte[]{0x3B, 0x02, 0x14, 0x50});
        band.connect(context);
        final SEService[] connected = new SEService[1];

        LDSEServiceFactory.newInstance(context, service -> connected[0] = service);
        shadowOf(Looper.getMainLooper()).idle();

        Reader reader = connected[0].getReaders()[0];
        assertTrue(reader.isSecureElementPresent());
        Session session = reader.openSession();
        LogicalChannel channel = session.openLogicalChannel(ByteUtils.hexString2ByteArray("A000000333010101"));
        assertEquals(1, channel.getChannelNumber());
        String record = ByteUtils.byteArray2HexString(session.transmit(ByteUtils.hexString2ByteArray("00B2010C00")));
        assertTrue(record, record.startsWith("70315A086228480000000001"));
        reader.closeSessions();
    }

    @Test
    public void reconnectsToTheLastBandForTheSecureElement() throws Exception {
        band.tags.put(0xDF19, new byte[]{0x3B, 0x02, 0x14, 0x50});
        LDBandControllerProxy proxy = band.connect(context);
        proxy.disconnectDevice();
        assertFalse(proxy.isDeviceConnect());
        final SEService[] connected = new SEService[1];

        LDSEServiceFactory.newInstance(context, service -> connected[0] = service);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(connected[0].getReaders()[0].isSecureElementPresent());
        assertTrue(proxy.isDeviceConnect());
    }
}
