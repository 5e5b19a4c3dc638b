/*
 * Scrollable, zoomable ECG strip view. It keeps the full sample array and shows a window of it on
 * two offscreen bitmaps, a grid background and a waveform layer, which onDraw stacks with the wave
 * shifted vertically by the drag offset. Call setBgRect, then initParams or initPopWaveParams,
 * then drawBitmap, which sizes both caches from waveRect. setStartTime and the drag methods read
 * ecgWaveData, so data must be loaded first. Horizontal drags and zoomIn don't move pixels: they
 * change mStartTime, re-slice the samples into the shared WaveBody through setWaveData, redraw the
 * wave cache and send the visible time span to a TimeTextView.
 */
package com.cynenix.micms.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cynenix.micms.R;
import com.cynenix.micms.utils.WindowUtil;

import java.util.Arrays;

public class EcgWaveView extends View {

    /**
     * Total number of samples held, kept equal to ecgWaveData.length by initWaveData and
     * updateWaveData.
     */
    private int mWaveLen;
    private IPicture mPicture = null;
    /**
     * 大方格个数，大方格默认是5个小方格
     */
    private float mBigGridNums = 20;
    /**
     * In seconds; multiplied by mSampleRate to get the index of the first sample on screen.
     */
    private float mStartTime = 0; // 显示区域开始时间
    private Rect bgRect;
    private Rect waveRect;
    private Bitmap bgBitmapCache;
    private Bitmap waveBitmapCache;
    private Canvas bgcanvasCache, waveCanvasCache;
    private Matrix bgMatrix, waveMatrix;
    private WaveBody mWaveBody;
    private WindowUtil mWindowsUtil;
    float[] gainArray = {5, 10, 20}; // 放大倍数

    private Point movePoint = null;

    /**
     * Width of bgRect, used as the full plot width and as the end position of the time label.
     */
    public int maxWidth;

    private float mRate = 1.0f;
    private float mBigGridSize = 0f;
    private float leadXPos;
    private int leadYPos;

    /**
     * Full recording. Each screen copies only a slice of it into WaveBody.
     */
    private short[] ecgWaveData = null;

    /**
     * Samples per second; converts between seconds and sample indices throughout.
     */
    private int mSampleRate = 128;

    // 每屏显示的数据个数
    private int mPointsOfEachScreen = 0;

    public EcgWaveView(Context context) {
        super(context);
    }

    public EcgWaveView(Context context, Rect rect) {
        super(context);
    }

    public EcgWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcgWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBgRect(Rect bgRect) {
        this.bgRect = bgRect;
    }

    /**
     * Needs bgRect set first because maxWidth and the grid geometry come from it.
     */
    public void initParams() {
        mWindowsUtil = new WindowUtil(getContext());
        mWaveBody = new WaveBody();
        bgMatrix = new Matrix();
        waveMatrix = new Matrix();
        maxWidth = bgRect.width();
        // setWaveBody creates mPicture, so it must run before setColor, which writes colors into
        // mPicture.
        setWaveBody();
        setColor();
    }

    public void initPopWaveParams() {
        mBigGridNums = 20;
        initParams();
    }

    /**
     * 方法描述：该方法需要在 initParams 之后调用
     */
    public void drawBitmap() {
        // Old caches are recycled before new ones are made, so calling this again after a size
        // change doesn't keep two pairs of bitmaps alive.
        if (bgBitmapCache != null) {
            bgBitmapCache.recycle();
            bgBitmapCache = null;
        }
        if (waveBitmapCache != null) {
            waveBitmapCache.recycle();
            waveBitmapCache = null;
        }
        bgBitmapCache = Bitmap.createBitmap(waveRect.width(), waveRect.height(), Bitmap.Config.ARGB_4444);
        waveBitmapCache = Bitmap.createBitmap(waveRect.width(), waveRect.height(), Bitmap.Config.ARGB_4444);
        bgcanvasCache = new Canvas(bgBitmapCache);
        waveCanvasCache = new Canvas(waveBitmapCache);
    }

