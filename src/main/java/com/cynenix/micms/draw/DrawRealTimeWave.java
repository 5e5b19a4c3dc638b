/*
 * Draws a scrolling real-time ECG trace onto a SurfaceView. initCanvas measures the view, derives
 * cell size and scale factors, builds a WaveDraw mode and caches a dotted grid bitmap. drawToView
 * runs that setup once while no holder is stored, posts the grid, then turns each batch of samples
 * into segment endpoints for the draw mode. mStartX and mStartPoint carry the pen between batches
 * so the trace stays continuous, wrapping to the row start when a row fills.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.content.ContextCompat;

import com.cynenix.micms.R;
import com.cynenix.micms.utils.MathUtil;
import com.cynenix.micms.utils.WindowUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用于在SurfaceView上绘制实时心电波形
 *
 */
public class DrawRealTimeWave {

    /**
     * Placeholder only; initCanvas replaces it with the view width divided by the cell count.
     */
    private float mSmallGridSize = 4;
    private SurfaceHolder mSurWaveHolder;
    private SurfaceView mSurWaveView;
    private int mSfWidth;
    private int mSfHeight;
    /**
     * Pixel position where the next batch's first segment starts, set to the last drawn point
     * after each pass.
     */
    private Point mStartPoint;
    /**
     * Sample position within the current row, passed to calculatePos; 0 means the row start.
     */
    private int mStartX = 0;
    private float mScaleX = 1;
    private float mScaleY = (float) 0.4;
    private Paint mPaint = null;
    private int mColorWave; //波形的颜色
    private int mColorBiggrid; //背景中大网格的颜色
    private int mColorLeadName; //导联名称的字体颜色
    private UDrawMode mDrawMode; // 画波形的方式
    private Context mContext;
    private boolean isBGDrawed = false; //标记背景是否已绘制
    private Bitmap mBitmapGrid = null;
    private int mDrawLeadNum = 1; //需要绘制的心电导联数
    private float mSpeed = (float) 25.0;
    private float mGain = (float) 10.0;
    private int mWaveLeftEdge = 0; //心电波形距左边的距离
    private int smallGridNum = 0; //一屏幕小网格数量

    public DrawRealTimeWave(Context context, SurfaceView surfaceView) {

        mSurWaveView = surfaceView;
        mContext = context;
        // Used as an int divisor in initCanvas, so a zero count throws ArithmeticException there.
        smallGridNum = new WindowUtil(mContext).getSmallGridNum(mContext);
        mSpeed = (float) 25.0;
        mGain = (float) 10.0;
        setColor(context);
    }

    /* (non Javadoc)
     * @Title: setColor
     * @Description: 设置背景网格、波形、导联名称的颜色，参数来自于相应资源文件
     * @param context
     * @return void
     */
    public void setColor(Context context) {
        mColorBiggrid = ContextCompat.getColor(context, R.color.wave_biggrid);
        mColorWave = ContextCompat.getColor(context, R.color.wave_color);
        mColorLeadName = ContextCompat.getColor(context, R.color.wave_lead_name);
    }

    /* (non Javadoc)
     * @Title: initCanvas
     * @Description: 初始化画布，基于实时监护SurfaceView画布
     * @return void
     */
    public void initCanvas() {
        mSfHeight = mSurWaveView.getHeight();
        mSfWidth = mSurWaveView.getWidth();
        // Both operands are int, so the division truncates: a width of 1000 with 240 cells gives
        // 4, not 4.17.
        mSmallGridSize = mSfWidth / smallGridNum;
        // With speed 25 and a 4-pixel cell: 25 / 128 * 4 = 0.78125.
        mScaleX = mSpeed / 128 * mSmallGridSize;

        // 按增益和小格大小换算纵向缩放
        mScaleY = (float) ((double) (mGain * mSmallGridSize) * 2.656399965286255 / 1000.0);
        mPaint = new Paint();
        mPaint.setColor(mColorWave);
        mPaint.setStrokeWidth(3);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);

        mWaveLeftEdge = (int) (mSmallGridSize * 5);//留五个小格放1mV定标
        Rect rt = new Rect(mWaveLeftEdge, 0, mSfWidth, mSfHeight);
        mDrawMode = new WaveDraw(rt);

        mDrawLeadNum = mDrawMode.getLeadNum();//一屏心电包含导联数

