// Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation): the library is a chart renderer, not rebuilt here; the option is only held.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
