package com.cynenix.micms.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * 实时波形的绘制方式：导联在绘制区域中的排布
 */
public abstract class UDrawMode {
    protected Rect mRect;

    public UDrawMode(Rect rect) {
        mRect = rect;
    }

    public abstract int getLeadNum();

    /** 一个导联一行的像素长度 */
    public abstract int getMinLeadLen();

    /** 导联内横坐标 x、纵向偏移 y 对应的屏幕位置 */
    public abstract Point calculatePos(int x, float y);

    public abstract void drawECGWave(int startX, float[] points, SurfaceHolder holder, Bitmap grid, Paint paint);

    public abstract void drawGainAndSpeed(Canvas canvas, int color, String value, float textSize);

    public abstract void drawOnemVLable(Canvas canvas, int color, float smallGridSize, float gain);
}
