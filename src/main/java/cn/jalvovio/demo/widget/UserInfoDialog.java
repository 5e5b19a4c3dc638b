package cn.jalvovio.demo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jalvovio.demo.R;

/**
 * 测量前的用户信息：出生日期、性别、身高、体重，心电设备另有测量时长（秒）
 * 出生日期、身高、体重的点击与确定按钮交给调用方的 OnClickListener
 */
public class UserInfoDialog extends Dialog {

    private final TextView etAge;
    private final TextView etHeight;
    private final TextView etWeight;
    private final RadioGroup rgSex;
    private final View llEcgTime;
    private final EditText etEcgTime;
    private int function;

    public UserInfoDialog(Context context, View.OnClickListener onClickListener, RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        super(context);
        setContentView(R.layout.dialog_user_info);
        etAge = findViewById(R.id.et_dialog_age);
        etHeight = findViewById(R.id.et_dialog_height);
        etWeight = findViewById(R.id.et_dialog_weight);
        rgSex = findViewById(R.id.rg_sex);
        llEcgTime = findViewById(R.id.ll_ecg_time);
        etEcgTime = findViewById(R.id.et_dialog_time);
        etAge.setOnClickListener(onClickListener);
        etHeight.setOnClickListener(onClickListener);
        etWeight.setOnClickListener(onClickListener);
        findViewById(R.id.button_sure).setOnClickListener(onClickListener);
        rgSex.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * 心电测量时长（秒）
     */
    public int getEcgTime() {
        return Integer.parseInt(etEcgTime.getText().toString().trim());
    }

    public void setBirthday(String birthday) {
        etAge.setText(birthday);
    }

    /**
     * 0 男 1 女
     */
    public void setSex(int sex) {
        ((RadioButton) findViewById(sex == 1 ? R.id.rb_type_women : R.id.rb_type_man)).setChecked(true);
    }

    public void setHeight(int height) {
        etHeight.setText(String.valueOf(height));
    }

    public void setWeitht(int weight) {
        etWeight.setText(String.valueOf(weight));
    }

    /**
     * 设备功能 id，13 为心电
     */
    public void setFunction(int function) {
        this.function = function;
    }

    /**
     * 测量时长只对心电功能显示
     */
    public void setTimeLayoutVisiable(boolean visiable) {
        llEcgTime.setVisibility(visiable && function == 13 ? View.VISIBLE : View.GONE);
    }
}
