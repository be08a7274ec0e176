// Stand-in for MPAndroidChart's YAxis, which is not served here: a y axis of the stand-in LineChart,
// which keeps whether it is enabled (the stand-in draws no axes).
package com.github.mikephil.charting.components;

public class YAxis {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
