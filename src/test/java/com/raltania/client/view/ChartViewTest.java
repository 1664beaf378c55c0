/*
 * Draws a BaseChartView with one flat data line into a bitmap, using Robolectric's native
 * graphics, and samples one pixel to check that the points are drawn after the line's fill. The
 * anonymous subclass fixes every data callback (each point at y 100, a blue line, a green fill and
 * red points) so the colour at the sampled spot is known in advance.
 */
package com.raltania.client.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.raltania.client.view.chart.BaseChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.Date;

/** The data charts draw their points over the line and its fill. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartViewTest {

    @Test
    public void thePointsShowOverTheLinesFill() {
        BaseChartView chart = new BaseChartView(RuntimeEnvironment.getApplication()) {
            public void onAddTime(long time, String timeStr) {}
            // One data line; its points are all at y 100, so the line is flat and the fill lies
            // below it.
            public int dataLineSize() { return 1; }
            public int dataLineColor(int line) { return Color.BLUE; }
            public int dataLineFillColor(int line) { return Color.GREEN; }
            public float dataPointY(int point, int line) { return 100; }
            public int dataPointColor(int point, int line) { return Color.RED; }
            public String dataPointTxt(int point, int line, float y) { return ""; }
            public int yLineSize() { return 5; }
            public int yLineMaxShow() { return 100; }
            public String yLineTxt(int value) { return ""; }
        };
        Calendar week = Calendar.getInstance();
        Date start = week.getTime();
        // Seven calendar days, from today to six days later, make up the week span given to
        // showTime.
        week.add(Calendar.DATE, 6);
        chart.showTime(BaseChartView.SHOW_TIME_WEEK, start, week.getTime());
        // Measure and layout must run before drawing: without them chartView's width is 0, and
        // Bitmap.createBitmap throws on a zero width.
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 400);
        // The bitmap takes chartView's own width and the full 400 height.
        Bitmap picture = Bitmap.createBitmap(chart.chartView.getWidth(), 400, Bitmap.Config.ARGB_8888);
        // Draws straight into the bitmap's canvas; the sampled y is 100 plus one and a half point
        // widths in integer division, for example 100 + 8 * 3 / 2 = 112 when a point is 8 wide.
        chart.chartView.draw(new Canvas(picture));
        // Under the first point, inside its outer ring and inside the fill below the line.
        assertEquals(Color.RED, picture.getPixel(chart.xLineStep(), 100 + chart.dataPointWidth(0, 0) * 3 / 2));
    }
}
