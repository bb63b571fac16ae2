/* Stand-in for MPAndroidChart's Highlight (not served here): the app names it only as a parameter type of OnChartValueSelectedListener; these plain charts do not highlight. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
