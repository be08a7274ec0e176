// Stand-in for MPAndroidChart's Legend, which is not served here: the legend of the stand-in
// LineChart, which keeps whether it is enabled (the stand-in draws no legend).
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
