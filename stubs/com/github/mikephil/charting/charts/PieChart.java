// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts): the library is a chart renderer, not rebuilt here; this plain view holds its data and settings and draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;

public class PieChart extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    /**
     * Both radii start at 0 here, where MPAndroidChart starts the hole at 50 and the transparent
     * circle at 55 percent.
     */
    private float holeRadius;
    private float transparentCircleRadius;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean dragDecelerationEnabled = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    public float getTransparentCircleRadius() {
        return transparentCircleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    public boolean isDragDecelerationEnabled() {
        return dragDecelerationEnabled;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        this.dragDecelerationEnabled = enabled;
    }

    /**
     * Ignored here; MPAndroidChart then shows each slice as a percent of the total.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    /**
     * No animation runs here, where MPAndroidChart animates the chart over the given durations.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingOption easingX,
                          Easing.EasingOption easingY) {
    }
}
