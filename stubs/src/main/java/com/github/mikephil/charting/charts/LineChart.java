// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), which is not served here:
// a plain View that holds the LineData it is given and draws each data set as a line through its
// entries (cubic when the set asks for it), filled down to the set's fill position when filling
// is on. The y range spans all entries; the x range is the whole data, or, once a visible maximum
// is set, that many x units starting at the x last moved to (kept inside the data). It has no
// gestures, axes, legend or description drawing; those settings are only kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * setData, clear and clearValues repaint at once, whereas moveViewToX only shifts the shown x
 * window when its posted job runs; each onDraw then maps entries to pixels from the bounds
 * LineData holds at that moment.
 */
public class LineChart extends View implements LineDataProvider {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private Description description;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean pinchZoom;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground = true;
    private float visibleXRangeMaximum;
    private float viewX = Float.NaN;
    private float pendingViewX;
    private final Runnable moveViewJob = new Runnable() {
        @Override
        public void run() {
            viewX = pendingViewX;
            invalidate();
        }
    };

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
    }

    /**
     * Drops the data: nothing but the no-data text is drawn until setData is called again.
     */
    public void clear() {
        data = null;
        invalidate();
    }

    /**
     * Empties every data set but keeps the data sets themselves.
     */
    public void clearValues() {
        // Unlike MPAndroidChart, whose clearValues removes the data sets themselves from the data,
        // this leaves every set in place with no entries.
        if (data != null) {
            for (int i = 0; i < data.getDataSetCount(); i++) {
                data.getDataSetByIndex(i).clear();
            }
            data.notifyDataChanged();
        }
        invalidate();
    }

    /**
     * The move is applied on the next pass of the view's message queue, unless
     * clearAllViewportJobs drops it first.
     */
    public void moveViewToX(float xValue) {
        pendingViewX = xValue;
        removeCallbacks(moveViewJob);
        post(moveViewJob);
    }

    public void clearAllViewportJobs() {
        removeCallbacks(moveViewJob);
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        // The no-data text also shows here when the data has no entries or the padded area is
        // empty, whereas MPAndroidChart shows it only while no data is set.
        if (data == null || data.getEntryCount() == 0 || right <= left || bottom <= top) {
            if (!TextUtils.isEmpty(noDataText)) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        if (drawGridBackground) {
            fillPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, fillPaint);
        }
        float xFrom = data.getXMin();
        float xTo = data.getXMax();
        if (visibleXRangeMaximum > 0 && xTo - xFrom > visibleXRangeMaximum) {
            float start = Float.isNaN(viewX) ? xFrom : viewX;
            xFrom = Math.max(xFrom, Math.min(start, xTo - visibleXRangeMaximum));
            xTo = xFrom + visibleXRangeMaximum;
        }
        float yFrom = data.getYMin();
        float yTo = data.getYMax();
        if (xTo == xFrom) {
            xTo = xFrom + 1;
        }
        if (yTo == yFrom) {
            yFrom -= 1;
            yTo += 1;
        }
        float scaleX = (right - left) / (xTo - xFrom);
        float scaleY = (bottom - top) / (yTo - yFrom);
        float density = getResources().getDisplayMetrics().density;

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet dataSet = data.getDataSetByIndex(i);
            if (dataSet.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            float firstX = 0, lastX = 0, prevX = 0, prevY = 0;
            boolean started = false;
            boolean cubic = dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER;
            for (int j = 0; j < dataSet.getEntryCount(); j++) {
                Entry entry = dataSet.getEntryForIndex(j);
                float px = left + (entry.getX() - xFrom) * scaleX;
                float py = bottom - (entry.getY() - yFrom) * scaleY;
                if (!started) {
                    path.moveTo(px, py);
                    firstX = px;
                    started = true;
                } else if (cubic) {
                    // Control points sit level with each end, one intensity share of the x gap
                    // inward, whereas MPAndroidChart slopes them from the neighbouring entries, so
                    // curves here come out flat at every point.
                    float dx = (px - prevX) * dataSet.getCubicIntensity();
                    path.cubicTo(prevX + dx, prevY, px - dx, py, px, py);
                } else {
                    path.lineTo(px, py);
                }
                prevX = px;
                prevY = py;
                lastX = px;
            }
            if (dataSet.isDrawFilledEnabled()) {
                float fillY = dataSet.getFillFormatter() != null
                        ? dataSet.getFillFormatter().getFillLinePosition(dataSet, this) : yFrom;
                float py = Math.max(top, Math.min(bottom, bottom - (fillY - yFrom) * scaleY));
                Path fillPath = new Path(path);
                fillPath.lineTo(lastX, py);
                fillPath.lineTo(firstX, py);
                fillPath.close();
                Drawable fillDrawable = dataSet.getFillDrawable();
                if (fillDrawable != null) {
                    canvas.save();
                    canvas.clipPath(fillPath);
                    fillDrawable.setBounds(left, top, right, bottom);
                    fillDrawable.draw(canvas);
                    canvas.restore();
                } else {
                    fillPaint.setColor(dataSet.getFillColor());
                    fillPaint.setAlpha(dataSet.getFillAlpha());
                    canvas.drawPath(fillPath, fillPaint);
                }
            }
            linePaint.setColor(dataSet.getColor());
            linePaint.setStrokeWidth(dataSet.getLineWidth() * density);
            canvas.drawPath(path, linePaint);
        }
        canvas.restore();
    }
}
