// Stand-in for SwipeHorizontalMenuLayout (com.tubb.smrv): a swipe-menu widget library not served by Maven Central; this row lays its first child (the content) and the rest (the menu buttons) side by side, the menu shown while swiping is enabled.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SwipeHorizontalMenuLayout extends LinearLayout {

    public SwipeHorizontalMenuLayout(Context context) {
        super(context);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void smoothCloseBeginMenu() {
    }

    public void smoothCloseEndMenu() {
    }

    public void setSwipeEnable(boolean swipeEnable) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(swipeEnable ? VISIBLE : GONE);
        }
    }
}
