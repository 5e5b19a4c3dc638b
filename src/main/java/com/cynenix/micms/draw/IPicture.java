/*
 * Abstract renderer base holding the shared WaveBody and the paint, colors and pixel scales that
 * EcgWaveView reads directly. The constructor computes both scales from WaveBody once. Whenever
 * WaveBody's grid size, speed or gain changes, setmXScale and setGainScale must be called again.
 * Subclasses supply the actual grid, frame, label and waveform drawing.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class IPicture {
    protected Context mContext;
    /**
     * Vertical factor set by setGainScale.
     */
    protected float mScaleY = 0.0f;
    /**
     * Horizontal pixels per sample, set by setmXScale. EcgWaveView uses it to turn drag distance
     * and screen width into sample counts.
     */
    protected float mScaleX = 0.0f;
    protected Paint paint = null;
    protected WaveBody mWaveBody;

    protected int waveFormColor = 0; // 波型的颜色
    protected int gridColor = 0; // 网格颜色
    @SuppressWarnings("unused")
    protected int leadNameColor = 0; // 导联名字颜色
    protected int roundColor = 0; // 圆圈颜色
    protected int calibratorColor = 0; // 标定线颜色
    @SuppressWarnings("unused")
    protected int canvasColor = 0;// canvas背景颜色
    protected int gainColor = 0; // 文字颜色

    protected float mStrokeWidth = 1.5f;

    /**
     * 构造方法
     */
    public IPicture(Context context, WaveBody waveBody) {
        mContext = context;
        mWaveBody = waveBody;
        initValue();
    }

    /**
     * 方法描述：初始化的值 包括 收缩比 ，画笔， 放大倍数
     *
     * @return void
     */
    private void initValue() {
        /* 计算收缩比 */
        setmXScale(mWaveBody.getmSpeed());
        // Both scales are computed before the paint exists, and each reads the WaveBody fields set
        // by its caller beforehand.
        setGainScale(mWaveBody.getmGain());
        paint = new Paint();
    }

    /**
     * 描述：根据增益设置纵向系数 (gain)
     *
     * @param _scale
     */
    public void setGainScale(float _scale) {
        // Scales gain by the small grid size (a fifth of a big grid) and a fixed factor. Example:
        // gain 10 and a 50 px big grid give 10 × 10 × 2.6564 / 1000, about 0.2656.
        mScaleY = (float) ((_scale * ((mWaveBody.getmBigGridSize() / 5f)) * 2.656399965286255) / 1000d);
    }

    /**
     * 描述：根据走速设置横向系数 (speed)
     *
     * @param _scale
     */
    public void setmXScale(float _scale) {
        // Example: speed 25, a 50 px big grid and 128 samples per second give 1250 / 640 =
        // 1.953125 px per sample.
        mScaleX = (_scale * mWaveBody.getmBigGridSize()) / (mWaveBody.getSampleRate() * 5);
    }

    /**
     * 此方法用于绘制心电波形.
     */
    protected abstract void drawWaveForm(Canvas canvas, int color);

    /**
     * 此方法可用于绘制背景网格.
     */
    protected abstract void drawBgGrid(Canvas canvas, int color);

    protected abstract void drawRoundRect(Canvas canvas, int color);

    public abstract void drawOnemVLable(Canvas canvas, int color, float gain);

    public abstract void drawGainAndSpeed(Canvas canvas, String value, float value2);
}
