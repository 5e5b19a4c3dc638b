package io.cordova.hellocordova.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import io.cordova.hellocordova.R;
import io.cordova.hellocordova.alarm.AlarmManagerUtil;

/**
 * 用药提醒: 选择时间, 一次/每天/每周, 响铃或震动, 设置或取消提醒
 */
public class AlarmManagerActivity extends Activity implements View.OnClickListener {

    private TimePicker timePicker;
    private RadioGroup rgRepeat;
    private RadioGroup rgRing;
    private Spinner spWeekDay;
    private EditText etMsg;
    private TextView tvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_manager);
        timePicker = findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        rgRepeat = findViewById(R.id.rg_repeat);
        rgRing = findViewById(R.id.rg_ring);
        spWeekDay = findViewById(R.id.sp_week_day);
        etMsg = findViewById(R.id.et_msg);
        tvState = findViewById(R.id.tv_state);
        findViewById(R.id.btn_set_alarm).setOnClickListener(this);
        findViewById(R.id.btn_cancel_alarm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 0 一次, 1 每天, 2 每周; 星期只对每周提醒有效, 0 表示每天
        int type = checkedIndex(rgRepeat);
        int dayOfWeek = type == 2 ? spWeekDay.getSelectedItemPosition() + 1 : 0;
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        // 同一星期同一时刻的提醒用同一个id, 取消时选同样的时间即可
        int id = (dayOfWeek * 24 + hour) * 60 + minute;
        String time = String.format("%02d:%02d", hour, minute);
        if (v.getId() == R.id.btn_set_alarm) {
            // 0 震动, 1 响铃, 2 响铃和震动
            AlarmManagerUtil.setAlarm(this, type, hour, minute, id, dayOfWeek, etMsg.getText().toString(), checkedIndex(rgRing));
            tvState.setText("已设置 " + time + " 的提醒");
        } else {
            AlarmManagerUtil.cancelAlarm(this, AlarmManagerUtil.ALARM_ACTION, id);
            tvState.setText("已取消 " + time + " 的提醒");
        }
    }

    private static int checkedIndex(RadioGroup group) {
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }
}
