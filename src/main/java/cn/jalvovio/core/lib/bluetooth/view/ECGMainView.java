/*
 * Lays out a grid of ECG traces. Each setData call builds an ECGView from a sample list, a peak
 * value and a samples-per-width figure, then appends it as a child. onMeasure and onLayout both
 * read count, so they agree on a new row after every six children. Measuring fixes the width at
 * six cells and sets the height to the number of rows times the child height.
 */
package cn.jalvovio.core.lib.bluetooth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class ECGMainView  extends LinearLayout {
	
	private Context context;
	
	/**
	 * Children per row. Changing it moves both the wrap point in onLayout and the fixed width in
	 * onMeasure.
	 */
	private int count = 6;
	
	public ECGMainView(Context context) {
		super(context);
		this.context = context;
		
	}

	
	public ECGMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Every call adds another child instead of replacing one, so traces pile up in call order.
	 * Because setEcgDataSize recomputes the child's x step, calling it after setData still affects
	 * the drawing.
	 */
	public void setData(List<Float> DatalistSrc,int max,float datasize)
	{
			ECGView ecgView = new ECGView(context);
			ecgView.setEcgDataMax(max);
			ecgView.setData(DatalistSrc);
			ecgView.setEcgDataSize(datasize);
			addView(ecgView);
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		final int childCount = this.getChildCount();
		// left tracks the right edge of the current child and row counts from 1.
		int left =0,row = 1;;
		int top = 0;
		for(int i = 0; i < childCount; i ++)
        {
            View childView = this.getChildAt(i);
            int width=childView.getMeasuredWidth();
            int height=childView.getMeasuredHeight();

            left+=width;
            // Wrap example: when i reaches 6, left resets to one width (276) and row becomes 2, so
            // the child is laid out at (0, 401, 276, 802).
            if(i%count==0&&i!=0){//换行
            	left = width;
            	row ++;
            }
         
            // top is this row's bottom edge, so the child spans from one height above it down to
            // it.
            top = row*height;
            if(i==0){
            	childView.layout(left-width, top-height, left, top);
            }
            else {
            	childView.layout(left-width, top-height, left, top);
			}

            
        }
		
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		// 6 × 276 = 1656, which matches the fixed 276-pixel width that ECGView gives itself.
		int width = count*276;
        int height = 0;
        int row = 1;
        int cCount = this.getChildCount();
        for(int i=0; i<cCount; i++)
        {
            View childView = this.getChildAt(i);
            // A spec of 0 means UNSPECIFIED with size 0. ECGView's onMeasure then sets its own
            // fixed size.
            childView.measure(0, 0);
            
            int childWidth  = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            
            if(i%count==0&&i!=0){//换行
            	
            	row ++;
            }
            // The height uses the last child's height. With no children it stays 0.
            height = row*childHeight;
        }
        this.setMeasuredDimension(width, height);
    	
    }
	


}
