package cn.brisavan.stepcounter.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class TodayStepServiceTest {

    @Test
    public void countsTodaysStepsAndServesTheDailyRecordsThroughTheBinder() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        TodayStepService service = Robolectric.buildService(TodayStepService.class).create().get();
        ISportStepInterface steps = ISportStepInterface.Stub.asInterface(service.onBind(new Intent()));

        // the sensor counts since boot; a reboot starts it again from zero
        for (float total : new float[]{5000, 5250, 40}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{total}).build());
        }

        assertEquals(290, steps.getCurrentTimeSportStep());
        JSONObject today = new JSONArray(steps.getTodaySportStepArray()).getJSONObject(0);
        assertEquals(DateUtils.getTodayDate(), today.getString("date_str"));
        assertEquals(290, today.getInt("stepNum"));
        assertEquals(203.0, today.getDouble("distance"), 0.001);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 86400000L));
        assertEquals(1, new JSONArray(steps.getTodaySportStepArrayByStartDateAndDays(yesterday, 2)).length());
        assertEquals(0, new JSONArray(steps.getTodaySportStepArrayByDate(yesterday)).length());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("290", shown.extras.getString(Notification.EXTRA_TEXT));

        assertTrue(steps.deleteCacheData(System.currentTimeMillis() + 86400000L));
        assertEquals("[]", steps.getTodaySportStepArray());
    }
}
