/*
 * Shows an ECG strip in a popup that spans the full width and wraps its content height. The
 * context constructor inflates the layout, finds the embedded EcgWaveView and sets the popup to be
 * focusable, dismissed by outside touches, and animated. createPop first prepares the wave view's
 * background, then loads and draws the samples and returns the same popup so a show call can be
 * chained.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.cynenix.micms.R;

public class AbNormalECGPop extends PopupWindow {

    private Context mContext;
    private EcgWaveView mEcgWaveView;
    private View contentView;

    /**
     * This constructor leaves the content and wave view unset, so createPop works only on popups
     * built with the context constructor, which runs initPop.
     */
    public AbNormalECGPop() {
    }

    public AbNormalECGPop(Context context) {
        mContext = context;

        initPop();

    }

    private void initPop() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.abnormal_rhythm_pop, null);
        setContentView(contentView);

        // Every later drawing call goes through this view, so the layout must contain a view with
        // this id of type EcgWaveView.
        mEcgWaveView = (EcgWaveView) contentView.findViewById(R.id.piece_ecg_wave);

        //设置宽高
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置背景，使PopupWindow能响应外部点击事件
        setBackgroundDrawable(new BitmapDrawable());

        //设置PopupWindow可获得焦点
        setFocusable(true);
        //设置PopupWindow是否能响应外部点击事件
        setOutsideTouchable(true);
        //设置PopupWindow是否可触摸
        setTouchable(true);


        setAnimationStyle(R.style.popwindow_anim_style);


        // Because the popup is focusable, the content view gets key events; only a back-key press
        // while showing is consumed, and anything else returns false so other handlers still see
        // it.
        getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isShowing()) {
                        dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void drawWaveBg() {

        // The background rect takes the view's current left and top, and takes its right and
        // bottom from the layout-param width and height.
        Rect rect = new Rect(mEcgWaveView.getLeft()
                , mEcgWaveView.getTop(),
                mEcgWaveView.getLayoutParams().width
                , mEcgWaveView.getLayoutParams().height);
        mEcgWaveView.setBgRect(rect);
        mEcgWaveView.initPopWaveParams();
        mEcgWaveView.drawBitmap();
        mEcgWaveView.drawPopWaveBg();
        mEcgWaveView.invalidate();
    }


    /**
     * The background is prepared before the data so the trace is drawn over it; returning this
     * lets the caller chain a show call.
     */
    public AbNormalECGPop createPop(short[] waveData) {

        drawWaveBg();

        mEcgWaveView.initWaveData(waveData);

        mEcgWaveView.drawWave();
        mEcgWaveView.invalidate();

        return this;
    }
}
