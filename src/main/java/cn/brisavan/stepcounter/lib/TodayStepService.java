package cn.brisavan.stepcounter.lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Counts the steps of each day from the phone's step-counter sensor, keeps one record a day
 * ({date_str, stepNum, distance in metres}) and serves them through ISportStepInterface.
 */
public class TodayStepService extends Service implements SensorEventListener {

    private static final String PREFS = "today_step";
    private static final String KEY_LAST_SENSOR = "last_sensor";
    private static final String KEY_RECORD = "record_";
    private static final String CHANNEL_ID = "today_step";
    private static final int NOTIFICATION_ID = 1000;
    /** Average stride in metres. */
    private static final double STRIDE = 0.7;

    private SharedPreferences prefs;
    private SensorManager sensorManager;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
        showSteps(getCurrentTimeSportStep());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ISportStepInterface.Stub() {
            @Override
            public int getCurrentTimeSportStep() {
                return TodayStepService.this.getCurrentTimeSportStep();
            }

            @Override
            public String getTodaySportStepArray() {
                return getTodaySportStepArrayByDate(DateUtils.getTodayDate());
            }

            @Override
            public boolean deleteCacheData(long date) {
                String before = format(date);
                SharedPreferences.Editor editor = prefs.edit();
                for (String key : prefs.getAll().keySet()) {
                    if (key.startsWith(KEY_RECORD) && key.substring(KEY_RECORD.length()).compareTo(before) < 0) {
                        editor.remove(key);
                    }
                }
                return editor.commit();
            }

            @Override
            public String getTodaySportStepArrayByDate(String date) {
                return getTodaySportStepArrayByStartDateAndDays(date, 1);
            }

            @Override
            public String getTodaySportStepArrayByStartDateAndDays(String startDate, int days) {
                JSONArray array = new JSONArray();
                try {
                    Calendar day = Calendar.getInstance();
                    day.setTime(new SimpleDateFormat(DateUtils.DATE_PATTERN, Locale.getDefault()).parse(startDate));
                    for (int i = 0; i < days; i++) {
                        String record = prefs.getString(KEY_RECORD + format(day.getTimeInMillis()), null);
                        if (record != null) {
                            array.put(new JSONObject(record));
                        }
                        day.add(Calendar.DAY_OF_MONTH, 1);
                    }
                } catch (ParseException | JSONException e) {
                    e.printStackTrace();
                }
                return array.toString();
            }
        };
    }

    int getCurrentTimeSportStep() {
        try {
            String record = prefs.getString(KEY_RECORD + DateUtils.getTodayDate(), null);
            return record == null ? 0 : new JSONObject(record).getInt("stepNum");
        } catch (JSONException e) {
            return 0;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The sensor counts from boot: count what came since the last reading, all of it after a reboot.
        long total = (long) event.values[0];
        long last = prefs.getLong(KEY_LAST_SENSOR, -1);
        long added = last < 0 ? 0 : total >= last ? total - last : total;
        int steps = (int) (getCurrentTimeSportStep() + added);
        try {
            JSONObject record = new JSONObject();
            record.put("date_str", DateUtils.getTodayDate());
            record.put("stepNum", steps);
            record.put("distance", steps * STRIDE);
            prefs.edit().putLong(KEY_LAST_SENSOR, total)
                    .putString(KEY_RECORD + DateUtils.getTodayDate(), record.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showSteps(steps);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void showSteps(int steps) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.title_notification_bar), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        manager.notify(NOTIFICATION_ID, builder.setSmallIcon(R.mipmap.ic_notification_default)
                .setContentTitle(getString(R.string.title_notification_bar))
                .setContentText(String.valueOf(steps))
                .setOngoing(true)
                .build());
    }

    private static String format(long millis) {
        return new SimpleDateFormat(DateUtils.DATE_PATTERN, Locale.getDefault()).format(new Date(millis));
    }
}