        mStartPoint = calStartPoint(); //根据一屏需要显示的起始导联，计算绘制起始位置
        recycleBgBitmap();
        mBitmapGrid = drawGrid();
        // Cleared so the first drawToView posts the new grid.
        isBGDrawed = false;

        mStartX = 0;
    }

    private Point calStartPoint() {
        int startIndex = 0;
        // Position of sample 0 at zero amplitude, which is where the trace begins.
        return mDrawMode.calculatePos(startIndex, 0);
    }

    /**
     * 获取从那个点开始画
     */
    public synchronized void initStartPos() {
        mStartPoint = calStartPoint();

        // Makes the x offset relative to the wave's left edge: a start x of 20 with an edge of 20
        // gives 1.
        mStartX = mStartPoint.x + 1
                - mWaveLeftEdge;

    }

    /**
     * 将波形数据绘制到SurfaceView上
     *
     * @param newWaveDatalist 待绘制的波形数据
     */
    public synchronized void drawToView(List<Short> newWaveDatalist) {
        System.gc();
        // A null holder marks an uninitialised canvas; reDraw clears it to force this path again.
        if (mSurWaveHolder == null) {
            initCanvas(); //初始化画布，基于实时监护SurfaceView画布
            initStartPos(); //获取从那个点开始画
            if (isBGDrawed == false) {
                isBGDrawed = true;
                mSurWaveHolder = mSurWaveView.getHolder();
                Canvas canvas = mSurWaveHolder.lockCanvas(); //申请画布
                if (canvas != null) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    if (mBitmapGrid != null) {
                        canvas.drawBitmap(mBitmapGrid, new Matrix(), null); //画网格背景
                        mSurWaveHolder.unlockCanvasAndPost(canvas); //画布提交
                    }
                }
            }
        }

        float[] newX = null;
        int newLeadsize = newWaveDatalist.size(); //新的数据点数量
        // Number of samples that fit in one row.
        int oneLeadSize = mDrawMode.getMinLeadLen();

        for (int newj = 0; newj < newLeadsize; ) {
            // The whole list is converted with the fixed factor on every pass; xIn indexes the
            // result.
            short[] leadNewLead = MathUtil.convertData(newWaveDatalist, 2.656399965286255);
            // Takes the smaller of the samples left and the room left in the row: 300 left, a row
            // of 200 and mStartX 50 give 151.
            int leetSize = newLeadsize - newj >= oneLeadSize - mStartX + 1 ? oneLeadSize - mStartX + 1 : newLeadsize - newj;
            newX = new float[4 * leetSize];
            // The first segment starts at the previous batch's end point, so consecutive batches
            // join up.
            newX[0] = mStartPoint.x;
            newX[1] = mStartPoint.y;
            boolean isFirstPoint = true;
            int xInit, xIn;
            // The non-short-circuit & evaluates both bounds each time, and the compound assignment
            // truncates the float step back to int.
            for (xInit = mStartX, xIn = newj; xInit <= oneLeadSize & xIn < newLeadsize; xInit += mScaleX, xIn++) {
                Point pos = mDrawMode.calculatePos(xInit, -leadNewLead[xIn] * mScaleY);
                // At the row start there is no earlier point, so the first segment starts at the
                // first sample's own x.
                if (isFirstPoint && mStartX == 0) {
                    newX[0] = pos.x;
                    isFirstPoint = false;
                }

                // Each sample closes segment i at slots 4i+2 and 4i+3 and, unless it is the last
                // sample, opens segment i+1 at slots 4i+4 and 4i+5.
                newX[4 * (xIn - newj) + 2] = pos.x;
                newX[4 * (xIn - newj) + 3] = pos.y;
                if (xIn - newj < leetSize - 1) {
                    newX[4 * (xIn - newj) + 4] = pos.x;
                    newX[4 * (xIn - newj) + 5] = pos.y;
                }

            }
            // Trims the array to the segments actually filled when the loop stops early at the row
            // end.
            newX = Arrays.copyOf(newX, 4 * (xIn - newj));
            mStartX = mStartX > 0 ? mStartX - 1 : mStartX;//连续波形
            if (mBitmapGrid != null) {
                // Drawing holds the bitmap's monitor and skips a recycled grid.
                synchronized (mBitmapGrid) {

                    if (mSurWaveHolder != null && !mBitmapGrid.isRecycled()) {
                        mDrawMode.drawECGWave(mStartX, newX, mSurWaveHolder, this.mBitmapGrid, this.mPaint);
                    }

                }
            }
            // Past the row end the position wraps to 0; otherwise the next pass continues from
            // xInit.
            mStartX = xInit > oneLeadSize ? 0 : xInit;
            mStartPoint.x = (int) newX[newX.length - 2];
            mStartPoint.y = (int) newX[newX.length - 1];
            // The next pass resumes at the first sample not yet drawn.
            newj = xIn;


        }


    }

    /* (non Javadoc)
     * @Title: drawGrid
     * @Description: 离线绘制背景网格图形
     * @return Bitmap
     */
    public Bitmap drawGrid() {
        int countX = smallGridNum;
        int width = mSurWaveView.getWidth(); //view width
        int height = mSurWaveView.getHeight(); //view height
        // Big cells are five small cells.
        float bigGridSize = mSmallGridSize * 5;
        Bitmap bit = null;
        try {
            // The bitmap matches the view size; if memory runs out, null is returned and callers
            // check for it.
            bit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); //创建与view大小相同的bitmap
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bit;
        }
        Canvas canvas = new Canvas(bit);
        Paint paint = new Paint();
        paint.setColor(mColorBiggrid);
        paint.setStrokeWidth((float) 1.2);

        //draw horizontal line of big grid
        for (float y = 0; y <= height; y += bigGridSize) {
            for (float x = mSmallGridSize; x <= width; x += mSmallGridSize) {
                canvas.drawPoint(x, y, paint);
            }
        }
        //draw vertical line of big grid
        for (float x = bigGridSize; x <= width; x += bigGridSize) {
            for (float y = mSmallGridSize; y <= height; y += mSmallGridSize) {
                canvas.drawPoint(x, y, paint);
            }
        }
        // 绘制速度增益标识
        String speedGainLable = mContext.getString(R.string.surface_view_speed) + (int) mSpeed + mContext.getString(R.string.surface_view_speed_unit) + mContext.getString(R.string.surface_view_gain) + (int) mGain + mContext.getString(R.string.surface_view_gain_unit);
        // The label text size comes from the window scale that WindowUtil computes.
        float textsize = (new WindowUtil(mContext).caculateScale());
        mDrawMode.drawGainAndSpeed(canvas, mColorWave, speedGainLable, textsize);

        mDrawMode.drawOnemVLable(canvas, mColorWave, mSmallGridSize, mGain);

        return bit;
    }

    /* (non Javadoc)
     * @Title: reDraw
     * @Description: 重新初始化画布并绘制
     * @return void
     */
    public void reDraw() {
        // Clearing the holder makes drawToView set up again; the empty list draws only the
        // background.
        mSurWaveHolder = null;
        drawToView(new ArrayList<>());
    }

    /* (non Javadoc)
     * @Title: reDrawBackground
     * @Description: 重新绘制心电背景网格，并刷新到view上
     * @return void
     */
    public void reDrawBackground() {
        // Recycling clears the field, so the null check below rebuilds the grid with the current
        // settings.
        recycleBgBitmap();
        mSurWaveHolder = mSurWaveView.getHolder();
        Canvas canvas;
        if (mSurWaveHolder != null) {
            canvas = mSurWaveHolder.lockCanvas();
        } else {
            canvas = null;
        }
        if (canvas != null) {
            if (mBitmapGrid == null) {
                mBitmapGrid = drawGrid(); //创建心电波形背景网格
            }
            canvas.drawBitmap(mBitmapGrid, new Matrix(), null);
            if (mSurWaveHolder != null) {
                mSurWaveHolder.unlockCanvasAndPost(canvas); //画布提交
            }
        }

    }

    /* (non Javadoc)
     * @Title: recycleBgBitmap
     * @Description: 回收背景网格图
     * @return void
     */
    public void recycleBgBitmap() {
        // The field is nulled after recycling so callers rebuild the grid instead of reusing a
        // freed bitmap.
        if (mBitmapGrid != null && !mBitmapGrid.isRecycled()) {
            mBitmapGrid.recycle();
            mBitmapGrid = null;
        }
    }

}
