/*
 * Drives the login, logout, terms, promotion, exit, about, support, share, forced-update and chat
 * screens under Robolectric, and checks both the widgets and the stored state behind them. Most
 * tests get a dashboard from the inherited login helper and click views by id. They then read the
 * PreferenceHelper store, the default Realm, shadowed dialogs, toasts and started intents, and the
 * backend held in the inherited server field. Work posted to the main looper by dialogs and
 * fragments is flushed with ShadowLooper before the assertions. The forced-update test raises the
 * backend's minimum version and puts it back in a finally block.
 */
package com.syravex.tumifood;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.project.posandroid.data.entity.UserEntity;
import com.project.posandroid.data.rest.entity.ApiClient;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.projects.domain.SavePromotion;
import com.syravex.tumifood.app.ui.activity.ChatActivity;
import com.syravex.tumifood.app.ui.activity.DashboardActivity;
import com.syravex.tumifood.app.ui.activity.LoginActivity;
import com.syravex.tumifood.persistences.Product;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Session, terms, promotion, exit, about, support, share, forced update, chat. */
public class SessionJobsTest extends JobTestBase {
    /**
     * One helper instance serves every read of the stored session, categories, company, foods,
     * password and promotion; each read takes an activity as its context.
     */
    private final PreferenceHelper prefs = new PreferenceHelper();

    @Test
    public void loginStoresTheSessionAndOpensTheDashboard() {
        // A successful login must leave a full session behind: the user with a device token,
        // categories, the company, a series in the raw preference file, the foods, and products
        // copied into Realm.
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        UserEntity user = prefs.getUserSession(dashboard);
        assertEquals(ADMIN, user.getEmail());
        assertNotNull(user.getTokenDevice());
        assertTrue(prefs.getCategory(dashboard).size() > 0);
        assertNotNull(prefs.getCompany(dashboard));
        // Read straight from the named preference file with mode 0, which is MODE_PRIVATE.
        assertNotNull(dashboard.getSharedPreferences("pos_android_preferences", 0).getString("series", null));
        assertTrue(prefs.getFoods(dashboard).size() > 0);
        assertTrue(Realm.getDefaultInstance().where(Product.class).findAll().size() > 0);
        assertEquals("ANA TORRES", text(dashboard, R.id.tviName));

        // With a session already stored, a new login screen must not show its form: it starts the
        // dashboard and finishes itself.
        LoginActivity later = start(LoginActivity.class, null);
        assertEquals(DashboardActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        // Empty fields are refused on the spot with an error on the EditText, first the user
        // field, then the password once the user is filled.
        LoginActivity login = typeLogin("", "");
        assertNotNull(((EditText) login.findViewById(R.id.eteUser)).getError());
        login = typeLogin(ADMIN, "");
        assertNotNull(((EditText) login.findViewById(R.id.etePassword)).getError());

        LoginActivity wrong = typeLogin(ADMIN, "nope");
        // The wrong password is judged by the server, so the toast arrives later and is awaited
        // before its text is compared; no screen opens and no session is stored.
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Usuario o contraseña incorrecta", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertNull(prefs.getUserSession(wrong));

        ConnectivityManager connectivity = (ConnectivityManager) wrong.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the offline toast is checked right after the click, with no wait.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        typeLogin(ADMIN, ADMIN_PASSWORD);
        assertEquals("No hay conección a Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEmptiesTheSessionDropsTheTokenAndReopensTheRememberedLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        type(login.getWindow().getDecorView(), R.id.eteUser, ADMIN);
        type(login.getWindow().getDecorView(), R.id.etePassword, ADMIN_PASSWORD);
        // Ticking the remember box before entering is what refills the login form after logout, as
        // checked at the end.
        login.findViewById(R.id.cboRecoveryPassword).performClick();
        login.findViewById(R.id.butEnter).performClick();
        // The dashboard is built from the intent the login screen fired, which nextIntent waits
        // for.
        DashboardActivity dashboard = start(DashboardActivity.class, nextIntent(login));
        // The device token is kept so the test can prove afterwards that the backend no longer
        // accepts it.
        String token = prefs.getUserSession(dashboard).getTokenDevice();

        dashboard.findViewById(R.id.navSession).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dashboard.getString(R.string.text_logout_sesion), message(confirm));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming posts the logout work, and idling the main looper runs it before the checks.
        ShadowLooper.idleMainLooper();

        Intent toLogin = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        // Logout must empty Realm's products as well as the stored session.
        assertEquals(0, Realm.getDefaultInstance().where(Product.class).findAll().size());
        assertNull(prefs.getUserSession(dashboard));
        // getNextStartedActivity already consumed the login intent above, so this waits for one
        // more activity that the dashboard starts.
        nextIntent(dashboard);
        // The condition is always true; the step only gives the token's removal time to reach the
        // backend before the next request.
        settle("the token's removal", () -> true);
        // A fresh client built with the old token must get 401 when listing categories.
        assertEquals(401, ApiClient.getPosAndroidTokenInterface(token).getListCategory().execute().code());

        // Starting login from the intent that logout fired shows the remembered user and password
        // with the box ticked, and the screen stays open because no session exists.
        LoginActivity again = start(LoginActivity.class, toLogin);
        assertEquals(ADMIN, ((EditText) again.findViewById(R.id.eteUser)).getText().toString());
        assertEquals(ADMIN_PASSWORD, ((EditText) again.findViewById(R.id.etePassword)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cboRecoveryPassword)).isChecked());
        assertFalse(again.isFinishing());
    }

