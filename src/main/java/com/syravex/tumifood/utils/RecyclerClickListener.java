/*
 * Callbacks that report a click or a long click on a view at a given position.
 */
package com.syravex.tumifood.utils;

import android.view.View;

public interface RecyclerClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
