package com.syravex.tumifood.app.ui.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments, with the same navigation and status bar helpers as
 * BaseToolbarActivity.
 */
public class BaseFragment extends Fragment {

    /**
     * When binder is false the host activity finishes right after starting the target.
     */
    public void nextData(final Class<?> val, Bundle bundle, boolean binder) {
        Intent intent = new Intent(requireActivity(), val);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (!binder) {
            requireActivity().finish();
        }
    }

    public void initStatusBarTranslucent() {
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
