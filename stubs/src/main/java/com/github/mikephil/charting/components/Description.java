// Stand-in for MPAndroidChart's Description, which is not served here: the description text of a
// chart; the app only sets it to null, so it has no members.
package com.github.mikephil.charting.components;

public class Description {
}
