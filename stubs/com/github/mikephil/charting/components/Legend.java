// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): the library is a chart renderer, not rebuilt here; the setting is only held.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
