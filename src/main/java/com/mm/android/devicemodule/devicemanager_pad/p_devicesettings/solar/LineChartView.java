/*
 * Draws a line chart by hand in onDraw. The setters store labels, values, colors and the mark
 * index, then call invalidate, and onDraw lays them all out from the view's current width and
 * height. The X labels split the width into equal steps, and only as many values as there are
 * labels are joined into the line.
 */
package com.mm.android.devicemodule.devicemanager_pad.p_devicesettings.solar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain line chart: the X labels along the bottom, the given values as a line scaled to the
 * largest one, and a mark at the begin point (the current hour, day or month).
 */
public class LineChartView extends View {
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> xValues = new ArrayList<String>();
    private List<Float> yValues = new ArrayList<Float>();
    private int beginPoint = -1;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setTextSize(18);
        linePaint.setColor(Color.BLUE);
        linePaint.setStrokeWidth(3);
    }

    /**
     * Both strings go through Color.parseColor, which throws IllegalArgumentException for a string
     * it cannot read.
     */
    public void setLineColors(String axisColor, String lineColor) {
        axisPaint.setColor(Color.parseColor(axisColor));
        linePaint.setColor(Color.parseColor(lineColor));
        invalidate();
    }

    public void setXValues(List<String> xValues) {
        this.xValues = xValues;
        invalidate();
    }

    /** null clears the line. */
    public void setYValues(List<Float> yValues) {
        this.yValues = yValues == null ? new ArrayList<Float>() : yValues;
        invalidate();
    }

    public void setBeginPoint(int beginPoint) {
        this.beginPoint = beginPoint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At least 1, so step never divides by zero when there are no labels.
        int count = Math.max(xValues.size(), 1);
        float step = getWidth() / (float) count;
        // Leaves 24 px under the axis for the labels, whose baseline sits 4 px above the bottom
        // edge.
        float bottom = getHeight() - 24;
        canvas.drawLine(0, bottom, getWidth(), bottom, axisPaint);
        for (int i = 0; i < xValues.size(); i++) {
            canvas.drawText(xValues.get(i), i * step, getHeight() - 4, axisPaint);
        }
        float max = 0;
        for (Float y : yValues) {
            max = Math.max(max, y);
        }
        // The largest value reaches 8 px below the top. For example, height 224 gives bottom 200;
        // with max 50, scale is 3.84, so 50 is drawn at y 8. If no value is above 0, scale is 0
        // and the line lies on the axis.
        float scale = max <= 0 ? 0 : (bottom - 8) / max;
        // Values past the label count are not drawn. With no labels, count is 1 and no segment is
        // drawn.
        for (int i = 1; i < yValues.size() && i < count; i++) {
            canvas.drawLine((i - 1) * step, bottom - yValues.get(i - 1) * scale, i * step, bottom - yValues.get(i) * scale, linePaint);
        }
        // The default of -1 draws no mark. For example, width 240 with 12 labels gives step 20, so
        // beginPoint 3 marks x 60.
        if (beginPoint >= 0 && beginPoint < count) {
            canvas.drawLine(beginPoint * step, 0, beginPoint * step, bottom, axisPaint);
        }
    }
}
