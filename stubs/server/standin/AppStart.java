// Starts the app on Robolectric, its stand-in Android host: the stand-in servers run on
// 127.0.0.1 (the push cloud comes in through robolectric.properties), the Application and the
// launcher activity are built from the manifest, and what the activity did is printed.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AppStart {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        UpdateServer updateHost = new UpdateServer(0);
        System.setProperty("host.app.example", updateHost.url());
        System.setProperty("host.privacy.example", updateHost.url());
        System.out.println("update host stand-in: " + updateHost.url());
        CloudServer sdkCloud = new CloudServer(0);
        System.setProperty("host.sdk.example", sdkCloud.url());
        System.out.println("SDK cloud stand-in: " + sdkCloud.url());
        StatsServer statsHost = new StatsServer(0, java.util.Collections.singletonMap("demo-app", "demo-secret"));
        System.setProperty("host.stats.example", statsHost.url());
        SharkeyServer sharkeyServer = new SharkeyServer(0);
        System.setProperty("host.sharkey.vendor.example", sharkeyServer.url());
        BandSdkServer bandSdkServer = new BandSdkServer(0);
        System.setProperty("host.api.band.example", bandSdkServer.url());
        MoScaleCloud moScaleCloud = new MoScaleCloud(0);
        System.setProperty("host.mo.vendor.example", moScaleCloud.url());
        GlucoseCloud glucoseCloud = new GlucoseCloud(0);
        System.setProperty("host.glucose.vendor.example", glucoseCloud.url());
        BelvetiaOpenApi belvetiaOpenApi = new BelvetiaOpenApi(0);
        System.setProperty("host.openapi.vendor.example", belvetiaOpenApi.url());
        System.setProperty("host.203.0.113.10", belvetiaOpenApi.url());
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        updateHost.stop();
        sdkCloud.stop();
        statsHost.stop();
        sharkeyServer.stop();
        bandSdkServer.stop();
        moScaleCloud.stop();
        glucoseCloud.stop();
        belvetiaOpenApi.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {

        @Test
        public void launch() throws Exception {
            ShadowLog.stream = System.out;
            Context app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(main.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, main).setup();
            Activity activity = controller.get();
            System.out.println("launcher: " + launcher.getName());
            System.out.println("page: " + shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl());
            System.out.println("push registration id: " + JPushInterface.getRegistrationID(app));
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                System.out.println("notification: " + n.extras.getString(Notification.EXTRA_TITLE)
                        + " / " + n.extras.getString(Notification.EXTRA_TEXT));
            }
            Thread.sleep(1000); // the update check runs on its own thread
            System.out.println("health SDK open_key: " + app.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE).getString("open_key", null));
        }
    }
}
