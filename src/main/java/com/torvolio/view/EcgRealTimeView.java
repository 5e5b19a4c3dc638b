/*
 * Draws a scrolling waveform over a millimetre grid on a SurfaceView, fed by values that any
 * thread pushes through addEcgData into a shared list. startDrawWave starts a background thread
 * that calls drawFrame repeatedly while running is true. Each frame locks a dirty region of the
 * surface and passes the canvas to native code; in Java, abcd1 paints the grid and abcd2 consumes
 * queued values into wavePath. surfaceCreated paints the first grid and sets surfaceReady, which
 * drawFrame waits for. stopDrawWave clears the state and lets the loop finish with a grid-only
 * frame, and onSizeChanged supplies the dimensions.
 */
package com.torvolio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.torvolio.R;

import java.util.ArrayList;
import java.util.List;

public class EcgRealTimeView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Loop condition for the draw thread; once it is false, the loop ends after the current frame.
     */
    private boolean running = false;

    /**
     * Equal to 1/25.4, so mm2pxY can convert millimetres to inches and multiply by the vertical
     * dots per inch.
     */
    private static final float INCHES_PER_MM = 0.03937008f;

    /**
     * Values waiting to be drawn; abcd2 consumes them from the front.
     */
    private List<Float> ecgDataQueue  = new ArrayList<>();
    private float abc_2;

    private int viewWidth;
    private int abc_3;

    /**
     * Y of the newest path point, measured from the vertical centre once abcd2 translates the
     * canvas; onSizeChanged seeds it with half the height.
     */
    private float lastY;
    /**
     * X the path has reached: each point adds abc_2 to it, and it returns to 0 when the trace
     * wraps or cleanWave runs.
     */
    private float abc_d;

    /**
     * Number of queued values consumed per drawn point; with 1, every value becomes a vertex.
     */
    private int pointSpace = 1;
    private int pointCount;

    private Path wavePath;

    private int waveColor;
    private int thinGridColor;
    private int boldGridColor;
    private float waveStrokeWidth;
    private float thinGridWidth;
    private float boldGridWidth;

    private int defaultWaveColor = Color.parseColor("#333333");
    private int defaultThinGridColor = Color.parseColor("#559e9e9e");
    private int defaultBoldGridColor = Color.parseColor("#559e9e9e");
    /**
     * getResources() works in a field initializer here because the superclass constructor has
     * already run.
     */
    private float defaultWaveWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            1, getResources().getDisplayMetrics());
    private float defaultThinGridWidth = 1;
    private float defaultBoldGridWidth = 2;

    private float abc_1;

    private Paint thinHorizontalPaint;
    private Paint boldHorizontalPaint;
    private Paint thinVerticalPaint;
    private Paint boldVerticalPaint;
    private Paint wavePaint;

    private Canvas lockedCanvas;

    private Rect dirtyRect;

    /**
     * Set in surfaceCreated after the first grid paint; drawFrame does nothing until then.
     */
    private boolean surfaceReady;

    public EcgRealTimeView(Context context) {
        this(context, null);
    }

    public EcgRealTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePath = new Path();
        abc_d = 0;

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.EcgRealTimeView);
        waveColor = a.getColor(R.styleable.EcgRealTimeView_ecg_wave_color, defaultWaveColor);
        thinGridColor = a.getColor(R.styleable.EcgRealTimeView_ecg_wave_bg_thin_color, defaultThinGridColor);
        boldGridColor = a.getColor(R.styleable.EcgRealTimeView_ecg_wave_bg_bold_color, defaultBoldGridColor);
        waveStrokeWidth = a.getDimension(R.styleable.EcgRealTimeView_ecg_wave_width, defaultWaveWidth);
        thinGridWidth = a.getDimension(R.styleable.EcgRealTimeView_ecg_wave_thin_width, defaultThinGridWidth);
        boldGridWidth = a.getDimension(R.styleable.EcgRealTimeView_ecg_wave_bold_width, defaultBoldGridWidth);
        a.recycle();

        // The paints must exist before initSurface registers the callback, because surfaceCreated
        // draws the grid with them.
        setupPaints();
        initSurface();
        setKeepScreenOn(true);
    }


    /**
     * A null value maps to 0, which is the centre line once abcd2 has translated the canvas; other
     * values go through the native conversion.
     */
    private float toPixelY(Float value) {
        if (value == null) {
            return 0;
        }
        return doSomething6(this, value);
    }

    private void initSurface() {
        getHolder().addCallback(this);
        dirtyRect = new Rect();
        doSomething2(this);
    }

    // Draws the background grid: horizontal lines outward from the vertical center, then vertical lines.
    private void abcd1(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#ffffff"));
        int width = viewWidth;
        int height = abc_3;
        // Cells are 1 mm, truncated to whole pixels; every fifth line, counted from the centre or
        // from the left edge, uses a bold paint.
        float xSmallStep = (int) mm2pxX(1);
        float ySmallStep = (int) mm2pxY(1);
        int index = 0;
        float topY = getMeasuredHeight() / 2;
        for (float y = topY; y < height; y += xSmallStep) {
            canvas.drawLine(0, y, width, y, index % 5 == 0 ? boldHorizontalPaint : thinHorizontalPaint);
            index++;
        }

        float bottomY = getMeasuredHeight() / 2;
        int bottomIndex = 0;
        for (float y = bottomY; y > 0; y -= xSmallStep) {
            if (bottomIndex == 0) {
                bottomIndex++;
                continue;
            } else {
                canvas.drawLine(0, y, width, y, bottomIndex % 5 == 0 ? boldHorizontalPaint : thinHorizontalPaint);
                bottomIndex++;
            }
        }

        index = 0;
        for (float x = 0; x < width; x += ySmallStep) {
            canvas.drawLine(x, 0, x, height, index % 5 == 0 ? boldVerticalPaint : thinVerticalPaint);
            index++;
        }


    }

    /**
     * Translates the canvas so y = 0 is the vertical centre, then appends doSomething1(queue size)
     * points, each abc_2 to the right of the previous one. If the queue holds at least pointCount
     * * pointSpace values, each point takes its y from the front value and removes pointSpace
     * values. Otherwise the same number of points is drawn flat at 0 and the queue is left alone;
     * e.g. with pointSpace 1, pointCount 3 and 2 queued values, a flat segment is drawn.
     * Synchronized so that the removals cannot interleave with addEcgData.
     */
    private synchronized void abcd2(Canvas canvas) {
        float yOffset = abc_3 * 0.5f;
        canvas.translate(0, yOffset);

        int waveSize = ecgDataQueue.size();
        pointCount = doSomething1(waveSize);
        try {
            if (waveSize > 0 && waveSize >= pointCount * pointSpace) {
                for (int i = 0; i < pointCount; i++) {
                    float x = abc_d + abc_2;
                    float y = toPixelY(ecgDataQueue.get(0));
                    for (int j = 0; j < pointSpace; j++) {
                        ecgDataQueue.remove(0);
                    }
                    wavePath.lineTo(x, y);
                    lastY = y;
                    abc_d = x;
                }
            } else {
                for (int i = 0; i < pointCount; i++) {
                    float x = abc_d + abc_2;
                    wavePath.lineTo(x, 0);
                    lastY = 0;
                    abc_d = x;
                }
            }
            // Past the width plus 40 steps and 6 pixels, the path is emptied and x restarts at 0;
            // e.g. width 1080 with abc_2 = 2 wraps beyond 1166.
            if (abc_d > viewWidth + abc_2 * 40 + 6) {
                abc_d = 0;
                wavePath.moveTo(0, lastY);
                wavePath.reset();
            }
            canvas.drawPath(wavePath, wavePaint);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPaints() {
        thinHorizontalPaint = new Paint();
        boldHorizontalPaint = new Paint();
        thinVerticalPaint = new Paint();
        boldVerticalPaint = new Paint();
        wavePaint = new Paint();
    }

    private void setupHorizontalGridPaints() {
        thinHorizontalPaint.setColor(thinGridColor);
        thinHorizontalPaint.setStrokeJoin(Paint.Join.ROUND);
        thinHorizontalPaint.setStrokeWidth(thinGridWidth);

        boldHorizontalPaint.setColor(boldGridColor);
        boldHorizontalPaint.setStrokeJoin(Paint.Join.ROUND);
        boldHorizontalPaint.setStrokeWidth(boldGridWidth);
    }

    private void setupVerticalGridPaints() {
        thinVerticalPaint.setColor(thinGridColor);
        thinVerticalPaint.setStrokeJoin(Paint.Join.ROUND);
        thinVerticalPaint.setStrokeWidth(thinGridWidth);

        boldVerticalPaint.setColor(boldGridColor);
        boldVerticalPaint.setStrokeJoin(Paint.Join.ROUND);
        boldVerticalPaint.setStrokeWidth(boldGridWidth);
    }

    private void setupWavePaint() {
        wavePaint.setColor(waveColor);
        wavePaint.setStrokeJoin(Paint.Join.ROUND);
        wavePaint.setAntiAlias(true);
        wavePaint.setDither(true);
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setStrokeWidth(waveStrokeWidth);
    }

    private void setupPaints() {
        initPaints();
        setupHorizontalGridPaints();
        setupVerticalGridPaints();
        setupWavePaint();
    }


    public void setUpside(boolean upsideDown) {

    }

    /**
     * Runs on the thread that startDrawWave creates. After running turns false, it clears the
     * queue under the view's lock and paints one grid-only frame over the whole surface, so the
     * last trace does not stay on screen.
     */
    private Runnable drawLoop = new Runnable() {
        @Override
        public void run() {
            while (running) {
                drawFrame();
            }
            synchronized (EcgRealTimeView.this) {
                ecgDataQueue.clear();
            }
            Canvas canvas = null;
            try {
                canvas = getHolder().lockCanvas(null);
                canvas.drawColor(Color.WHITE);
                abcd1(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (canvas != null)
                    getHolder().unlockCanvasAndPost(canvas);
            }
        }
    };

    private void drawFrame() {
        if (!surfaceReady)
            return;
        // Locks the region set by the previous frame, then overwrites dirtyRect with the left,
        // top, right and bottom values from doSomething4 for the next lock.
        lockedCanvas = getHolder().lockCanvas(dirtyRect);
        int[] rect = doSomething4(this);
        dirtyRect.set(rect[0], rect[1], rect[2], rect[3]);
        Canvas canvas = lockedCanvas;
        // When lockCanvas returns null there is nothing to unlock, so the frame is skipped.
        if (canvas == null)
            return;
        doSomething3(this, canvas);
        getHolder().unlockCanvasAndPost(lockedCanvas);
    }

    /**
     * The queue is a plain ArrayList shared with the drawing thread; adds, removals in abcd2 and
     * clears all hold the view's lock.
     */
    public synchronized void addEcgData(float value) {
        ecgDataQueue.add(value);
    }

    public synchronized void addEcgData(List<Float> datas) {
        ecgDataQueue.addAll(datas);
    }

    /**
     * Empties the path and returns x to 0, so the next point starts at the left edge; the grid
     * itself is not redrawn here.
     */
    public void cleanWave() {
        wavePath.reset();
        abc_d = 0;
    }

    /**
     * COMPLEX_UNIT_MM scales by the horizontal density, while mm2pxY uses ydpi, so each axis uses
     * its own density.
     */
    public float mm2pxX(float mm) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                mm, getResources().getDisplayMetrics());
    }

    public float mm2pxY(float mm) {
        // e.g. 1 mm at 400 ydpi gives 400 × 0.03937 ≈ 15.7 px.
        return mm * getResources().getDisplayMetrics().ydpi * INCHES_PER_MM;
    }

    /**
     * Each call starts a new thread running drawLoop, and all of these threads read the same
     * running flag.
     */
    public void startDrawWave() {
        running = true;
        new Thread(drawLoop).start();
    }

    /**
     * The queue and path are cleared under the lock before running is cleared, so the draw thread
     * ends with an empty queue and then paints the final grid.
     */
    public synchronized void stopDrawWave() {
        ecgDataQueue.clear();
        abc_d = -5;
        cleanWave();
        running = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The grid is painted before surfaceReady is set, so drawFrame cannot lock the surface
        // while this first frame holds it.
        Canvas canvas = holder.lockCanvas();
        abcd1(canvas);
        holder.unlockCanvasAndPost(canvas);
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewWidth and abc_3 bound the grid and the trace wrap in abcd2; both stay 0 until the
        // first layout.
        viewWidth = w;
        abc_3 = h;
        lastY = h / 2;
    }

    /**
     * These natives are bound from the ecgview library that the static block loads when the class
     * is initialised.
     */
    public static native void doSomething2(EcgRealTimeView view);

    public static native void doSomething3(EcgRealTimeView view, Canvas canvas);

    public static native float doSomething6(EcgRealTimeView view, float value);

    public static native int[] doSomething4(EcgRealTimeView view);

    public static native int doSomething1(int waveSize);

    static {
        // Loading happens during class initialisation, before any constructor reaches the native
        // call in initSurface; if the library is missing, an UnsatisfiedLinkError is thrown.
        System.loadLibrary("ecgview");
    }

}
