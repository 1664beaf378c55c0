package com.raltania.client.view.chart;

/**
 * Chart settings read by ChartView and ChartYView, with sizes in pixels. Point indexes run from 0
 * to xLineSize()-1. In the data-point methods the first argument is the point index and line is
 * the line index from 0 to dataLineSize()-1.
 */
public interface ChartStyle {
	
	/**
	 * 绘制基本信息
	 */
	// 宽度
	public int baseWidth();
	// 高度
	public int baseHeight();
	// 内容顶部
	public int baseTop();
	// 内容底部
	public int baseBottom();
	
	/**
	 * X轴相关属性
	 */
	// X轴上数量
	public int xLineSize();
	// X轴步数
	public int xLineStep();
	// X轴文字
	public String xLineTxt(int position);
	// X轴线宽
	public int xLineStroke();
	// X轴线颜色
	public int xLineColor();
	// X轴文字大小
	public int xLineTxtSize();
	// X轴文字颜色
	public int xLineTxtColor();
	
	/**
	 * 数据点配置
	 */
	// 数据点线条数
	public int dataLineSize();
	// 数据点线宽
	public int dataLineStroke(int dataLine);
	// 数据点线颜色
	public int dataLineColor(int dataLine);
	// 数据点填充
	public int dataLineFillColor(int dataLine);
	// 数据点Y坐标
	public float dataPointY(int point,int line);
	// 数据点大小(>0绘制数据点，否则不绘制)
	public int dataPointWidth(int point,int line);
	// 数据点颜色
	public int dataPointColor(int point,int line);
	// 数据点文字大小
	public int dataPointTxtSize(int point,int line);
	// 数据点文字颜色
	public int dataPointTxtColor(int point,int line);
	// 数据点文字，设置空不显示
	public String dataPointTxt(int point,int line,float pointY);
	
	/**
	 * Y轴显示
	 */
	// Y轴上数量
	public int yLineSize();
	// Y轴最大显示
	public int yLineMaxShow();
	// Y轴线内容
	public String yLineTxt(int value);
	// y轴文字大小
	public int yLineTxtSize();
	// y轴文字颜色
	public int yLineTxtColor();
	// y轴文字显示宽度
	public int yLineTxtWidth();
	
}
