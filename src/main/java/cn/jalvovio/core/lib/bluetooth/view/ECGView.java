/*
 * Draws one ECG trace over a fixed grid. init fixes the view at 276×401, puts the zero line at
 * mid-height and spreads ecgDataSize samples across the width. onMeasure reports that fixed size
 * whatever the parent asks for. onDraw draws the grid first and then the wave, so the wave sits on
 * top. The peak value scales the wave's height, and setEcgDataSize changes the horizontal step.
 */
package cn.jalvovio.core.lib.bluetooth.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class ECGView extends SurfaceView{
	
	private int ecgDataMax = 2;
	/**
	 * 背景网格线颜色
	 */
	private final String backLineColor = "#888888";
	/**
	 * 心电图原始数据List
	 */
	private List<Float> ecgData = new ArrayList<Float>();
	
	/**
	 * 原点横坐标
	 */
	private int xori = 0;
	/**
	 * 最小格子边长
	 */
	private float gap_grid = 10;
	
	/**View的宽度*/
	private int width = 5 * ((int)gap_grid + 1) * 5 + 1;
	
	/**View的高度*/
	private int height = 8 * ((int)gap_grid) * 5 + 1;
	
	/**横向网格数量*/
	private int grid_hori = 41; 
	/**纵向网格数量*/
	private int grid_ver = 6;
	
	
	/**
	 * Baseline y: 401 / 2 in int arithmetic gives 200.
	 */
	private float cY;
	
	/**每条数据的横坐标宽度*/
	private float x_grid ;
	
	public ECGView(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		init();
	}
	public ECGView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		init();
	}
	/**
	 * 初始化变量
	 */
	private void init(){
		
		// 5 × 11 × 5 + 1 = 276, which leaves room for six vertical lines spaced 55 apart.
		width = 5 * ((int)gap_grid + 1) * 5 + 1;
		
		// 8 × 10 × 5 + 1 = 401, enough for 41 horizontal lines spaced 10 apart.
		height = 8 * ((int)gap_grid) * 5 + 1;
		//原心y坐标
		cY = this.height/2;
		// Field initializers run before the constructor body, so ecgDataSize is already 500 here:
		// 276 / 500 = 0.552 pixels per sample.
		x_grid = this.width/ecgDataSize;
	}
	/**
	 * 画网格
	 * @param canvas
	 */
	private void DrawGrid(Canvas canvas){
		Paint gridpaint = null;
		Path gridPath = null;
		/**水平方向网格线*/
		for (int i = 0; i < grid_hori; i++) {
			gridpaint = new Paint();
			gridpaint.setStyle(Paint.Style.STROKE);
			gridpaint.setColor(Color.parseColor(backLineColor));
			gridpaint.setStrokeWidth((float)1);
			gridPath = new Path();
			gridPath.moveTo(xori, gap_grid*i);
			gridPath.lineTo(width, gap_grid*i);
			// Every fifth horizontal line is solid. The others are dashed with 1-pixel marks and
			// gaps of gap_grid.
			if(i%5!=0){
				gridpaint.setPathEffect(new DashPathEffect(new float[]{1, gap_grid}, 0));
			}
			canvas.drawPath(gridPath, gridpaint);
			
		}
        /**纵向网格线*/
		for (int j = 0; j < grid_ver; j++) {
			gridpaint = new Paint();
			gridpaint.setStyle(Paint.Style.STROKE);
			gridpaint.setColor(Color.parseColor(backLineColor));
			gridpaint.setStrokeWidth((float)1);
			gridPath = new Path();
			// x = 55j puts the lines at 0, 55, …, 275 inside the 276-pixel width.
			gridPath.moveTo(gap_grid*j*5 + j*5, xori);
			gridPath.lineTo(gap_grid*j*5 + j*5, height);
			canvas.drawPath(gridPath, gridpaint);
		}
	}

	/**
	 * 画ECG波形
	 * @param canvas
	 */
	private void DrawECGWave(Canvas canvas){
		Paint paint = new Paint();
        //抗锯齿
        paint.setAntiAlias(true);
        //设置风格为实线
        paint.setStyle(Paint.Style.STROKE);
        //设置画笔颜色
        paint.setColor(Color.BLACK);
        //设置画笔宽度
        paint.setStrokeWidth(2);
        Path path = new Path();
        // Each adjacent pair of samples becomes one segment, so a list with fewer than two samples
        // draws nothing.
        for (int i = 0; i < ecgData.size()-1; i++) {
        	path.moveTo(x_grid * i, cY - ecgDataToViewData(ecgData.get(i)));
        	path.lineTo(x_grid * (i+1), cY - ecgDataToViewData(ecgData.get(i+1)));
		}
        canvas.drawPath(path, paint);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/**画网格*/
		DrawGrid(canvas);
		/**画波形*/
		DrawECGWave(canvas);
		
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		super.onLayout(changed, left, top, right, bottom);
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// This replaces whatever size super.onMeasure chose with the fixed grid size.
		setMeasuredDimension(width, height);
	}

	/**
	 * 将ECG实际数据转换为view上所要画的数据
	 * @param ecgData
	 * @return
	 */
	private float ecgDataToViewData(float ecgData){
		// Float division scales the sample so that max maps to cY. For example, 1 with max 2 gives
		// 100, which is drawn at y = 200 − 100 = 100. Negative samples fall below the baseline.
		float viewData = ecgData/ecgDataMax * cY;
		return viewData;
	}
	
	/**
	 * 设置数据接口
	 * @param data
	 */
	public void setData(List<Float> data){
		// The list reference is kept as is, so later changes by the caller show up on the next
		// draw.
		this.ecgData = data;
		invalidate();
	}
	/**
	 * 设置ecg数据的最大值
	 * @param max
	 */
	public void setEcgDataMax(int max){
		// This doesn't invalidate the view; the new scale is used at the next draw.
		this.ecgDataMax = max;
	}
	
	
	/**
	 * 一屏数据量大小
	 */
	private float ecgDataSize = 500;
	
	/**
	 * 设置ecg一屏数据量大小
	 * @param data_size
	 */
	public void setEcgDataSize(float data_size){
		this.ecgDataSize = data_size;
		// With data_size 250: 276 / 250 = 1.104 pixels per sample.
		x_grid = this.width/ecgDataSize;
	}
	
}
