/*
 * Draws the Y-axis value labels over the right edge of the chart, reading sizes and texts from the
 * ChartStyle given by setStyle. It splits both the plot height and yLineMaxShow into yLineSize
 * equal rows and measures every non-empty label. It then paints a white band as wide as the widest
 * label plus 10 px and draws the right-aligned labels on it.
 */
package com.raltania.client.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import alnolin.lib.onecode.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chart Y轴
 */
public class ChartYView extends View{
	
	public ChartYView(Context context) {
		super(context);
		init();
	}
	public ChartYView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public ChartYView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	private ChartStyle style;     // Chart配置
	public void setStyle(ChartStyle style){
		this.style=style;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width=getWidth();
		int height=getHeight();
		
		if (style!=null){
			Paint paint=new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Style.FILL);
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setColor(style.yLineTxtColor());
			paint.setTextSize(style.yLineTxtSize());
			
			// yLineSize must be above 0, because both integer divisions use it. Example with
			// baseHeight 400, margins 20, yLineSize 4 and yLineMaxShow 200: step is 90 px and data
			// is 50.
			int step=(style.baseHeight()-style.baseTop()-style.baseBottom())/style.yLineSize();
			int data=style.yLineMaxShow()/style.yLineSize();
			float max=0;
			String yText;
			
			List<AxisLabel> labels=new ArrayList<ChartYView.AxisLabel>();
			AxisLabel label;
			for(int index=0;index<style.yLineSize();index++){
				// Rows run top to bottom from yLineSize*data down to data, and the zero value gets
				// no label. With the numbers above and text size 12, the label 200 sits at y 26
				// and 50 at y 296. That is half a text size below the 290 that mathDataY in
				// BaseChartView gives for 50.
				yText=style.yLineTxt((style.yLineSize()-index)*data);
				if(StringUtils.isNotEmpty(yText)){
					label=new AxisLabel();
					label.text=yText;
					label.x=width-5;
					label.y=index*step+style.yLineTxtSize()/2+style.baseTop();
					label.width=paint.measureText(yText);
					if(label.width>max){
						max=label.width;
					}
					labels.add(label);
				}
			}
			
			// 文字底色
			Paint backgroundPaint=new Paint();
			backgroundPaint.setAntiAlias((true));
			backgroundPaint.setStyle(Style.FILL);
			backgroundPaint.setColor(Color.WHITE);
			
			// The band ends above the baseline stroke so it does not hide the baseline.
			RectF backgroundRect = new RectF(width-(10f + max), 0, width, height-style.baseBottom()-style.xLineStroke());
			canvas.drawRoundRect(backgroundRect, 0f, 0f, backgroundPaint);
			
			for(AxisLabel lab:labels){
				canvas.drawText(lab.text, lab.x, lab.y, paint);
			}
		}
		
	}
	
	/**
	 * Y标题
	 */
	private class AxisLabel{
		String text;
		float x,y;
		float width;
	}
	
}
