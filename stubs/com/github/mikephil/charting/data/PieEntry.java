// Stand-in for MPAndroidChart's PieEntry (com.github.mikephil.charting.data): the library is a chart renderer, not rebuilt here; the entry holds its value.
package com.github.mikephil.charting.data;

public class PieEntry {

    private final float value;

    public PieEntry(float value, String label) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
