// Stand-in for MPAndroidChart 3.0.x's Highlight (com.github.mikephil.charting.highlight). The stand-in charts
// highlight nothing; the type is there for Chart.highlightValues.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
