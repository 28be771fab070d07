/*
 * Drives the app under Robolectric against the test backend to check the customer, printer and
 * staff attendance jobs end to end. Each test logs in through loginToDashboard, clicks through the
 * screens, and uses waitFor or settle to pump the main looper until the asynchronous network
 * callbacks have landed. It then checks the UI, the backend's own records (customers, printers,
 * assistances, images) and, for printers, the list kept in PreferenceHelper. The backend is
 * started once per class and shared by every test, so customer counts are taken relative to what
 * is already stored rather than fixed. The private helpers at the end find list rows, read texts
 * and field errors, and post records straight to the backend with the logged-in session's token.
 */
package com.syravex.tumifood;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.project.posandroid.data.entity.Printer;
import com.project.posandroid.data.rest.entity.ApiClient;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.app.ui.activity.CustomerActivity;
import com.syravex.tumifood.app.ui.activity.DashboardActivity;
import com.syravex.tumifood.app.ui.activity.DetailSalesCustomerActivity;
import com.syravex.tumifood.app.ui.activity.PrinterSetupActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customers and their sales history, printers and their setup, staff attendance. */
public class CustomerPrinterJobsTest extends JobTestBase {

    /**
     * Covers the whole customer cycle: creation by DNI with names filled from the registry lookup,
     * editing, deletion, a foreign-ID (CE) customer, and loading a second page.
     */
    @Test
    public void customersAreCreatedFromTheRegistryUpdatedDeletedAndPaged() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        // Later expectations are offsets from this count of backend records that are neither
        // generic nor deleted, which is what the list's "# n" counter is expected to show.
        int listed = activeCustomers();
        openCustomers(dashboard, "# " + listed);

        dashboard.findViewById(R.id.mFabCreateCustomer).performClick();
        CustomerActivity form = follow(dashboard, CustomerActivity.class);
        // Typing a DNI starts a lookup whose names arrive asynchronously, so the next line polls
        // rather than reading the field at once.
        type(form.findViewById(android.R.id.content), R.id.eteDNI, "70112233");
        waitFor("the registry's names", () -> text(form, R.id.eteName).equals("JORGE"));
        assertEquals("MENDOZA SALAS", text(form, R.id.eteLastName));
        type(form.findViewById(android.R.id.content), R.id.etePhone, "987000111");
        form.findViewById(R.id.createCustomer).performClick();
        // Both conditions are needed: the record must exist at the backend and the form must have
        // closed before the list is reopened and counted.
        waitFor("the new customer at the backend", () -> customer("70112233") != null && form.isFinishing());
        assertEquals("JORGE", customer("70112233").get("name").getAsString());

        openCustomers(dashboard, "# " + (listed + 1));
        row(dashboard.findViewById(R.id.mRviCustomers), R.id.mTextCustomer, "JORGE").findViewById(R.id.mBtnUpdate).performClick();
        CustomerActivity edit = follow(dashboard, CustomerActivity.class);
        // When editing, the DNI field is disabled, so the record keeps the key that customer()
        // looks it up by.
        assertFalse(edit.findViewById(R.id.eteDNI).isEnabled());
        type(edit.getWindow().getDecorView(), R.id.etePhone, "912345678");
        edit.findViewById(R.id.createCustomer).performClick();
        waitFor("the update at the backend", () -> edit.isFinishing());
        assertEquals("912345678", customer("70112233").get("phone").getAsString());

        // The counter view is kept so that the wait after the delete can poll it.
        TextView count = openCustomers(dashboard, "# " + (listed + 1));
        row(dashboard.findViewById(R.id.mRviCustomers), R.id.mTextCustomer, "JORGE").findViewById(R.id.mBtnDelete).performClick();
        waitFor("the row to go", () -> count.getText().toString().equals("# " + listed));
        // customer() skips records marked deleted, so null here means the backend removed the
        // record or flagged it.
        assertNull(customer("70112233"));

