package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 静态心电图：网格、外框、1mV 定标、走速增益文字和波形
 */
public class PictureImpl extends IPicture {

    public PictureImpl(Context context, WaveBody waveBody) {
        super(context, waveBody);
    }

    @Override
    protected void drawWaveForm(Canvas canvas, int color) {
        short[] datas = mWaveBody.getWaveDataLists();
        if (datas == null || datas.length < 2) return;
        paint.setColor(color);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setAntiAlias(true);
        float[] points = new float[(datas.length - 1) * 4];
        float x = mWaveBody.getStartXPos();
        float base = mWaveBody.getStartYPos();
        for (int i = 0; i < datas.length - 1; i++) {
            points[i * 4] = x;
            points[i * 4 + 1] = base - (datas[i] - 2048) * mScaleY;
            x += mScaleX;
            points[i * 4 + 2] = x;
            points[i * 4 + 3] = base - (datas[i + 1] - 2048) * mScaleY;
        }
        canvas.drawLines(points, paint);
    }

    @Override
    protected void drawBgGrid(Canvas canvas, int color) {
        Rect rect = mWaveBody.getWaveRect();
        float big = mWaveBody.getmBigGridSize();
        float small = big / 5f;
        if (small <= 0) return;
        paint.setColor(color);
        int i = 0;
        for (float x = rect.left; x <= rect.right; x += small, i++) {
            paint.setStrokeWidth(i % 5 == 0 ? 1.5f : 0.5f);
            canvas.drawLine(x, rect.top, x, rect.bottom, paint);
        }
        i = 0;
        for (float y = rect.top; y <= rect.bottom; y += small, i++) {
            paint.setStrokeWidth(i % 5 == 0 ? 1.5f : 0.5f);
            canvas.drawLine(rect.left, y, rect.right, y, paint);
        }
    }

    @Override
    protected void drawRoundRect(Canvas canvas, int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        Rect rect = mWaveBody.getWaveRect();
        canvas.drawRect(rect.left + 1, rect.top + 1, rect.right - 1, rect.bottom - 1, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawOnemVLable(Canvas canvas, int color, float gain) {
        // 1mV 定标，画在第一个大格内
        float small = mWaveBody.getmBigGridSize() / 5f;
        float base = mWaveBody.getStartYPos();
        float top = base - gain * small;
        paint.setColor(color);
        paint.setStrokeWidth(2);
        canvas.drawLines(new float[]{small, base, small * 2, base, small * 2, base, small * 2, top,
                small * 2, top, small * 3, top, small * 3, top, small * 3, base, small * 3, base, small * 4, base}, paint);
    }

    @Override
    public void drawGainAndSpeed(Canvas canvas, String value, float textSize) {
        paint.setColor(gainColor);
        paint.setTextSize(textSize * 14);
        Rect rect = mWaveBody.getWaveRect();
        canvas.drawText(value, rect.left + mWaveBody.getmBigGridSize(), rect.top + paint.getTextSize(), paint);
    }
}
