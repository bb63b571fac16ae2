/* Stand-in for MPAndroidChart's LimitLine (not served here): the app only declares a field of this type and never creates one. */
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
}
