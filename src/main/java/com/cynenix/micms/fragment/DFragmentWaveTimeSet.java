/*
 * Dialog that asks for a start time as hours, minutes and seconds, checks it against an upper
 * limit and hands the result back through an IWaveUpdateListener. The limit starts at zero and
 * grows with each updateLimitTime call. The range label shows the limit when the view is built and
 * again whenever the limit grows while the dialog is showing. setUpdateListener must be called
 * before the confirm button is pressed, because the click handler calls the listener without a
 * null check.
 */
package com.cynenix.micms.fragment;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cynenix.micms.R;
import com.cynenix.micms.interfaces.IWaveUpdateListener;
import com.cynenix.micms.utils.StringUtil;
import com.cynenix.micms.utils.TimeUtil;
import com.cynenix.micms.utils.WindowUtil;

/**
 * 心电生理波形设定时间
 */
public class DFragmentWaveTimeSet extends DialogFragment {

    protected WindowUtil mWindowUtil;

    private EditText mHours;
    private EditText mMins;
    private EditText mSecs;
    private TextView mTimeLimit;
    private Button mConfirm;
    private Toolbar mToolbar;
    private View mRootView;

    private IWaveUpdateListener mUpdateListener;  //回传数据的接口
    // 存放起始时间.
    private float mStartTime;
    // 存放上限.
    private float mLimitTime;
    private boolean isConFirm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from the host activity here and used on every resume to size the dialog window.
        mWindowUtil = new WindowUtil(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature is requested before the inflated view is returned, while the dialog
        // has no content yet.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRootView = inflater.inflate(setLayoutResId(), container, false);
        initView();
        initListener();
        return mRootView;
    }

    /**
     * Subclasses may return another layout, but initView still looks up the same view ids in it.
     */
    protected int setLayoutResId() {
        return R.layout.ecg_time_set;
    }

    public void setUpdateListener(IWaveUpdateListener listener) {
        mUpdateListener = listener;
    }

    protected void initView() {
        mTimeLimit = mRootView.findViewById(R.id.ecg_time_limit);
        mHours = mRootView.findViewById(R.id.time_edit_hour);
        mMins = mRootView.findViewById(R.id.time_edit_min);
        mSecs = mRootView.findViewById(R.id.time_edit_sec);
        mConfirm = mRootView.findViewById(R.id.ecg_time_set_btn);

        mToolbar = mRootView.findViewById(R.id.ecg_time_set_toolbar);
        mToolbar.setTitle(getString(R.string.ecg_time_set_title));

        // The cast drops the fraction of the limit, so a limit of 125.7 s is formatted from 125.
        mTimeLimit.setText("00:00:00" + "~" + TimeUtil.secToTime((int) mLimitTime));
    }

    protected void initListener() {
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateTime()) {
                    //返回false,输入格式错误并且弹出吐司
                    isConFirm = true;

                    // The Intent carries true under dialog_fragment_confirmed and the accepted
                    // seconds from mStartTime under start_time.
                    Intent intent = new Intent();
                    intent.putExtra("dialog_fragment_confirmed", isConFirm);
                    intent.putExtra("start_time", mStartTime);
                    mUpdateListener.updateWave(intent);
                    dismiss(); //放置到接口的传输之后。
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mWindowUtil.setWrapDialog(getDialog());
        // Runs on every resume, so the sizing and touch-outside behaviour are applied again after
        // the dialog comes back.
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Adds the three fields into seconds. Empty fields count as zero and fractions are kept, so 1
     * h, 2 min and 3.5 s give 3723.5. Text that is not a number shows the error Toast and gives false.
     */
    private boolean validateTime() {
        String hours = mHours.getText().toString();
        String mins = mMins.getText().toString();
        String secs = mSecs.getText().toString();

        boolean falg = false;
        float time = 0;

        try {
            // Each field is checked on its own, so any of them may be left empty; all three empty
            // give 0.
            if (!StringUtil.isEmpty(hours)) {
                time += (float) Float.valueOf(hours) * 3600;
            }

            if (!StringUtil.isEmpty(mins)) {
                time += (float) Float.valueOf(mins) * 60;
            }

            if (!StringUtil.isEmpty(secs)) {
                time += (float) Float.valueOf(secs);
            }
        } catch (NumberFormatException e) {
            Toast.makeText(getActivity(), getString(R.string.error_ecg_time_set), Toast.LENGTH_SHORT).show();
            return false;
        }

        // 不能大于上限值(mLimitTime).
        if (time - mLimitTime < 0.0001f) {
            // The entry is accepted when it exceeds mLimitTime by less than 0.0001. With a limit
            // of 60 s, an entry of 60 passes and 60.5 fails.
            falg = true;
            mStartTime = time;
        } else {
            Toast.makeText(getActivity(), getString(R.string.error_ecg_time_set), Toast.LENGTH_SHORT).show();
        }

        return falg;
    }

    /**
     * 更新获取的当前数据的长度。
     */
    public void updateLimitTime(float time) {
        // The argument is an increment, not a total: calls with 10 and then 5 raise the limit to
        // 15 s.
        mLimitTime += time;
        // While the dialog is hidden only the field changes; initView reads it when the view is
        // next created.
        if (getDialog() == null || !getDialog().isShowing())
            return;
        mTimeLimit.setText("00:00:00" + "~" + TimeUtil.secToTime((int) mLimitTime));
    }
}
