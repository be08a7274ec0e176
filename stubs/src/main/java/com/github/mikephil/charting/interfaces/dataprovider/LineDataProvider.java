// Stand-in for MPAndroidChart's LineDataProvider, which is not served here: the chart handed to an
// IFillFormatter; the stand-in LineChart implements it.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
