// Stand-in for MPAndroidChart 3.0.x's Description (com.github.mikephil.charting.components): the chart's corner text,
// which the stand-in charts don't draw; only the switch is kept.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