    @Test
    public void termsMustBeTickedAreStoredAndOpenAgainFromAbout() {
        // A waiter who has not accepted the terms sees the terms panel over the dashboard.
        DashboardActivity dashboard = loginToDashboard(WAITER, WAITER_PASSWORD);
        View terms = dashboard.findViewById(R.id.incTermsAndConditions);
        assertEquals(View.VISIBLE, terms.getVisibility());
        // Accepting without ticking the box shows an alert, and the panel stays.
        dashboard.findViewById(R.id.tviAccept).performClick();
        assertEquals("Debe aceptar los terminos y condiciones", message((AlertDialog) ShadowDialog.getLatestDialog()));
        assertEquals(View.VISIBLE, terms.getVisibility());

        dashboard.findViewById(R.id.cboAcceptTermsAndConditions).performClick();
        dashboard.findViewById(R.id.tviAccept).performClick();
        assertEquals(View.GONE, terms.getVisibility());
        // The acceptance is stored on the password record as 1.
        assertEquals(1, prefs.getPassword(dashboard).getTermsAndConditions());

        // The admin sees no panel, but the about screen's terms button shows it again, and accept
        // hides it.
        DashboardActivity later = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        View accepted = later.findViewById(R.id.incTermsAndConditions);
        assertEquals(View.GONE, accepted.getVisibility());
        later.findViewById(R.id.llaTumiUser).performClick();
        ShadowLooper.idleMainLooper();
        fragmentView(later, "AboutFragment").findViewById(R.id.butTermsAndConditions).performClick();
        assertEquals(View.VISIBLE, accepted.getVisibility());
        later.findViewById(R.id.tviAccept).performClick();
        assertEquals(View.GONE, accepted.getVisibility());
    }

    @Test
    public void promotionShowsFourTimesAWeekAndClosesByItsButtons() {
        // The code's Calendar reads Robolectric's simulated clock, which starts at 1970-01-01 UTC.
        ShadowSystemClock.advanceBy(Duration.ofDays(30));
        // Guards the assumption that the simulated date falls in month 7 or earlier, which the
        // promotion checks below rely on.
        assertTrue(android.icu.util.Calendar.getInstance().get(android.icu.util.Calendar.MONTH) + 1 <= 7);
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        View promotion = dashboard.findViewById(R.id.incPromotion);
        assertEquals(View.VISIBLE, promotion.getVisibility());
        // The renewal link fires a VIEW intent; closing by the close label hides the panel and
        // counts as the first showing.
        dashboard.findViewById(R.id.tviRenovation1).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(dashboard).getNextStartedActivity().getAction());
        dashboard.findViewById(R.id.tviClosePromotion).performClick();
        assertEquals(View.GONE, promotion.getVisibility());

        // Showings 2 to 4 each start a new dashboard, find the promotion and close it by tapping
        // its content area.
        for (int view = 2; view <= 4; view++) {
            DashboardActivity next = start(DashboardActivity.class, null);
            assertEquals(View.VISIBLE, next.findViewById(R.id.incPromotion).getVisibility());
            next.findViewById(R.id.claContentPromotion).performClick();
            assertEquals(View.GONE, next.findViewById(R.id.incPromotion).getVisibility());
        }
        // A fifth start shows nothing, and the stored promotion then has isView false; a sixth
        // start stays hidden.
        assertEquals(View.GONE, start(DashboardActivity.class, null).findViewById(R.id.incPromotion).getVisibility());
        SavePromotion stored = prefs.getPromotion(dashboard);
        assertFalse(stored.isView());
        assertEquals(View.GONE, start(DashboardActivity.class, null).findViewById(R.id.incPromotion).getVisibility());