    private void setColor() {
        mPicture.waveFormColor = getContext().getResources().getColor(R.color.wave_color);
        mPicture.gridColor = getContext().getResources().getColor(R.color.wave_biggrid);
        mPicture.leadNameColor = getContext().getResources().getColor(R.color.wave_lead_name);
        mPicture.roundColor = getContext().getResources().getColor(R.color.wave_biggrid);
        mPicture.calibratorColor = Color.BLACK;
        mPicture.gainColor = Color.WHITE;
    }

    /**
     * @注解 （局部刷新）画静态的心电波 方法描述：
     */
    public void drawWave() {
        // Only the waveform layer is cleared. Nothing here calls invalidate, so the new cache
        // shows on the view's next draw pass.
        waveBitmapCache.eraseColor(Color.TRANSPARENT);
        waveCanvasCache.drawColor(Color.TRANSPARENT); // 不清除的话画出来的波形会重合
        mPicture.drawWaveForm(waveCanvasCache, mPicture.waveFormColor);
    }

    /**
     * 方法描述：初始化心电波数据
     *
     * @return void
     */
    public void initWaveData(short[] ecgData) {
        // Replaces any earlier data outright. The array is kept by reference, and the window is
        // reloaded at the current mStartTime.
        ecgWaveData = ecgData;
        mWaveLen = ecgData.length;
        mWaveBody.setSampleTime(mWaveLen);
        setWaveData(mWaveBody, mStartTime);
    }

    public void updateWaveData(short[] dataArray, boolean isDrawing) {
        if (ecgWaveData != null) {
            int formerLength = ecgWaveData.length;
            // Arrays.copyOf allocates a longer array. The new samples are then copied into its
            // tail, so each append costs a full copy of the existing data.
            ecgWaveData = Arrays.copyOf(ecgWaveData, formerLength + dataArray.length);
            System.arraycopy(dataArray, 0, ecgWaveData, formerLength, dataArray.length);
        } else {
            ecgWaveData = dataArray;
        }
        mWaveLen = ecgWaveData.length;
        // When isDrawing is false, the visible window in WaveBody stays as it was until the next
        // setWaveData call.
        if (isDrawing) {
            setWaveData(mWaveBody, mStartTime);
        }
    }


    /**
     * 方法描述：作用绘制背景
     *
     * @return void
     */
    public void drawBg() {
        // CLEAR mode wipes the old grid and labels so a zoom doesn't leave earlier lines under the
        // new ones.
        bgcanvasCache.drawColor(0, PorterDuff.Mode.CLEAR);//clear之前绘制的东西
        mPicture.drawBgGrid(bgcanvasCache, mPicture.gridColor);
        mPicture.drawRoundRect(bgcanvasCache, mPicture.gridColor);
        mPicture.drawOnemVLable(bgcanvasCache, mPicture.waveFormColor, mWaveBody.getmGain());
        // Speed and gain are cast to int for the label, so fractional values are shown truncated.
        String speedAndGain = getContext().getString(R.string.surface_view_speed)
                + (int) mWaveBody.getmSpeed() + getContext().getString(R.string.surface_view_speed_unit)
                + getContext().getString(R.string.surface_view_gain)
                + (int) mWaveBody.getmGain() + getContext().getString(R.string.surface_view_gain_unit);
        mPicture.drawGainAndSpeed(bgcanvasCache, speedAndGain, mWindowsUtil.caculateScale());
    }

    /**
     * 方法描述：绘制弹出波形的背景
     */
    public void drawPopWaveBg() {
        // Unlike drawBg, this draws without clearing the cache first and adds no speed or gain
        // text.
        mPicture.drawBgGrid(bgcanvasCache, mPicture.gridColor);
        mPicture.drawRoundRect(bgcanvasCache, mPicture.gridColor);
        mPicture.drawOnemVLable(bgcanvasCache, mPicture.waveFormColor, mWaveBody.getmGain());
    }

    /**
     * 方法描述：作用按下的时候获取当前坐标
     *
     * @param point
     * @return void
     */
    public void setStartPoint(Point point) {
        startPoint = point;
        // Remembers the start time at press so every move is measured from the press, not from the
        // last move.
        mPressStartTime = mStartTime;
    }

