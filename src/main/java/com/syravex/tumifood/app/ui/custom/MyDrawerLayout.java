/*
 * Extends DrawerLayout so it always measures itself as exactly the size its parent offers,
 * whatever mode the parent used.
 */
package com.syravex.tumifood.app.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class MyDrawerLayout extends DrawerLayout {

    public MyDrawerLayout(Context context) {
        super(context);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Each spec keeps its size, but its mode becomes EXACTLY. For example, AT_MOST 1080 becomes
     * EXACTLY 1080, so the drawer fills all the space offered. An UNSPECIFIED spec carrying size 0
     * would give a zero size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        widthMeasureSpec =
                MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);

        heightMeasureSpec =
                MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
