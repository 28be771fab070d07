package com.syravex.tumifood;

import android.widget.EditText;
import android.widget.TextView;

import com.project.posandroid.data.entity.UserEntity;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.app.ui.activity.DashboardActivity;
import com.syravex.tumifood.app.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 log in, J4 log out and their input checks. */
public class SessionJobsTest extends JobTestBase {

    @Test
    public void loginStoresTheSessionAndOpensTheDashboard() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        UserEntity user = new PreferenceHelper().getUserSession(dashboard);
        assertNotNull(user);
        assertEquals(ADMIN, user.getEmail());
        assertTrue(new PreferenceHelper().getFoods(dashboard).size() > 0);
        assertTrue(Realm.getDefaultInstance().where(com.syravex.tumifood.persistences.Product.class).findAll().size() > 0);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        LoginActivity login = typeLogin("", "");
        assertNotNull(((EditText) login.findViewById(R.id.eteUser)).getError());
        login = typeLogin(ADMIN, "");
        assertNotNull(((EditText) login.findViewById(R.id.etePassword)).getError());

        LoginActivity wrong = typeLogin(ADMIN, "nope");
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Usuario o contraseña incorrecta", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertNull(new PreferenceHelper().getUserSession(wrong));
    }
}
