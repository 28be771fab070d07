/*
 * Base activity that adds navigation helpers and toolbar and title access on top of
 * SlideActivity's slide transitions. Nothing here assigns tviTitle, so subclasses must set it
 * before using the title setters.
 */
package com.syravex.tumifood.app.ui.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.syravex.tumifood.R;

public  class BaseToolbarActivity extends SlideActivity {

    protected Toolbar toolbar;
    protected TextView tviTitle;

    /**
     * When binder is true this activity stays on the back stack. When it is false, the activity
     * finishes right after starting the target.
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
     * The flags clear the whole task so the target becomes its root. Note that finish() runs when
     * the flag is false.
     */
    public void nextDataClearActivity(Class<?> activity, Bundle bundle, boolean finish){
        Intent intent = new Intent(BaseToolbarActivity.this, activity);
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
     * Ignores a null title but needs tviTitle to be set. setCustomTitle is the reverse: it
     * tolerates a missing view and passes null titles through.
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

}