        dashboard.findViewById(R.id.mFabCreateCustomer).performClick();
        CustomerActivity foreigner = follow(dashboard, CustomerActivity.class);
        // Switching to CE mode uses a typed ID and typed names instead of the DNI lookup.
        foreigner.findViewById(R.id.tviCE).performClick();
        type(foreigner.getWindow().getDecorView(), R.id.eteCE, "CE001234");
        type(foreigner.getWindow().getDecorView(), R.id.eteName, "john");
        type(foreigner.getWindow().getDecorView(), R.id.eteLastName, "smith");
        foreigner.findViewById(R.id.createCustomer).performClick();
        waitFor("the foreigner at the backend", () -> customer("CE001234") != null && foreigner.isFinishing());
        // One more than the start: the DNI customer was deleted and the CE customer added.
        openCustomers(dashboard, "# " + (listed + 1));
        // The row is found by "JOHN" although "john" was typed, so the list shows the name in
        // upper case.
        row(dashboard.findViewById(R.id.mRviCustomers), R.id.mTextCustomer, "JOHN").findViewById(R.id.mBtnUpdate).performClick();
        CustomerActivity foreignerEdit = follow(dashboard, CustomerActivity.class);
        type(foreignerEdit.getWindow().getDecorView(), R.id.etePhone, "912000333");
        foreignerEdit.findViewById(R.id.createCustomer).performClick();
        waitFor("its update at the backend", foreignerEdit::isFinishing);
        assertEquals("912000333", customer("CE001234").get("phone").getAsString());

