// Stand-in for MPAndroidChart 3.0.x's Legend (com.github.mikephil.charting.components). The stand-in charts draw
// no legend; only the switch is kept.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
