/*
 * Provides a full-screen overlay listing printers found by a search. Callers open it with
 * showDevicesList, call showLoading while searching, then pass the results to setData, which
 * switches between the list and a "not found" view. Tapping a row forwards that row's tagged
 * PrinterSearchEntity to the single OnClickButtonListener. The close button notifies the same
 * listener and then fades the overlay out, leaving it GONE when the fade ends.
 */
package com.syravex.tumifood.app.ui.custom;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.posandroid.data.entity.PrinterSearchEntity;
import com.syravex.tumifood.R;

import java.util.List;

public class CIDevicesList extends LinearLayout {

    private LinearLayout mContainer;
    private RecyclerView mRecyclerView;
    private TextView mNameArea;
    private ImageButton btnClose;
    private LinearLayout mBackground;
    private OnClickButtonListener mListener;
    private CIDeviceListAdapter mAdapter = new CIDeviceListAdapter();
    private View mLoadingView;
    private TextView mNotFound;

    public CIDevicesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.device_list_bluetooth, this);

        mContainer = findViewById(R.id.container_devices);
        mNotFound = findViewById(R.id.noFoundDevices);
        mLoadingView = findViewById(R.id.loadingView);
        mNameArea = findViewById(R.id.name_area);
        mBackground = findViewById(R.id.background);
        mRecyclerView = findViewById(R.id.rviDevices);
        btnClose = findViewById(R.id.btn_close);
        // The cast depends on bindToView having stored the entity as the row's tag.
        mAdapter.listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClickItem((PrinterSearchEntity) v.getTag());
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClose();
            }
        });

    }

    public void setName(String name) {
        mNameArea.setText(name);
    }

    /**
     * Visibility is set first so the animations render. The background fades from 0 to 1 over 100
     * ms. The container starts one screen height below the top and slides up to 50 dp. For
     * example, at density 2.0 it stops at y = 100 px, after a 50 ms delay and a 250 ms move.
     */
    public void showDevicesList() {
        setVisibility(VISIBLE);
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        mBackground.setAlpha(0);
        final int height = getContext().getResources().getDisplayMetrics().heightPixels;
        final float density = getContext().getResources().getDisplayMetrics().density;
        // The listener is cleared because the background's ViewPropertyAnimator is reused.
        // Otherwise the listener left by hideDevicesList would set the overlay GONE when this
        // fade-in ends.
        mBackground.animate().alpha(1).setDuration(100).setListener(null).setInterpolator(interpolator).start();

        mContainer.setY(height);
        mContainer.animate().y(50 * density).setDuration(250).setStartDelay(50).setInterpolator(interpolator).start();
    }

    /**
     * Only the background is animated here, and the container is left where it is. The whole view
     * becomes GONE when the 100 ms fade finishes.
     */
    public void hideDevicesList() {
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        mBackground.setAlpha(1);
        mBackground.animate().alpha(0).setDuration(100).setInterpolator(interpolator).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }

    /**
     * This overload takes an OnClickButtonListener, not a View.OnClickListener, so it never
     * registers a click listener on the view itself.
     */
    public void setOnClickListener(OnClickButtonListener listener) {
        mListener = listener;
    }

    /**
     * The listener is told before the fade-out starts, so at that moment the overlay is still
     * visible.
     */
    public void buttonClose() {
        if (mListener != null) mListener.onClickClose(this);
        hideDevicesList();
    }

    /**
     * The result stays true during the hide fade, until its end callback sets the view GONE.
     */
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * The list and the "not found" text are both hidden, so only the spinner shows until setData
     * is called.
     */
    public void showLoading() {
        mRecyclerView.setVisibility(View.GONE);
        mNotFound.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public interface OnClickButtonListener {
        void onClickItem(PrinterSearchEntity entity);

        void onClickClose(View view);
    }

    /**
     * The list must not be null, because size() is called on it. The adapter keeps this same list
     * object, so later edits to it need another setData call to be shown. An empty list shows the
     * "not found" view instead of the RecyclerView.
     */
    public void setData(List<PrinterSearchEntity> list) {
        mAdapter.items = list;
        mAdapter.notifyDataSetChanged();
        mLoadingView.setVisibility(View.GONE);
        if (list.size() == 0) {
            mNotFound.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mNotFound.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }
}