        // Ten customers are posted straight to the backend, bypassing the form, with DNIs 40000000
        // to 40000009.
        for (int k = 0; k < 10; k++)
            call("POST", "customers", "{\"name\":\"CLIENTE " + k + "\",\"lastname\":\"PRUEBA\",\"flagTypePerson\":1,\"dni\":\"4000000" + k + "\"}");
        // The counter shows the rows loaded so far, so with more than ten customers the first page
        // stops at "# 10".
        TextView paged = openCustomers(dashboard, "# 10");
        RecyclerView list = dashboard.findViewById(R.id.mRviCustomers);
        // Scrolling far past the end of the list triggers the next page load, and idling runs the
        // scroll and layout callbacks.
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Original customers plus the CE customer plus the ten posted: for example, 3 at the start
        // gives "# 14".
        waitFor("the next page", () -> paged.getText().toString().equals("# " + (listed + 11)));
    }

    /** Deleting a customer and then the last one in the list: both rows and both customers go. */
    @Test
    public void deletingACustomerAndThenTheLastOneRemovesBoth() throws Exception {
        // The two customers are posted before counting, so listed already includes them.
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        call("POST", "customers", "{\"name\":\"ROSA\",\"lastname\":\"PAREDES\",\"flagTypePerson\":1,\"dni\":\"41000001\"}");
        call("POST", "customers", "{\"name\":\"PEDRO\",\"lastname\":\"CASAS\",\"flagTypePerson\":1,\"dni\":\"41000002\"}");
        int listed = activeCustomers();
        // Passing null only waits for the counter to leave "# 0", because the full count needs
        // several pages.
        TextView count = openCustomers(dashboard, null);
        RecyclerView list = dashboard.findViewById(R.id.mRviCustomers);
        // Each poll scrolls again, so pages keep loading until the counter reaches the full count.
        waitFor("every page", () -> {
            list.scrollBy(0, 100000);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return count.getText().toString().equals("# " + listed);
        });
        row(list, R.id.mTextCustomer, "ROSA").findViewById(R.id.mBtnDelete).performClick();
        // The counter drops by one for each delete, which shows the adapter and the count stay in
        // step after a removal.
        waitFor("the first row to go", () -> count.getText().toString().equals("# " + (listed - 1)));
        row(list, R.id.mTextCustomer, "PEDRO").findViewById(R.id.mBtnDelete).performClick();
        waitFor("the last row to go", () -> count.getText().toString().equals("# " + (listed - 2)));
        assertNull(customer("41000001"));
        assertNull(customer("41000002"));
    }

    /**
     * Each assertError clicks create and expects the error on the first invalid field, so the
     * fields are corrected one at a time in the form's checking order.
     */
    @Test
    public void theCustomerFormRefusesBadInput() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        openCustomers(dashboard, null);
        dashboard.findViewById(R.id.mFabCreateCustomer).performClick();
        CustomerActivity form = follow(dashboard, CustomerActivity.class);
        View root = form.getWindow().getDecorView();
        // Nothing typed in this test may reach the backend, and the count taken here is checked
        // again at the end.
        int before = server.customers().size();

        // Seven digits are refused for a DNI; the eight-digit value on the next line is accepted.
        type(root, R.id.eteDNI, "1234567");
        assertError(form, R.id.eteDNI, R.string.enter_dni);
        type(root, R.id.eteDNI, "11112222");
        assertError(form, R.id.eteName, R.string.enter_name);
        type(root, R.id.eteName, "ANA");
        assertError(form, R.id.eteLastName, R.string.enter_address);
        type(root, R.id.eteLastName, "PEREZ");
        // A five-digit phone is refused and a nine-digit one is accepted.
        type(root, R.id.etePhone, "98765");
        assertError(form, R.id.etePhone, R.string.enter_phone1);
        type(root, R.id.etePhone, "987654321");
        // An email with nothing after the "@" is refused.
        type(root, R.id.eteEmail, "ana@");
        assertError(form, R.id.eteEmail, R.string.enter_email);

        // RUC mode: seven digits are refused, and once eleven are typed the error moves to the
        // business-name field.
        form.findViewById(R.id.mTextRuc).performClick();
        type(root, R.id.eteRUC, "2060123");
        assertError(form, R.id.eteRUC, R.string.enter_ruc);
        type(root, R.id.eteRUC, "20601234567");
        assertError(form, R.id.eteName, R.string.enter_razon_social);
        // None of the refused submissions created a backend record.
        assertEquals(before, server.customers().size());

        form.findViewById(R.id.tviCE).performClick();
        type(root, R.id.eteCE, "CE12");
        assertError(form, R.id.eteCE, R.string.enter_ce);

        form.findViewById(R.id.mTextDni).performClick();
        // This DNI belongs to a customer the backend already holds, so the lookup fills the name
        // from that record.
        type(root, R.id.eteDNI, "45678912");
        waitFor("the stored customer", () -> text(form, R.id.eteName).equals("MARIA"));
        form.findViewById(R.id.createCustomer).performClick();
        // Creating an existing customer is refused with a toast, and the unchanged count at the
        // end shows no duplicate was stored.
        waitFor("the refusal", () -> form.getString(R.string.message_custome_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.customers().size());
    }

    @Test
    public void tappingACustomerShowsTheirSales() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        // Posts one BLT sale of 35 for customer id "2", so the detail screen has exactly one sale
        // to list.
        call("POST", "sale-documents", "{\"typeDocumentCode\":\"BLT\",\"customerId\":\"2\",\"amount\":35,"
                + "\"items\":[{\"id\":1,\"name\":\"LOMO SALTADO\",\"price\":35,\"quantity\":1}]}");
        openCustomers(dashboard, null);
        // The tap goes to the row's content area, which opens the sales detail rather than the
        // edit or delete buttons.
        row(dashboard.findViewById(R.id.mRviCustomers), R.id.mTextCustomer, "MARIA").findViewById(R.id.llaContent).performClick();
        DetailSalesCustomerActivity detail = follow(dashboard, DetailSalesCustomerActivity.class);
        assertEquals("MARIA FLORES RAMOS", text(detail, R.id.tviCustomerName));
        RecyclerView sales = detail.findViewById(R.id.rviSales);
        waitFor("the customer's sales", () -> sales.getAdapter().getItemCount() == 1);
        // The sale row is found by its "B001-" number prefix and must show the amount 35.
        assertTrue(((TextView) row(sales, android.R.id.text1, "B001-")).getText().toString().contains("35"));
    }

    @Test
    public void printersAreAddedAndEditedThroughTheSetupScreen() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        dashboard.findViewById(R.id.navSetting).performClick();
        ShadowLooper.idleMainLooper();
        dashboard.findViewById(R.id.fadAddPrinter).performClick();
        PrinterSetupActivity setup = follow(dashboard, PrinterSetupActivity.class);
        View root = setup.getWindow().getDecorView();
        // Saving with empty fields reports the name first and then, once a name is typed, the
        // address.
        setup.findViewById(R.id.btnSavePrinter).performClick();
        assertEquals("Ingrese el nombre", error(setup, R.id.etePrinterName));
        type(root, R.id.etePrinterName, "COCINA");
        setup.findViewById(R.id.btnSavePrinter).performClick();
        assertEquals("Ingrese la dirección", error(setup, R.id.eteAddressPrinter));
        type(root, R.id.eteAddressPrinter, "127.0.0.1");
        type(root, R.id.eteAreaPrinter, "2");
        setup.findViewById(R.id.cboAutoPrinter).performClick();
        setup.findViewById(R.id.btnSavePrinter).performClick();
        // stored() reads the printers kept in PreferenceHelper, so this waits for both the local
        // copy and the backend record.
        waitFor("the printer at the backend", () -> stored("COCINA") != null && setup.isFinishing());
        JsonObject saved = printer("COCINA");
        // Neither the connection nor the paper radio button was touched, so these are the values
        // the screen saves by default; the auto-print flag and the area come from the checkbox and
        // the typed "2".
        assertEquals(2, saved.get("type_connection").getAsInt());
        assertEquals(58, saved.get("width_paper").getAsInt());
        assertEquals(1, saved.get("auto_printer").getAsInt());
        assertEquals(2, saved.get("area_id").getAsInt());

        dashboard.findViewById(R.id.navSetting).performClick();
        ShadowLooper.idleMainLooper();
        row(dashboard.findViewById(R.id.rviPrinters), R.id.tviPrinterName, "COCINA").performClick();
        PrinterSetupActivity edit = follow(dashboard, PrinterSetupActivity.class);
        assertEquals("127.0.0.1", text(edit, R.id.eteAddressPrinter));
        // Choosing Bluetooth and 80 mm paper should save type_connection 1 and width 80, with the
        // device address in address_devices.
        edit.findViewById(R.id.rbuBluetooth).performClick();
        edit.findViewById(R.id.rbuPaper80).performClick();
        type(edit.getWindow().getDecorView(), R.id.eteAddressPrinter, "00:11:22:33:44:55");
        edit.findViewById(R.id.btnSavePrinter).performClick();
        // Waiting on the local width confirms that the edit reached preferences before the backend
        // fields are read.
        waitFor("the edit", () -> stored("COCINA").getWidthPaper() == 80);
        assertEquals(1, printer("COCINA").get("type_connection").getAsInt());
        assertEquals("00:11:22:33:44:55", printer("COCINA").get("address_devices").getAsString());
    }

    @Test
    public void theMainPrinterIsSetAndAPrinterDeletedAfterConfirmation() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        dashboard.findViewById(R.id.navSetting).performClick();
        ShadowLooper.idleMainLooper();
        // The seeded printer named here starts as the main printer.
        View row = row(dashboard.findViewById(R.id.rviPrinters), R.id.tviPrinterName, "CAJA");
        assertTrue(((CheckBox) row.findViewById(R.id.cbPrinterMain)).isChecked());
        // Unchecking clears main_printer both in preferences and at the backend, and checking it
        // again sets it back to 1.
        row.findViewById(R.id.cbPrinterMain).performClick();
        waitFor("the printer set aside", () -> stored("CAJA").getMainPrinter() == 0);
        assertEquals(0, printer("CAJA").get("main_printer").getAsInt());
        // The row is looked up again because the list may rebind after each change, leaving the
        // earlier view detached.
        row = row(dashboard.findViewById(R.id.rviPrinters), R.id.tviPrinterName, "CAJA");
        row.findViewById(R.id.cbPrinterMain).performClick();
        waitFor("the main printer", () -> stored("CAJA").getMainPrinter() == 1);
        assertEquals(1, printer("CAJA").get("main_printer").getAsInt());

        row = row(dashboard.findViewById(R.id.rviPrinters), R.id.tviPrinterName, "CAJA");
        row.findViewById(R.id.ivDelete).performClick();
        // Deleting first shows a confirmation naming the printer, and nothing is removed until its
        // positive button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("¿Desea eliminar la impresora CAJA?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", () -> printer("CAJA") == null);
        waitFor("the message", () -> "Impresora eliminada.".equals(ShadowToast.getTextOfLatestToast()));
        // The printer is gone from the local list as well as from the backend.
        assertNull(stored("CAJA"));
    }

    /**
     * Check-in and check-out are both keyed by the employee code, require a photo, and update a
     * single attendance record.
     */
    @Test
    public void staffCheckInAndOutWithAPhotoByEmployeeCode() throws Exception {
        // Granting the permissions up front lets the camera flow run without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        dashboard.findViewById(R.id.navAssistance).performClick();
        ShadowLooper.idleMainLooper();
        enterCode(dashboard, "1234");
        dashboard.findViewById(R.id.btnCheckIn).performClick();
        // A check-in without a photo is refused with a toast before any request is sent.
        assertEquals("Debe tomar foto para continuar", ShadowToast.getTextOfLatestToast());
        takePhoto(dashboard);
        dashboard.findViewById(R.id.btnCheckIn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
        // Exactly one record is expected, tied to employee 1, with a start image name containing
        // "img-" from the upload.
        waitFor("the check-in at the backend", () -> server.assistances().size() == 1);
        JsonObject taken = server.assistances().get(0);
        assertEquals(1, taken.get("com_employees_id").getAsInt());
        assertTrue(taken.get("date_start_image").getAsString().contains("img-"));

        // Entering the code again reloads that employee's record, which now shows the start time.
        enterCode(dashboard, "1234");
        waitFor("the record", () -> text(dashboard, R.id.tviAssistanceHourStart).startsWith("Entrada: "));
        takePhoto(dashboard);
        dashboard.findViewById(R.id.btnCheckOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
        // Check-out fills date_end on the same record instead of adding a second one.
        waitFor("the check-out at the backend", () -> server.assistances().get(0).has("date_end"));
        assertEquals(1, server.assistances().size());

        enterCode(dashboard, "1234");
        waitFor("the record", () -> text(dashboard, R.id.tviAssistanceHourEnd).startsWith("Salida: "));
        // Once both times are recorded, another check-out is refused with a toast.
        dashboard.findViewById(R.id.btnCheckOut).performClick();
        assertEquals("Ya hay una hora registrada.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Finds the shown dialog that holds the code field, types the code, and then waits until the
     * employee's name appears and no calls are still running, so later clicks act on the loaded
     * record. The one-element array lets the lambda hand the field out.
     */
    private void enterCode(DashboardActivity dashboard, String code) {
        EditText[] field = new EditText[1];
        waitFor("the code dialog", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(R.id.eteObject) != null) field[0] = d.findViewById(R.id.eteObject);
            return field[0] != null;
        });
        field[0].setText(code);
        settle("the employee's records", () -> text(dashboard, R.id.tviEmployeeName).equals("ANA TORRES"));
    }

    /**
     * Plays the camera's part. It takes the output URI from the capture intent, writes an 8×8 JPEG
     * under external storage at the path built from that URI's last segment, and returns
     * RESULT_OK. It then waits until the backend's image count rises above the count taken before.
     */
    private void takePhoto(DashboardActivity dashboard) throws Exception {
        int images = server.images().size();
        dashboard.findViewById(R.id.fabTakePhoto).performClick();
        Intent camera = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                "tumifood/photo_expenses/" + photo.getLastPathSegment()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(dashboard).receiveResult(camera, Activity.RESULT_OK, null);
        settle("the photo upload", () -> server.images().size() > images);
    }

    /**
     * With a null expected value this only waits for a count other than "# 0"; otherwise it waits
     * for that exact counter text. It returns the counter so callers can keep polling it.
     */
    private TextView openCustomers(DashboardActivity dashboard, String expected) {
        dashboard.findViewById(R.id.navCustomer).performClick();
        ShadowLooper.idleMainLooper();
        TextView count = dashboard.findViewById(R.id.mTextCountCustomer);
        waitFor("the customer list", () -> expected == null ? !count.getText().toString().equals("# 0") : count.getText().toString().equals(expected));
        return count;
    }

    /**
     * Idles a second first so that pending binds and layout settle, then returns the first child
     * whose label contains the text. Children with no adapter position, which are being removed,
     * are skipped, and an AssertionError is thrown when nothing matches.
     */
    private static View row(RecyclerView list, int textId, String text) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int k = 0; k < list.getChildCount(); k++) {
            TextView label = list.getChildAt(k).findViewById(textId);
            if (label != null && label.getText().toString().contains(text)
                    && list.getChildAdapterPosition(list.getChildAt(k)) != RecyclerView.NO_POSITION) return list.getChildAt(k);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks create and compares the resolved message string with the field's error; the assertion
     * fails when the field shows no error.
     */
    private static void assertError(CustomerActivity form, int field, int message) {
        form.findViewById(R.id.createCustomer).performClick();
        assertEquals(form.getString(message), error(form, field));
    }

    /**
     * Returns null when the field shows no error, so a missing error fails assertEquals instead of
     * throwing.
     */
    private static String error(Activity activity, int field) {
        CharSequence error = ((EditText) activity.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Skips generic and deleted records, matching what the customer list is expected to count.
     */
    private static int activeCustomers() {
        int n = 0;
        for (JsonObject c : server.customers()) if (!c.has("generic") && !c.has("deleted")) n++;
        return n;
    }

    /**
     * Finds a non-deleted backend record by exact DNI; records without a dni field are passed
     * over.
     */
    private static JsonObject customer(String dni) {
        for (JsonObject c : server.customers()) if (!c.has("deleted") && c.has("dni") && dni.equals(c.get("dni").getAsString())) return c;
        return null;
    }

    /**
     * Unlike customer(), this has no deleted filter, so null means the backend no longer lists the
     * printer at all.
     */
    private static JsonObject printer(String name) {
        for (JsonObject p : server.printers()) if (name.equals(p.get("name").getAsString())) return p;
        return null;
    }

    /**
     * Reads the printer list that PreferenceHelper keeps on the device, not the backend's copy.
     */
    private static Printer stored(String name) {
        for (Printer p : new PreferenceHelper().getPrinters(RuntimeEnvironment.getApplication())) if (name.equals(p.getName())) return p;
        return null;
    }

    /**
     * Posts straight to the backend with the token of the saved session, so it only works after a
     * login. A non-2xx response fails the test.
     */
    private static void call(String method, String path, String json) throws Exception {
        String token = new PreferenceHelper().getUserSession(RuntimeEnvironment.getApplication()).getTokenDevice();
        Request request = new Request.Builder().url(server.url() + path).header("Authorization", "Bearer " + token)
                .method(method, RequestBody.create(MediaType.parse("application/json"), json)).build();
        assertTrue(new OkHttpClient().newCall(request).execute().isSuccessful());
    }
}
