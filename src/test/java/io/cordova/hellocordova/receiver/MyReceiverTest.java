package io.cordova.hellocordova.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import io.cordova.hellocordova.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.PushCloud;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theRegistrationIdComesFromThePushCloudAndStays() {
        String id = JPushInterface.getRegistrationID(app);
        assertFalse(id.isEmpty());
        assertEquals(id, JPushInterface.getRegistrationID(app));
    }

    @Test
    public void openingANotificationWithANoticeTypeOpensTheAppAndRemembersIt() {
        assertNull(app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("noticeType", null));
        Intent started = open("{\"noticeType\":\"02\"}");

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("02", started.getStringExtra("noticeType"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("02", app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("noticeType", null));
    }

    @Test
    public void openingANotificationWithoutANoticeTypeOnlyOpensTheApp() {
        Intent started = open("{\"titleId\":\"7\"}");

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.hasExtra("noticeType"));
        assertFalse(app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).contains("noticeType"));
    }

    @Test
    public void broadcastsWithoutValidExtrasOpenNothing() {
        assertNull(open("not json"));
        PushCloud.push(app, "cn.jpush.android.intent.MESSAGE_RECEIVED", new Bundle());
        PushCloud.push(app, "cn.jpush.android.intent.NOTIFICATION_RECEIVED", new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private Intent open(String extra) {
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.EXTRA", extra);
        PushCloud.push(app, "cn.jpush.android.intent.NOTIFICATION_OPENED", extras);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
