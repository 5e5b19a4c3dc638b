package io.cordova.hellocordova.plugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.net.SdkCloud;
import cn.jalvovio.demo.DeviceListActivity;
import cn.jalvovio.demo.MyDevicesActivity;
import cn.jalvovio.lib.MiaoHealth;

import io.cordova.hellocordova.MainActivity;
import io.cordova.hellocordova.ui.AlarmManagerActivity;
import io.cordova.hellocordova.ui.AppWebViewActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.PushCloud;
import standin.UpdateServer;

/** The plugin as the page reaches it: by its config.xml name, through Cordova's plugin manager. */
@RunWith(RobolectricTestRunner.class)
public class InvokeActivityPluginTest {

    private UpdateServer updateHost;
    private MainActivity activity;
    private CordovaWebView webView;
    private CordovaPlugin plugin;
    private final List<PluginResult> results = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        updateHost = new UpdateServer(0);
        System.setProperty("host.app.example", updateHost.url());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = ((CordovaWebViewEngine.EngineView) activity.findViewById(100)).getCordovaWebView();
        plugin = webView.getPluginManager().getPlugin("InvokeActivityPlugin");
    }

    @After
    public void stopHost() {
        updateHost.stop();
        System.clearProperty("host.app.example");
    }

    @Test
    public void cacheSizeThenCleaningShrinksIt() throws Exception {
        Files.write(new File(activity.getCacheDir(), "page.bin").toPath(), new byte[4096]);
        String before = call("getCacheSize");
        assertTrue(before, before.endsWith("KB"));
        assertEquals("success", call("cleanCache"));
        assertEquals("0B", call("getCacheSize"));
    }

    @Test
    public void namedPagesAnswerWithTheirNameWhenClosed() throws Exception {
        assertNull(call("openWebView", "https://mall.example/", "mall"));
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppWebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        assertEquals("https://mall.example/", page.intent.getStringExtra("url"));

        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        assertEquals("mall", last());
    }

    @Test
    public void aPageWithoutTypeJustOpensAndAnUnknownTypeOpensNothing() throws Exception {
        assertNull(call("openWebView", "https://news.example/", JSONObject.NULL));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWebViewActivity.class.getName(), opened.getComponent().getClassName());

        assertNull(call("openWebView", "https://news.example/", "shop"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void settingsAreStoredAndANoticeIsReportedOnceOpened() throws Exception {
        assertEquals("success", call("saveUserIdToSharedPreferences", "u-1001"));
        assertEquals("success", call("changeNotificationState", "TRUE"));
        assertEquals("u-1001", activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userId", null));
        assertTrue(activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).getBoolean("showNotification", false));

        assertEquals("no", call("getInfoFromSharedPreferences"));
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.EXTRA", "{\"noticeType\":\"03\"}");
        PushCloud.push(activity, "cn.jpush.android.intent.NOTIFICATION_OPENED", extras);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("yes", call("getInfoFromSharedPreferences"));
    }

    @Test
    public void alarmOpensTheReminderScreenAndTheRegistrationIdComesFromPush() throws Exception {
        assertEquals("success", call("alarm"));
        assertEquals(AlarmManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String id = call("getRegistrationID");
        assertFalse(id.isEmpty());
        assertEquals(JPushInterface.getRegistrationID(activity), id);
    }

    @Test
    public void aMissingArgumentOrAnUnknownActionIsRefused() throws Exception {
        try {
            call("saveUserIdToSharedPreferences");
            fail();
        } catch (org.json.JSONException expected) {
            assertFalse(activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).contains("userId"));
        }
        assertFalse(plugin.execute("share", "[]", new CallbackContext("cb", webView)));
    }

    @Test
    public void deviceListOpensTheCatalogue() throws Exception {
        assertTrue(call("deviceList").endsWith("deviceList"));
        assertEquals(DeviceListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindDeviceListOpensMyDevicesOnceTheUserIsRegistered() throws Exception {
        SdkCloud.server.url();
        assertNull(call("bindDeviceList", "u-3001"));
        long end = System.currentTimeMillis() + 20000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(last().endsWith("bindDeviceList"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyDevicesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("u-3001", opened.getStringExtra("userId"));
    }

    @Test
    public void bindDeviceListAnswersAFailedRegistration() throws Exception {
        Constants.saveOpenAppID(null, "", "");
        assertEquals("注册失败 1001 " + MiaoHealth.MSG_ERR_UN_INIT, call("bindDeviceList", "u-3002"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bindDeviceListWithoutUserIdIsRefused() throws Exception {
        try {
            call("bindDeviceList");
            fail();
        } catch (org.json.JSONException expected) {
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** Runs one action as Cordova's bridge does; returns the answer it sent, or null. */
    private String call(String action, Object... args) throws Exception {
        int answers = results.size();
        CallbackContext callback = new CallbackContext("cb" + answers, webView) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        };
        assertTrue(plugin.execute(action, new JSONArray(args).toString(), callback));
        return results.size() > answers ? last() : null;
    }

    private String last() {
        return results.get(results.size() - 1).getStrMessage();
    }
}
