/*
 * Lays out a horizontally scrolling date chart. A ChartView sits inside a HorizontalScrollView,
 * and a ChartYView lies over its right edge; this class is passed to both as their ChartStyle.
 * Each showTime call builds one entry per calendar day from the start date through the end date.
 * It hands each day to the subclass's onAddTime, where putData and checkCount can be fed, then
 * reports the tallies to the listener and calls reset so both views are resized and redrawn. While
 * drawing, the views read positions, labels and values back through the style methods and getData.
 */
package com.raltania.client.view.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import alnolin.lib.onecode.utils.StringUtils;

import com.raltania.client.module.RangeAll;
import com.raltania.client.utils.DateHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图表基类
 */
public abstract class BaseChartView extends RelativeLayout implements ChartStyle {
	
	/**
	 * 显示时间类型（0：默认，1：按周查看，2：按月查看）
	 */
	public static final int SHOW_TIME_DEFAULT=0;
	public static final int SHOW_TIME_WEEK=1;
	public static final int SHOW_TIME_MONTH=2;
	
	public ChartView chartView;         // 图表
	private ChartYView chartYView;      // Y轴
	
	/**
	 * Maps a "yyyy-MM-dd" day string to its value. Only positive values are stored, so days
	 * without one read as 0 through getData.
	 */
	private Map<String,Integer> dataMap;    // 当前数据
	/**
	 * Millisecond times of the shown days, in order. Its size is the number of X points, and it
	 * stays null until the first showTime.
	 */
	private List<Long> showTimes;           // 当前显示时间
	private List<String> showTimeStrs;      // 当前显示时间字符串
	/**
	 * Set to -1 by showTime; putData treats any value of 0 or below as unset.
	 */
	public int minData,maxData;             // 最小、最大值
	
	/**
	 * Range last passed to showTime, reused by refreshTime.
	 */
	public Date nowStartTime,nowEndTime;
	public OnCheckCountListener onCheckCountListener;
	public interface OnCheckCountListener{
		public void onCountChecked(int lowCount,int highCount,int okCount);
	}
	
