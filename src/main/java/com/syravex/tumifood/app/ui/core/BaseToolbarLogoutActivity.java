/*
 * Offers the same navigation and title helpers as BaseToolbarActivity, with nextDataClearActivity
 * made protected. It also reads the user session each time the activity resumes. As in the sibling
 * class, subclasses must assign tviTitle themselves.
 */
package com.syravex.tumifood.app.ui.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.R;

public class BaseToolbarLogoutActivity extends SlideActivity {

    protected Toolbar toolbar;
    protected TextView tviTitle;

    /**
     * When binder is false this activity finishes after starting the target. When it is true, it
     * stays behind on the back stack.
     */
    protected void nextData(final Class<?> val, Bundle bundle, boolean binder) {
        Intent intent = new Intent(this, val);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (!binder) {
            finish();
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK discards the existing task so the target becomes its root. This
     * activity finishes when the flag is false.
     */
    protected void nextDataClearActivity(Class<?> activity, Bundle bundle, boolean finish){
        Intent intent = new Intent(BaseToolbarLogoutActivity.this, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (!finish) {
            finish();
        }
    }

    protected void setupToolbar() {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
    }

    /**
     * Ignores a null title but needs tviTitle to be set. setCustomTitle instead returns quietly
     * when the view is missing.
     */
    public void setTitleToolBar(String title){
        if(title != null){tviTitle.setText(title);}

    }

    public void setCustomTitle(String title){
        if(tviTitle == null)  return;
        tviTitle.setText(title);
    }

    public void initStatusBarTranslucent() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Runs every time the activity returns to the foreground. It builds a new PreferenceHelper and
     * discards what getUserSession returns, so any effect happens inside that call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PreferenceHelper preferenceHelper = new PreferenceHelper();
        preferenceHelper.getUserSession(this);
    }
}
