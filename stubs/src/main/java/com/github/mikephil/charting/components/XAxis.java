// Stand-in for MPAndroidChart's XAxis, which is not served here: the x axis of the stand-in
// LineChart, which keeps whether it and its labels are enabled (the stand-in draws no axes).
package com.github.mikephil.charting.components;

public class XAxis {

    private boolean enabled = true;
    private boolean drawLabels = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }
}