	public BaseChartView(Context context) {
		super(context);
		init(null, 0);
	}
	public BaseChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}
	public BaseChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	
	// 密度
	public float dp;
	
	/**
	 * 初始化图表View
	 */
	private void init(AttributeSet attrs, int defStyle){
		dp=getResources().getDisplayMetrics().density;
		removeAllViews();
		
		// 图表ScrollView
		HorizontalScrollView scrollView=new HorizontalScrollView(getContext());
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.removeAllViews();
		addView(scrollView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// 图表
		chartView=new ChartView(getContext());
		chartView.setStyle(this);
		// ChartView has no children, so its wrap-content width comes from this left padding: n+2
		// steps for n days, which leaves room for points placed at 1 to n steps. Before the first
		// showTime, n is 0 and the width is two steps.
		chartView.setPadding((xLineSize()+2)*xLineStep(), 0, 0, 0);
		scrollView.addView(chartView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Y轴
		chartYView=new ChartYView(getContext());
		// The Y labels take one X step of width at the right edge, on top of the scrolling chart.
		LayoutParams params=new LayoutParams(yLineTxtWidth(), LayoutParams.MATCH_PARENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		chartYView.setStyle(this);
		addView(chartYView,params);
	}
	
	/**
	 * 重新初始化
	 */
	public void reset(){
		// Needed after the day list changes, since both the chart's padding width and the Y
		// overlay width depend on it.
		chartView.setPadding((xLineSize()+2)*xLineStep(), 0, 0, 0);
		chartView.postInvalidate();
		LayoutParams params=(LayoutParams)chartYView.getLayoutParams();
		params.width=yLineTxtWidth();
		chartYView.setLayoutParams(params);
		chartYView.postInvalidate();
	}
	
	@Override
	public int baseWidth() {
		return getWidth();
	}
	@Override
	public int baseHeight() {
		return getHeight();
	}
	@Override
	public int baseTop() {
		// The bottom margin is the band between the baseline and baseHeight where ChartView draws
		// the date labels.
		return (int)(20*dp);
	}
	@Override
	public int baseBottom() {
		return (int)(20*dp);
	}
	@Override
	public int xLineSize() {
		return showTimes!=null?showTimes.size():0;
	}
	@Override
	public int xLineStep() {
		return (int)(50*dp);
	}
	@Override
	public String xLineTxt(int position) {
		if(xLineSize()>0){
			return DateHelper.getInstance().formatMillis(getTime(position), "MM/dd");
		}
		return "";
	}
	@Override
	public int xLineStroke() {
		return (int)(1*dp);
	}
	@Override
	public int xLineColor() {
		return Color.parseColor("#d8d8d8");
	}
	@Override
	public int xLineTxtSize() {
		return (int)(12*dp);
	}
	@Override
	public int xLineTxtColor() {
		return Color.parseColor("#666666");
	}
	@Override
	public int dataLineStroke(int dataLine) {
		return (int)(2*dp);
	}
	
	@Override
	public int yLineTxtSize() {
		return (int)(12*dp);
	}
	@Override
	public int yLineTxtColor() {
		return Color.parseColor("#bbbbbb");
	}
	@Override
	public int yLineTxtWidth() {
		return xLineStep();
	}
	
	@Override
	public int dataPointWidth(int point,int line) {
		return (int)(4*dp);
	}
	@Override
	public int dataPointTxtSize(int point,int line) {
		return (int)(12*dp);
	}
	@Override
	public int dataPointTxtColor(int point,int line) {
		return Color.parseColor("#333333");
	}
	
	/**
	 * Maps a value to a y pixel in the plot area, with 0 on the baseline at baseHeight-baseBottom
	 * and yLineMaxShow at baseTop. Example with height 400, margins 20 and yLineMaxShow 200: the
	 * plot height is 360, so 50 maps to 360-90+20 = 290.
	 */
	public float mathDataY(int yData){
		int height=baseHeight()-baseTop()-baseBottom();
		return height-(height*((float)yData/yLineMaxShow()))+baseTop();
	}
	/**
	 * Inverse of mathDataY, truncated to int. With the same numbers, y 290 gives
	 * 200*((360-270)/360) = 50.
	 */
	public int mathYData(float y){
		int height=baseHeight()-baseTop()-baseBottom();
		return (int)(yLineMaxShow()*((height-(y-baseTop()))/height));
	}
	
	public int timeType;       // 当前显示类型
	
	/**
	 * Re-runs the current week or month view. It keeps the stored range when both dates are set
	 * and otherwise recomputes the range from today; the default type does nothing.
	 */
	public void refreshTime(){
		if(nowEndTime!=null&&nowStartTime!=null&&(timeType==SHOW_TIME_WEEK||timeType==SHOW_TIME_MONTH)){
			showTime(timeType,nowStartTime,nowEndTime);
		}else if(timeType==SHOW_TIME_WEEK||timeType==SHOW_TIME_MONTH){
			showTime(timeType);
		}
	}
	
	/**
	 * 按周、月类型显示
	 */
	public String showTime(int type){
		this.timeType=type;
		// 当前时间
		Calendar calendar=Calendar.getInstance();
		
		Date startTime,endTime;
		if(this.timeType==SHOW_TIME_WEEK){
			// 按周显示
			if(calendar.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
				endTime=calendar.getTime();
				calendar.add(Calendar.DAY_OF_MONTH, -6);
				startTime=calendar.getTime();
			}else{
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);               // 周一
				startTime=calendar.getTime();
				calendar.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);             // 周六
				calendar.add(Calendar.DAY_OF_MONTH, 1);                            // 再加一天
				endTime=calendar.getTime();
			}
		}else{
			// 按月显示
			calendar.set(Calendar.DAY_OF_MONTH, 1);                                // 第一天
			startTime=calendar.getTime();
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));       // 最大一天
			endTime=calendar.getTime();
		}
		calendar.clear();
		
		return showTime(type,startTime, endTime);
	}
	
	/**
	 * 显示指定时间段内图表
	 */
	public String showTime(int type,Date startTime,Date endTime){
		
		// 状态清零
		minData=-1;
		maxData=-1;
		okCount=0;
		lowCount=0;
		highCount=0;
		
		this.timeType= type;
		this.nowStartTime=startTime;
		this.nowEndTime=endTime;
		// Fresh collections, so days and values from an earlier range never carry over.
		dataMap=new HashMap<String, Integer>();
		showTimes=new ArrayList<Long>();
		showTimeStrs=new ArrayList<String>();
		
		// 标题
		String timeText="";
		if(startTime!= null && endTime !=null){
			// Title such as "03/02-03/08".
			timeText=DateHelper.getInstance().formatDate(startTime, "MM/dd-")+DateHelper.getInstance().formatDate(endTime, "MM/dd");
			
			// 显示时间
			String endTimeFormat=DateHelper.getInstance().formatDate(endTime, "yyyy-MM-dd");
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(startTime);
			boolean isLoop=true;
			while(isLoop){
				// The first pass records startTime itself; each later pass moves one day forward.
				if(showTimes.size()>0){                                            // 添加一天
					calendar.add(Calendar.DAY_OF_MONTH, 1);
				}
				Date addTime=calendar.getTime();
				long longTime=addTime.getTime();                                   // 时间
				String timeStr=DateHelper.getInstance().formatMillis(longTime, "yyyy-MM-dd");     // 时间字符
				showTimes.add(longTime);
				showTimeStrs.add(timeStr);
				// 额外添加时间内容
				onAddTime(longTime, timeStr);
				isLoop=!StringUtils.isEqualNonEmpty(timeStr, endTimeFormat);       // 到达结束日期时结束
			}
		}
		
		// 回调统计次数
		if(onCheckCountListener!=null){
			// Called once per showTime, after every day has passed through onAddTime, with
			// whatever checkCount tallied.
			onCheckCountListener.onCountChecked(lowCount,highCount,okCount);
		}
		
		// With 7 days and dp 2, the step is 100 px, so the chart becomes (7+2)*100 = 900 px wide.
		reset();
		
		return timeText;
	}
	
	/**
	 * 添加时间回调，由子类实现
	 */
	public abstract void onAddTime(long time,String timeStr);
	
	public long getTime(int position){
		// Positions outside the list, or an unset list, give 0.
		return showTimes!=null&&position>=0&&position<showTimes.size()?showTimes.get(position):0;
	}
	public String getTimeStr(int position){
		return showTimeStrs!=null&&position>=0&&position<showTimeStrs.size()?showTimeStrs.get(position):"";
	}
	public int getData(int position){
		String timeStr=getTimeStr(position);
		// Looks the value up by the position's day string. Days never given a positive value give
		// 0.
		return dataMap!=null&&dataMap.size()>0&&dataMap.get(timeStr)!=null?dataMap.get(timeStr):0;
	}
	
	/**
	 * 设置数据
	 */
	public void putData(long time,String timeStr,int data){
		// A min or max of 0 or below counts as unset and takes the next value as it is, even 0;
		// after that, only positive values move it. Example from -1: putData 0 sets both to 0,
		// then 5 sets both to 5, then 3 lowers min to 3.
		if(minData<=0){
			minData=data;
		}else if(data>0){
			minData=data<minData?data:minData;
		}
		if(maxData<=0){
			maxData=data;
		}else if(data>0){
			maxData=data>maxData?data:maxData;
		}
		// Stored only when positive, and only once showTime has created the map.
		if(dataMap!=null&&data>0){
			dataMap.put(timeStr, data);
		}
	}
	public boolean hasData(){
		return dataMap!=null&&dataMap.size()>0;
	}
	
	public void setOnCheckCountListener(OnCheckCountListener onCheckCountListener){
		this.onCheckCountListener=onCheckCountListener;
	}
	
	// 统计次数
	public int lowCount,highCount,okCount;
	/**
	 * Adds one to the tally for a RangeAll status. Each showTime zeroes the tallies and reports
	 * them to the listener after its days are added.
	 */
	public void checkCount(int status){
		// Any other value is ignored.
		if(status==RangeAll.RANGE_LOW){
			lowCount++;
		}else if(status==RangeAll.RANGE_HIGH){
			highCount++;
		}else if(status==RangeAll.RANGE_OK){
			okCount++;
		}
	}
	
}