    /**
     * 方法描述：移动后的坐标
     *
     * @param point
     * @return void
     */
    public void setMovePoint(Point point, TimeTextView timeTextView) {
        movePoint = point;
        // sx and sy hold the offset from the press point, not from the previous move event. sy is
        // used only for the vertical translation in onDraw.
        sx = movePoint.x - startPoint.x;
        sy = movePoint.y - startPoint.y;
        // Example: with mScaleX 1.953125 px per sample, a 100 px drag gives 51 samples, which at
        // 128 samples per second is about 0.398 s.
        int deltaTime = (int) (Math.abs(sx) / mPicture.mScaleX);  // 求出要偏移的数据个数
        float value = deltaTime / ((float) mSampleRate); // 求出要偏移的秒数
        // Dragging right (positive sx) moves the window to earlier data; dragging left moves it to
        // later data.
        setStartTime((sx >= 0) ? (mPressStartTime - value) : (mPressStartTime + value));
        updateTimeView(timeTextView);
    }

    /**
     * 方法描述：画图
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Locks on the view so the two cached bitmaps are drawn as one pair.
        synchronized (this) {
            if (bgBitmapCache != null) {
                bgMatrix.reset();
                canvas.drawBitmap(bgBitmapCache, bgMatrix, mPicture.paint);
            }

            if (waveBitmapCache != null) {
                waveMatrix.reset();
                // The wave is shifted only vertically, by the saved offset plus the current drag.
                // Horizontal movement is shown by re-slicing the data instead.
                waveMatrix.postTranslate(0, oldsy + sy);
                canvas.drawBitmap(waveBitmapCache, waveMatrix, mPicture.paint);
            }
        }
    }

    /**
     * 方法描述：初始化波形信息
     */
    private void setWaveBody() {
        // Example: a 1000 px wide bgRect with 20 big grids gives 50 px per big grid.
        mBigGridSize = (float) bgRect.width() / mBigGridNums;
        mWaveBody.setmBigGridSize(mBigGridSize);
        // waveRect is a new Rect built from bgRect's corners, so later changes to bgRect's fields
        // don't reach WaveBody.
        waveRect = new Rect(bgRect.left, bgRect.top, bgRect.right, bgRect.bottom);
        mWaveBody.setWaveRect(waveRect);
        mWaveBody.setSampleRate(mSampleRate);
        mWaveBody.setmSpeed(25);
        mWaveBody.setmGain(10);
        // The trace starts one big grid in from the left edge, at the vertical middle of the plot.
        leadXPos = waveRect.left + mBigGridSize;
        leadYPos = waveRect.top + waveRect.height() / 2;
        mWaveBody.setStartXPos(leadXPos);
        mWaveBody.setStartYPos(leadYPos);
        // Created after WaveBody has its speed, gain, grid size and sample rate, because the
        // IPicture constructor computes its scales from them right away.
        mPicture = new PictureImpl(getContext(), mWaveBody);
        // Needs mPicture.mScaleX, so it can only run after mPicture exists.
        setPointsOfEachScreen();
    }

    private void setWaveData(WaveBody wave, float startTime) {
        // Example: 2.5 s at 128 samples per second gives start index 320.
        int start = (int) (startTime * mSampleRate);
        if (start < 0) {
            start = 0;
        }
        // Shrinks mPointsOfEachScreen so the copy stays inside ecgWaveData. It is recomputed from
        // the screen width first, so it widens again when more data arrives.
        setPointsOfEachScreen();
        if (mPointsOfEachScreen > mWaveLen) {
            mPointsOfEachScreen = mWaveLen;
        }
        // Example: with 700 samples, start 320 and 486 points, 806 would overrun, so the window
        // shrinks to 380 samples.
        if (start + mPointsOfEachScreen > mWaveLen) {
            mPointsOfEachScreen = mWaveLen - start;
        }
        short[] temp = new short[mPointsOfEachScreen];
        for (int i = 0; i < mPointsOfEachScreen; i++) {
            temp[i] = ecgWaveData[i + start];
        }
        wave.setWaveDataLists(temp);
    }