        // Moving from day 30 to day 38 starts a new week: the panel shows again and the stored
        // count restarts at 1.
        ShadowSystemClock.advanceBy(Duration.ofDays(8));
        assertEquals(View.VISIBLE, start(DashboardActivity.class, null).findViewById(R.id.incPromotion).getVisibility());
        assertEquals(1, prefs.getPromotion(dashboard).getCountView());
    }

    @Test
    public void backOnTheDashboardAsksAndLeavesTheApp() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        // Back does not finish at once; it asks first, and only the positive button finishes the
        // activity, once the looper runs.
        dashboard.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("¿Desea salir de la aplicación?", message(dialog));
        assertFalse(dashboard.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void aboutShowsTheUserAndTheVersion() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        dashboard.findViewById(R.id.llaTumiUser).performClick();
        // Idling lets the fragment transaction commit before its view is looked up by tag.
        ShadowLooper.idleMainLooper();
        View about = fragmentView(dashboard, "AboutFragment");
        // Each field is a fixed label followed by the session's value.
        assertEquals("Nombres: ANA", text(about, R.id.tviName));
        assertEquals("Apellidos: TORRES", text(about, R.id.tviLastname));
        assertEquals("Teléfono: 999000111", text(about, R.id.tviPhone));
        assertEquals("Correo: admin@demo.pe", text(about, R.id.tviEmail));
        assertEquals("Tienda: LOCAL MIRAFLORES", text(about, R.id.tviWarehouseName));
        assertEquals("Versión 1.0.0.11", text(about, R.id.tviVersion));
    }

    @Test
    public void supportCallsAfterThePermission() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        dashboard.findViewById(R.id.llaSupport).performClick();
        ShadowLooper.idleMainLooper();
        View call = fragmentView(dashboard, "ContactFragment").findViewById(R.id.btnCallSupport);
        // Without CALL_PHONE granted, the click requests the permission, and no activity started
        // so far is a call.
        call.performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(dashboard).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(dashboard).getNextStartedActivity().getAction()));

        // After the grant on the application shadow, the same click places the call to the support
        // number.
        shadowOf(dashboard.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        Intent dial = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:015550199", dial.getDataString());
    }

    @Test
    public void shareOffersTheStoreLink() {
        LoginActivity login = start(LoginActivity.class, null);
        // The share icon wraps a SEND intent in a chooser; the shared text is the store page for
        // this package.
        login.findViewById(R.id.iviShare).performClick();
        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + login.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anOldVersionIsSentToTheStore() {
        // A minimum version above the app's makes login answer with the update dialog instead of
        // storing a session.
        server.setMinAppVersion("1.0.0.12");
        try {
            LoginActivity login = typeLogin(ADMIN, ADMIN_PASSWORD);
            waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("Hay una nueva versión de la aplicación. Actualícela para continuar.", text(update.findViewById(R.id.tviMessage)));
            assertNull(prefs.getUserSession(login));
            assertEquals("Actualizar", text(update.findViewById(R.id.butAccept)));
            // Accepting opens the market URI for this package.
            update.findViewById(R.id.butAccept).performClick();
            Intent market = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=" + login.getPackageName(), market.getDataString());
        } finally {
            // Restored even when an assertion fails, so later logins are not sent to the store.
            server.setMinAppVersion("1.0.0.0");
        }
    }

    @Test
    public void chatOpensAndGoesBack() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        dashboard.findViewById(R.id.iviChat).performClick();
        ChatActivity chat = follow(dashboard, ChatActivity.class);
        assertFalse(dashboard.isFinishing());
        Toolbar toolbar = chat.findViewById(R.id.toolbar);
        // The up button is found by type rather than by id: each ImageButton in the toolbar is
        // clicked, and the chat must end up finishing.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(chat.isFinishing());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the one found inside the lambda is
     * kept in a one-slot array, because a lambda cannot assign a local variable.
     */
    private static Intent nextIntent(Activity from) {
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * A tag that was never added gives null, and requireView throws while the fragment has no
     * view, so either case ends the test with an exception.
     */
    private static View fragmentView(DashboardActivity dashboard, String tag) {
        Fragment fragment = dashboard.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.requireView();
    }

    private static String message(AlertDialog dialog) {
        // AlertDialog shows its message in the platform's android.R.id.message TextView.
        return text(dialog.findViewById(android.R.id.message));
    }

    private static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        // Every text helper casts to TextView, so an id that is missing or not a text view fails
        // with an exception.
        return ((TextView) view).getText().toString();
    }
}
