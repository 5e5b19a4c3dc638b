// Starts the app on Robolectric, its stand-in Android host: the stand-in servers run on
// 127.0.0.1 (the push cloud comes in through robolectric.properties), the Application and the
// launcher activity are built from the manifest, and what the activity did is printed.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

public class AppStart {

    public static void main(String[] args) throws Exception {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        standIn(() -> new UpdateServer(0).url(), "host.app.example", "host.privacy.example");
        standIn(() -> new CloudServer(0).url(), "host.sdk.example");
        standIn(() -> new StatsServer(0, java.util.Collections.singletonMap("demo-app", "demo-secret")).url(), "host.stats.example");
        standIn(() -> new SharkeyServer(0).url(), "host.sharkey.vendor.example");
        standIn(() -> new BandSdkServer(0).url(), "host.api.band.example");
        standIn(() -> new MoScaleCloud(0).url(), "host.mo.vendor.example");
        standIn(() -> new GlucoseCloud(0).url(), "host.glucose.vendor.example");
        standIn(() -> new BelvetiaOpenApi(0).url(), "host.openapi.vendor.example", "host.203.0.113.10");
        Result result = JUnitCore.runClasses(Launch.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Keeps the host settings already given; for the others starts the stand-in (it ends with the run) and points them at it. */
    private static void standIn(Callable<String> start, String... settings) throws Exception {
        String url = null;
        for (String setting : settings) {
            if (System.getProperty(setting) == null) {
                url = url == null ? start.call() : url;
                System.setProperty(setting, url);
            }
            System.out.println(setting + ": " + System.getProperty(setting));
        }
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
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            System.out.println("update dialog: " + (update == null ? "none" : shadowOf(update).getTitle() + " / " + shadowOf(update).getMessage()));
            System.out.println("health SDK open_key: " + app.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE).getString("open_key", null));
        }
    }
}
