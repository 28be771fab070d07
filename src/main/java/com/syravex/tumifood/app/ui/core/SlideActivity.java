/*
 * Gives every subclass a slide-in animation on creation and a slide-out animation on back
 * navigation, unless setOverrideTransition(false) turns both off.
 */
package com.syravex.tumifood.app.ui.core;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.syravex.tumifood.R;

public class SlideActivity extends AppCompatActivity {
    /**
     * Read in onCreate and onBackPressed. Clearing it affects the entry animation only if that
     * happens before onCreate runs.
     */
    private boolean overrideTransition = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(overrideTransition){
            overridePendingTransition( R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    @Override
    public void onBackPressed() {
        // The back press finishes the activity first, so the transition set afterwards applies to
        // that exit.
        super.onBackPressed();
        if(overrideTransition){
            overridePendingTransition( R.anim.animation_left_in, R.anim.animation_right_out);
        }
    }

    public void setOverrideTransition(boolean override){
        overrideTransition = override;
    }

    /**
     * The explicit helpers apply their animation whatever overrideTransition says.
     */
    protected void setSlidingEnterAnimation(){
        overridePendingTransition( R.anim.animation_right_in, R.anim.animation_left_out);
    }

    protected void setSlidingExitAnimation(){
        overridePendingTransition( R.anim.animation_left_in, R.anim.animation_right_out);
    }
}
