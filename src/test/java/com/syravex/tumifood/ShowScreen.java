/*
 * Builds the login activity and prints the visible text of its view tree. When a user is given, it
 * types the credentials, clicks enter, polls for the started activity, builds that activity from
 * the intent and prints it too.
 */
package com.syravex.tumifood;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syravex.tumifood.app.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric against a running backend (-Dposandroid.api.url) and prints what its
 * screen shows; with -Dapp.user and -Dapp.password it logs in and prints the next screen too.
 * Run by the README's command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {

    @Test
    public void show() throws Exception {
        // setup() drives the activity through its lifecycle until it is visible, so the layout
        // exists before printing.
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        print(screen);
        String user = System.getProperty("app.user");
        if (user == null) {
            return;
        }
        ((EditText) screen.findViewById(R.id.eteUser)).setText(user);
        ((EditText) screen.findViewById(R.id.etePassword)).setText(System.getProperty("app.password", ""));
        screen.findViewById(R.id.butEnter).performClick();
        Intent next = null;
        // Polls up to 500 times, 20 ms apart, about ten seconds, idling the main looper so the
        // login's callbacks can start the next screen.
        for (int i = 0; i < 500 && next == null; i++) {
            ShadowLooper.idleMainLooper();
            next = shadowOf(screen).getNextStartedActivity();
            Thread.sleep(20);
        }
        if (next == null) {
            System.out.println("(still on " + screen.getClass().getSimpleName() + ")");
            print(screen);
            return;
        }
        // The class comes from the intent's component name; asSubclass throws if it is not an
        // Activity.
        Activity following = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // About two seconds of idling (100 rounds of 20 ms) lets the new screen load its data
        // before it is printed.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        print(following);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView prints its text, or its hint in brackets when the text is empty; children are
        // then walked depth first.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
