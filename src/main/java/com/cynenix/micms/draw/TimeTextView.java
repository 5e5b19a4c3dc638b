/*
 * Time ruler strip above the ECG: it draws the start time at one x position and the end time
 * right-aligned at another, both vertically centered. setPosAndTime feeds it from
 * EcgWaveView.updateTimeView and requests both relayout and redraw. Its measured width is always
 * mWindowWidth, which only the attribute-set constructor fills from the display width. Height fits
 * one text line unless the layout fixes it. onDraw relies on mAscent, which is cached during
 * measuring.
 */
package com.cynenix.micms.draw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.cynenix.micms.R;
import com.cynenix.micms.utils.TimeUtil;

import java.math.BigDecimal;

public class TimeTextView extends View {

    private Paint paint;
    private int mWindowWidth;
    private int mAscent;
    private int mStartPos;
    private float mStartTime;
    private int mEndPos;
    private float mEndTime;
    private String mText;

    public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        mWindowWidth = wm.getDefaultDisplay().getWidth();
        init();
    }

    public TimeTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.white)); /* white */
        final float scale = getResources().getDisplayMetrics().density;
        // 13 scaled by display density, so the text has the same physical size on screens of
        // different density.
        paint.setTextSize(13 * scale);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 比例尺的开始刻度结束刻度值汇理
        mText = "";
        // Rounds to one decimal before splitting, so the whole and fractional parts agree. For
        // 65.37 the whole part is 65 and the fraction 0.4.
        BigDecimal bigDecimal = new BigDecimal(mStartTime);
        float startTime = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_DOWN)
                .floatValue();
        int intPart = (int) startTime;
        // The float subtraction leaves binary noise, for example 65.4f - 65 is 0.40000153.
        // Rounding again keeps the label at one decimal.
        BigDecimal bigDecimal2 = new BigDecimal(startTime - intPart);
        mText = TimeUtil.secToTime(intPart) + "+"
                + bigDecimal2.setScale(1, BigDecimal.ROUND_HALF_DOWN).floatValue()
                + "s";//XXX+XXs
        // mAscent is negative, so this puts the baseline where the text is vertically centered.
        // Example: height 40, ascent -15 and no padding give baseline 15 + 12 = 27.
        canvas.drawText(mText, mStartPos, getPaddingTop() - mAscent
                + (getHeight() + mAscent) / 2, paint);
        BigDecimal bigDecimal_1 = new BigDecimal(mEndTime);
        float endTime = bigDecimal_1.setScale(1, BigDecimal.ROUND_HALF_DOWN)
                .floatValue();
        int intPart2 = (int) endTime;
        BigDecimal bigDecimal2_2 = new BigDecimal(endTime - intPart2);
        mText = TimeUtil.secToTime(intPart2) + "+"
                + bigDecimal2_2.setScale(1, BigDecimal.ROUND_HALF_DOWN)
                .floatValue() + "s";

        float strWidth = paint.measureText(mText);
        // Right-aligns the end label so its right edge sits 5 px left of mEndPos.
        canvas.drawText(mText, mEndPos - strWidth-5, getPaddingTop() - mAscent
                + (getHeight() + mAscent) / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        // Ignores the measure spec and always uses the stored window width.
        int result = mWindowWidth;
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // Cached here for onDraw, so drawing before the first measure would use an ascent of 0.
        mAscent = (int) paint.ascent();
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Without an exact size, one text line plus padding and 5 px spare is used, capped by
            // the parent's limit for AT_MOST.
            result = (int) (-mAscent + paint.descent()) + getPaddingTop() + 5
                    + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    public int getPosition() {
        return mStartPos;
    }

    public void setPosition(int startX) {
        this.mStartPos = startX;
    }

    public float getStartTime() {
        return mStartTime;
    }

    public void setStartTimes(float startTime) {
        mStartTime = startTime;
    }

    public void setPosAndTime(int startPos, float startTime, int endPos,
                              float endTime) {
        this.mStartPos = startPos;
        this.mStartTime = startTime;
        this.mEndPos = endPos;
        this.mEndTime = endTime;
        // requestLayout is included along with invalidate so the view is measured again and
        // mAscent refreshed.
        requestLayout();
        invalidate();
    }
}
