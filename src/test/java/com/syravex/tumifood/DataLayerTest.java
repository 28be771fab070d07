/*
 * Checks two data-layer behaviours directly, without any screen: what clearSession removes from
 * PreferenceHelper and what it keeps, and how ErrorUtils turns an error body into an APIError.
 */
package com.syravex.tumifood;

import android.content.Context;

import com.project.posandroid.data.entity.Printer;
import com.project.posandroid.data.entity.UserEntity;
import com.project.posandroid.data.rest.APIError;
import com.project.posandroid.data.rest.ErrorUtils;
import com.project.posandroid.data.rest.entity.ApiClient;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.projects.domain.SavePassword;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** What the jobs rest on in the data layer: the stored session and the server's error messages. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Stores a session, an open-cash flag, a remembered login and one printer, then checks that
     * clearing the session drops only the first two.
     */
    @Test
    public void sessionIsKeptAndClearedButRememberedLoginAndPrintersStay() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper preferences = new PreferenceHelper();
        UserEntity user = new UserEntity();
        user.setEmail("admin@demo.pe");
        preferences.saveUserSession(context, user);
        preferences.saveOpenCashState(context, true);
        SavePassword remembered = new SavePassword();
        remembered.setEmail("admin@demo.pe");
        preferences.savePassword(context, remembered);
        preferences.savePrinters(context, Collections.singletonList(new Printer()));

        assertEquals("admin@demo.pe", preferences.getUserSession(context).getEmail());

        preferences.clearSession(context);
        assertNull(preferences.getUserSession(context));
        // The open-cash flag reads false after clearing, the same as if it had never been set.
        assertEquals(false, preferences.getOpenCashState(context));
        assertEquals("admin@demo.pe", preferences.getPassword(context).getEmail());
        assertEquals(1, preferences.getPrinters(context).size());
    }

    /**
     * A JSON body with a message field gives an APIError carrying that text, while a non-JSON body
     * gives null rather than an exception.
     */
    @Test
    public void errorUtilsReadsTheServersMessageOrGivesNull() {
        MediaType json = MediaType.parse("application/json");
        Response<Object> refused = Response.error(401, ResponseBody.create(json, "{\"message\":\"Token invalido\"}"));
        // Parsing goes through the app's own Retrofit instance and its converters.
        APIError error = ErrorUtils.parseError(refused, ApiClient.getRetrofit());
        assertEquals("Token invalido", error.getMessage());

        Response<Object> garbled = Response.error(500, ResponseBody.create(json, "<html>"));
        assertNull(ErrorUtils.parseError(garbled, ApiClient.getRetrofit()));
    }
}
