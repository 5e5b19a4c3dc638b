package io.cordova.hellocordova.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import io.cordova.hellocordova.R;
import io.cordova.hellocordova.alarm.ClockAlarmActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerActivityTest {

    private Context app;
    private AlarmManager alarms;
    private AlarmManagerActivity screen;
    private MediaPlayer player;

    @Before
    public void openScreen() {
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
        screen = Robolectric.buildActivity(AlarmManagerActivity.class).setup().get();
    }

    @Test
    public void dailyReminderFiresRearmsAndRingsUntilConfirmed() throws Exception {
        set(R.id.rb_daily, R.id.rb_sound, 8, 30, "阿司匹林 1片");

        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTime(alarm, 8, 30);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getWindowLengthMs());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        ScheduledAlarm rearmed = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, rearmed.getWindowLengthMs());

        ClockAlarmActivity clock = ring();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("阿司匹林 1片", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());

        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(clock.isFinishing());
    }

    @Test
    public void weeklyReminderFallsOnItsWeekdayAndVibrates() throws Exception {
        ((Spinner) screen.findViewById(R.id.sp_week_day)).setSelection(2); // 周三
        set(R.id.rb_weekly, R.id.rb_vibrate, 21, 5, "降压药");

        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertTime(alarm, 21, 5);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(Calendar.WEDNESDAY, at.get(Calendar.DAY_OF_WEEK));
        assertTrue(alarm.triggerAtTime - System.currentTimeMillis() <= 7 * AlarmManager.INTERVAL_DAY);
        assertEquals(7 * AlarmManager.INTERVAL_DAY, alarm.getWindowLengthMs());

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        ClockAlarmActivity clock = ring();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertNull(player);

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(clock.isFinishing());
    }

    @Test
    public void cancelledReminderNoLongerFiresAndOthersStay() {
        set(R.id.rb_once, R.id.rb_vibrate, 7, 0, "维生素");
        set(R.id.rb_daily, R.id.rb_both, 12, 0, "午饭后");
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        ((TimePicker) screen.findViewById(R.id.time_picker)).setCurrentHour(7);
        ((RadioButton) screen.findViewById(R.id.rb_once)).setChecked(true);
        screen.findViewById(R.id.btn_cancel_alarm).performClick();

        List<ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, left.size());
        assertTime(left.get(0), 12, 0);
    }

    private void set(int repeat, int ring, int hour, int minute, String msg) {
        TimePicker time = screen.findViewById(R.id.time_picker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        ((RadioButton) screen.findViewById(repeat)).setChecked(true);
        ((RadioButton) screen.findViewById(ring)).setChecked(true);
        ((EditText) screen.findViewById(R.id.et_msg)).setText(msg);
        screen.findViewById(R.id.btn_set_alarm).performClick();
    }

    private ClockAlarmActivity ring() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClockAlarmActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ClockAlarmActivity.class, started).setup().get();
    }

    private static void assertTime(ScheduledAlarm alarm, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
    }
}
