package com.cynenix.micms.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * 单导联扫描式绘制：波形从左到右，只刷新新点所在的区域（先以网格覆盖，再画线段），到右端后回到左端
 */
public class WaveDraw extends UDrawMode {

    /** 新点右侧擦除的间隙 */
    private static final int GAP = 10;

    public WaveDraw(Rect rect) {
        super(rect);
    }

    @Override
    public int getLeadNum() {
        return 1;
    }

    @Override
    public int getMinLeadLen() {
        return mRect.width();
    }

    @Override
    public Point calculatePos(int x, float y) {
        return new Point(mRect.left + x, (int) (mRect.top + mRect.height() / 2 + y));
    }

    @Override
    public void drawECGWave(int startX, float[] points, SurfaceHolder holder, Bitmap grid, Paint paint) {
        if (points.length < 4) return;
        int left = (int) Math.min(points[0], points[2]) - 1;
        int right = (int) points[points.length - 2] + GAP;
        Rect dirty = new Rect(Math.max(left, mRect.left), mRect.top, Math.min(right, mRect.right), mRect.bottom);
        Canvas canvas = holder.lockCanvas(dirty);
        if (canvas == null) return;
        canvas.drawBitmap(grid, dirty, dirty, null);
        canvas.drawLines(points, paint);
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void drawGainAndSpeed(Canvas canvas, int color, String value, float textSize) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize * 14);
        canvas.drawText(value, mRect.left, mRect.top + paint.getTextSize(), paint);
    }

    @Override
    public void drawOnemVLable(Canvas canvas, int color, float smallGridSize, float gain) {
        // 1mV 定标：高 gain 毫米，宽 5 个小格（左边留出的区域）
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(2);
        float base = mRect.top + mRect.height() / 2f;
        float top = base - gain * smallGridSize;
        float x0 = smallGridSize, x1 = smallGridSize * 2, x2 = smallGridSize * 3, x3 = smallGridSize * 4;
        canvas.drawLines(new float[]{x0, base, x1, base, x1, base, x1, top, x1, top, x2, top, x2, top, x2, base, x2, base, x3, base}, paint);
    }
}
