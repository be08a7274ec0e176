// Stand-in for MPAndroidChart's IFillFormatter, which is not served here: gives the y value down
// (or up) to which the stand-in LineChart fills the area under a filled data set.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public interface IFillFormatter {

    float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider);
}
