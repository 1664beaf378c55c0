/*
 * Draws the scrolling part of the chart entirely from the ChartStyle set by setStyle; without one,
 * only the background is drawn. Points sit one xLineStep apart, starting one step from the left.
 * onDraw draws the baseline and the date labels first. Then, for each data line, it draws the
 * filled area, the stroke and the point markers. Last come the point labels from all lines, so
 * they lie on top of everything. Nothing is cached between draws, since each onDraw asks the style
 * again.
 */
package com.raltania.client.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import alnolin.lib.onecode.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制图表
 */
public class ChartView extends LinearLayout {
	
	public ChartView(Context context) {
		super(context);
		init();
	}
	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		removeAllViews();
		setOrientation(HORIZONTAL);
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
		
		if(style!=null){
			// 底边线
			Paint paint=new Paint();
			paint.setAntiAlias(true);
			paint.setStyle(Style.STROKE);
			paint.setColor(style.xLineColor());
			paint.setStrokeWidth(style.xLineStroke());
			// The baseline length is the widest of the point span, the style's base width and this
			// view's width, so it crosses the whole visible area even with few days.
			int canvasWidth=style.xLineSize()*style.xLineStep();
			canvasWidth=style.baseWidth()>canvasWidth?style.baseWidth():canvasWidth;
			canvasWidth=width>canvasWidth?width:canvasWidth;
			canvas.drawLine(0, 
					style.baseHeight()-style.baseBottom(), 
					canvasWidth, 
					style.baseHeight()-style.baseBottom(), paint);
			
			if(style.xLineSize()>0){
				// X轴线
				paint.setStyle(Style.FILL);
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setColor(style.xLineTxtColor());
				paint.setTextSize(style.xLineTxtSize());
				for(int index=0;index<style.xLineSize();index++){
					// Date labels are centred under each point, with their text baseline at
					// baseHeight, below the chart baseline at baseHeight-baseBottom.
					canvas.drawText(style.xLineTxt(index), 
							(index+1)*style.xLineStep(), 
							style.baseHeight(), 
							paint);
				}
				
				// 数据点线
				paint.setStyle(Style.STROKE);
				int dataStep=style.xLineStep();
				int dataBottom=style.baseHeight()-style.baseBottom();
				float pointX,pointY;
				int pointSize;
				int line;
				int point;
				// Labels from every line are gathered here and drawn after the loop, so no later
				// line's fill or markers can cover them.
				List<PointLabel> pointLabels=new ArrayList<ChartView.PointLabel>();
				PointLabel pointLabel;
				for(line=0;line<style.dataLineSize();line++){  // 数据点x线
					paint.setColor(style.dataLineColor(line));
					paint.setStrokeWidth(style.dataLineStroke(line));
					// 点路径
					Path path=new Path();
					// 填充路径
					Path fillPath=new Path();
					// The fill path starts on the baseline under the first point and follows every
					// point. It then drops to the baseline under the last point at n steps and
					// closes, shading the area under the line.
					fillPath.moveTo(dataStep, dataBottom);
					// 点连接线
					for(point=0;point<style.xLineSize();point++){  // 数据点y点
						// 点X坐标
						pointX=(point+1)*style.xLineStep();
						// 点Y坐标
						pointY=style.dataPointY(point,line);
						// The stroke path moves to the first point, so no segment rises from the
						// baseline.
						if(point==0){
							path.moveTo(pointX, pointY);
						}else{
							path.lineTo(pointX, pointY);
						}
						fillPath.lineTo(pointX, pointY);
						pointSize=style.dataPointWidth(point,line);
						// 文字内容
						String pointText=style.dataPointTxt(point,line,pointY);
						int pointTextSize=style.dataPointTxtSize(point,line);
						if(StringUtils.isNotEmpty(pointText)&&pointTextSize>0){
							pointLabel=new PointLabel();
							pointLabel.paint=new Paint();
							pointLabel.paint.setAntiAlias(true);
							pointLabel.paint.setStyle(Style.FILL);
							pointLabel.paint.setTextAlign(Paint.Align.LEFT);
							pointLabel.paint.setColor(style.dataPointTxtColor(point,line));
							pointLabel.paint.setTextSize(pointTextSize);
							pointLabel.text=pointText;
							// Left-aligned text starts at the marker's left edge, with its
							// baseline one text size above the point. A point at (100, 290) with
							// size 4 and text size 12 puts the label at (96, 278).
							pointLabel.x=pointX-pointSize;
							pointLabel.y=pointY-pointTextSize;
							pointLabels.add(pointLabel);
						}
					}
					
					fillPath.lineTo(dataStep*(style.xLineSize()), dataBottom);
					fillPath.lineTo(dataStep, dataBottom);
					fillPath.close();
					Paint fillPaint=new Paint();
					fillPaint.setAntiAlias(true);
					fillPaint.setStyle(Style.FILL);
					fillPaint.setColor(style.dataLineFillColor(line));
					
					// The fill goes first so the stroke lies over it.
					canvas.drawPath(fillPath, fillPaint);
					canvas.drawPath(path, paint);
					
					// The points come after the line's fill and stroke, so these cannot cover them.
					for(point=0;point<style.xLineSize();point++){
						pointX=(point+1)*style.xLineStep();
						pointY=style.dataPointY(point,line);
						// 点绘制
						pointSize=style.dataPointWidth(point,line);
						if(pointSize>0){
							Paint pointPaint=new Paint();
							pointPaint.setAntiAlias(true);
							pointPaint.setStyle(Style.FILL);
							pointPaint.setColor(style.dataPointColor(point,line)); // 外圈填充
							// Each marker is a ring: a circle of radius twice the size in the
							// point colour, then a circle of radius size in the line colour on
							// top.
							canvas.drawCircle(pointX, pointY, pointSize*2, pointPaint);
							pointPaint.setColor(style.dataLineColor(line));                 // 点
							canvas.drawCircle(pointX, pointY, pointSize, pointPaint);
						}
					}
				}
				
				// 显示文字
				for(PointLabel pLabel:pointLabels){
					canvas.drawText(pLabel.text, pLabel.x, pLabel.y, pLabel.paint);
				}
			}
		}
		
	}
	
	/**
	 * 点标题
	 */
	private class PointLabel{
		Paint paint;
		String text;
		float x,y;
	}
	
}