    public void zoomIn(float value1, TimeTextView backgroudView) {
        mRate = value1;
        // Zooming in is refused once a big grid is already over about 90 px, and zooming out once
        // it is at or under about 25 px. The check uses the size before scaling, so one step can
        // pass either bound.
        if (value1 > 1f && (mBigGridSize - 90f) > 0.0001f) {
            mRate = 1f;
        } else if (mRate < 1f && (mBigGridSize - 25f) < 0.0001f) { // 浮点数精度不高，采用差值做比较
            mRate = 1f;
        }
        mBigGridSize *= mRate;
        if (mStartTime < 0) {
            mStartTime = 0;
        }
        // The start time is scaled by the same factor as the grid, then clamped again by
        // setStartTime below.
        mStartTime = mStartTime * mRate;
        // Example: maxWidth 1000, grid 50 px, rate 1.2 gives a 60 px grid and about 16.67 grids.
        // mScaleX becomes 2.34375, so 401 points fit on the screen.
        mBigGridNums = (float) maxWidth / mBigGridSize;
        mWaveBody.setmBigGridSize(mBigGridSize);
        leadXPos = waveRect.left + mBigGridSize;
        mWaveBody.setStartXPos(leadXPos);
        // Both IPicture scales depend on the big grid size, so they must be recomputed after it
        // changes. Otherwise the drawn trace would not match the new grid.
        mPicture.setGainScale(mWaveBody.getmGain());
        mPicture.setmXScale(mWaveBody.getmSpeed());
        setPointsOfEachScreen();
        setStartTime(mStartTime);
        // 时间尺刻度变化
        updateTimeView(backgroudView);
        // 绘制背景
        drawBg();
    }

    public void updateTimeView(TimeTextView timeTextView) {
        if (mStartTime < 0) {
            mStartTime = 0;
        }
        // Example: start 0 s with 486 points at 128 samples per second ends at about 3.797 s. With
        // only 300 samples, it is capped at 2.34375 s.
        float endTime = mStartTime + (float) mPointsOfEachScreen / mSampleRate;
        if (endTime > (float) mWaveLen / mSampleRate) {
            endTime = (float) mWaveLen / mSampleRate;
        }
        timeTextView.setPosAndTime((int) leadXPos, mStartTime, maxWidth, endTime);
    }

    public void setStartTime(float startTime) {
        // Last start index that still fills a whole screen. It is negative when the data is
        // shorter than one screen.
        int temp = ecgWaveData.length - mPointsOfEachScreen;

        if (temp < 0) {
            startTime = 0;
            // Resetting sx at a clamp stops savePreviousResult from adding a drag distance that
            // didn't move the window.
            sx = 0;
        } else if ((mSampleRate * startTime) > temp) {
            // Example: 1000 samples and 486 points give a latest start of 514 samples, or 4.015625
            // s.
            startTime = (float) temp / mSampleRate;
            sx = 0;
        }
        int cavasH = mWaveBody.getWaveRect().height() / 2;
        // Drops the current vertical drag once the total offset would pass half the plot height,
        // so the trace can't be pulled further off the view.
        if (Math.abs(sy + oldsy) > cavasH) {
            sy = 0;
        }
        this.mStartTime = startTime;
        setWaveData(mWaveBody, startTime);

        drawWave();
    }

    public void savePreviousResult() {
        // Folds the finished drag into the running totals; onDraw adds oldsy to the next drag's
        // sy.
        oldsx += sx;
        oldsy += sy;
        sx = 0;
        sy = 0;
    }

    private void setPointsOfEachScreen() {
        // Width left after the one-grid left margin, divided by pixels per sample. Example: (1000
        // - 50) / 1.953125 gives 486.
        mPointsOfEachScreen = (int) ((maxWidth - mBigGridSize) / mPicture.mScaleX);
    }

    private int oldsx;

    private int oldsy;

    public int getPointsOfEachScreen() {
        return mPointsOfEachScreen;
    }

    private Point startPoint;

    private float mPressStartTime;

    private int sx;

    private int sy;

    public WaveBody getmWaveBody() {
        return mWaveBody;
    }

    public float getmStartTime() {
        return mStartTime;
    }

    public int getmWaveLen() {
        return mWaveLen;
    }
}
