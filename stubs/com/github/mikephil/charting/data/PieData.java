// Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting.data): the library is a chart renderer, not rebuilt here; the data holds its set.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueTextSize(float size) {
    }
}
