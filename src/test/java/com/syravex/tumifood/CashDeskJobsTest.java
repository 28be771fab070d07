/*
 * Drives the cash-desk screens under Robolectric against the test server, which records what the
 * app sends: incomes, expenses, pre-closes, closes, images and printed text. Each test logs in as
 * the admin and seeds data straight into the backend through sell and call, using the stored
 * session token. It then clicks views by id, reads dialogs through ShadowDialog and waits for the
 * server's lists to grow. Counts are read before an action and compared after it, so the checks
 * hold whatever the server already stored. Sales are seeded before a create screen opens, because
 * its amount checks depend on the cash balance.
 */
package com.syravex.tumifood;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.app.ui.activity.CashCloseActivity;
import com.syravex.tumifood.app.ui.activity.CreateAccountActivity;
import com.syravex.tumifood.app.ui.activity.CreateExpenseActivity;
import com.syravex.tumifood.app.ui.activity.CreateIncomeActivity;
import com.syravex.tumifood.app.ui.activity.CreateRetreatsActivity;
import com.syravex.tumifood.app.ui.activity.DashboardActivity;
import com.syravex.tumifood.app.ui.activity.DetailCashCloseActivity;
import com.syravex.tumifood.app.ui.activity.PrecuadreActivity;
import com.syravex.tumifood.app.ui.adapter.ExpenseBoxAdapter;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the cash desk; incomes, withdrawals, expenses and advances; the pre-close and the cash close. */
public class CashDeskJobsTest extends JobTestBase {

    /**
     * Reads the text of the newest dialog's tviMessage, or gives null when no dialog has shown
     * yet. A dialog without that view makes getText throw.
     */
    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.tviMessage)).getText().toString();
    }

    /**
     * Clicks a button inside the newest dialog, so a dialog must already be showing or the call
     * throws.
     */
    private static void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // The condition is true on its first check, so only whatever waitFor does before it checks
        // is wanted here.
        waitFor("the click", () -> true);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void put(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps create and returns the error the form put on the field. */
    private static String refused(Activity a, int field) {
        click(a, R.id.createExpense);
        CharSequence error = ((EditText) a.findViewById(field)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * getChildAt indexes only attached rows, so the test first waits until enough rows are laid
     * out.
     */
    private static void tap(RecyclerView list, int position) {
        waitFor("row " + position, () -> list.getChildCount() > position);
        View row = list.getChildAt(position);
        // Aims at the row's centre in list coordinates. For example, a row with left 0, width 400,
        // top 120 and height 80 is hit at (200, 160).
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down and up events come at the same point 10 ms apart and go through the list's
        // touch dispatch rather than performClick, so handlers that read touches on the list see a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Opens the cash-flow menu, then the chosen entry on it.
     */
    private static void cashFlow(DashboardActivity dashboard, int entry) {
        click(dashboard, R.id.llaCashFlow);
        click(dashboard, entry);
        waitFor("the screen", () -> true);
    }

    /** Records a paid sale (or an open order) through the backend's sale route, as another till would. */
    private static int sell(Activity session, double amount, boolean order) throws Exception {
        // The JSON is built by string joining, so a double such as 40 is written as 40.0. The sale
        // has one item priced at the full amount and one cash payment of that amount. The order
        // flag adds saleStateId "1", which the cash-close test treats as an open order.
        String body = "{\"typeDocumentCode\":\"NVT\",\"amount\":" + amount + (order ? ",\"saleStateId\":\"1\"" : "")
                + ",\"items\":[{\"id\":1,\"name\":\"LOMO\",\"price\":" + amount + ",\"quantity\":1}]"
                + ",\"dataClient\":[{\"name\":\"VARIOS\",\"payments\":[{\"salTypePaymentsId\":1,\"name\":\"EFECTIVO\",\"amount\":" + amount + "}]}]}";
        // Returns the id the backend gave the new document, which the close test later uses to
        // cancel the order.
        return call(session, "POST", "sale-documents", body).get("id").getAsInt();
    }

    /**
     * The path is appended directly to server.url(), so that URL must end with a slash.
     */
    private static JsonObject call(Activity session, String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        // Uses the token the app saved at login, so this only works after loginToDashboard has
        // created a session.
        c.setRequestProperty("Authorization", "Bearer " + new PreferenceHelper().getUserSession(session).getTokenDevice());
        c.setRequestProperty("Content-Type", "application/json");
        // A body is always written, even the empty object sent with the cancel PUT.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any answer other than 200 fails the test before the body is parsed.
        assertEquals(200, c.getResponseCode());
        // The response must be a JSON object; an array or empty body makes getAsJsonObject throw.
        return new JsonParser().parse(new String(IOUtils.toByteArray(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Throws on an empty list; every call follows a wait that saw the list grow.
     */
    private static JsonObject last(List<JsonObject> list) {
        return list.get(list.size() - 1);
    }

    /** Blank name, blank amount, zero and an amount over the balance are refused in that order. */
    private static void checksNameAndAmount(Activity create) {
        waitFor("the balance", () -> !text(create, R.id.tviTitleExpense).equals("S/ 0.00"));
        assertEquals(create.getString(R.string.enter_name_expense), refused(create, R.id.eteName));
        put(create, R.id.eteName, "gas");
        assertEquals(create.getString(R.string.amount_expenses), refused(create, R.id.eteAmount));
        put(create, R.id.eteAmount, "0");
        assertEquals(create.getString(R.string.amount_greater_zero), refused(create, R.id.eteAmount));
        put(create, R.id.eteAmount, "999999");
        assertEquals(create.getString(R.string.amount_greater_total), refused(create, R.id.eteAmount));
    }

    /** Opens the last row read-only, then deletes it from its swipe menu. */
    private <T extends Activity> void viewAndDelete(DashboardActivity dashboard, int entry, Class<T> screen, String id) {
        cashFlow(dashboard, entry);
        RecyclerView list = dashboard.findViewById(R.id.rviExpenses);
        // The last child is the last item only once every adapter row is attached, hence the
        // equal-count wait.
        waitFor("the list", () -> list.getChildCount() > 0 && list.getAdapter().getItemCount() == list.getChildCount());
        View row = list.getChildAt(list.getChildCount() - 1);
        // The name typed as "gas" is shown in upper case, so this row is the one just saved.
        assertEquals("GAS", ((TextView) row.findViewById(R.id.tviDescription)).getText().toString());
        row.findViewById(R.id.llaContent).performClick();
        T view = follow(dashboard, screen);
        assertEquals("GAS", text(view, R.id.eteName));
        // Opening an existing entry gives a read-only form: a disabled name and no submit button.
        assertFalse(view.findViewById(R.id.eteName).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.createExpense).getVisibility());
        // The delete button inside the row is clicked directly, without swiping it into view.
        row.findViewById(R.id.btnDelete).performClick();
        // Deletion keeps the record on the server and marks it with flagActive "0", so the wait
        // looks the entry up by id instead of expecting the list to shrink.
        waitFor("the deletion", () -> server.expenses().stream().anyMatch(e -> e.get("id").getAsString().equals(id) && e.get("flagActive").getAsString().equals("0")));
    }

    @Test
    public void openingTheCashDeskLetsTheCartSell() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        click(dashboard, R.id.carFood);
        // Before the desk is opened, the cart is blocked with this message.
        assertEquals("Debe realizar la apertura de caja para poder realizar ventas", dialogMessage());

        click(dashboard, R.id.navOpenCash);
        waitFor("the amount dialog", () -> "Monto de apertura de caja".equals(dialogMessage()));
        Dialog amount = ShadowDialog.getLatestDialog();
        EditText field = amount.findViewById(R.id.eteObject);
        press(R.id.butAccept);
        // Pressing accept with an empty amount does not dismiss the amount dialog.
        assertTrue("an empty amount keeps the dialog", amount.isShowing());
        field.setText(".");
        // A lone decimal point is dropped by the field itself, leaving it empty.
        assertEquals("", field.getText().toString());
        field.setText("150");
        press(R.id.butAccept);
        waitFor("the opening", () -> server.cashOpen());
        waitFor("the answer", () -> "Se aperturó la caja exitosamente.".equals(dialogMessage()));
        // A successful opening also stores the open flag in preferences.
        assertTrue(new PreferenceHelper().getOpenCashState(dashboard));

        click(dashboard, R.id.navOpenCash);
        // A second opening attempt is refused, and the cart then gives a different message from
        // the resource.
        waitFor("the refusal", () -> "La caja ya fue aperturada.".equals(dialogMessage()));
        click(dashboard, R.id.carFood);
        assertEquals(dashboard.getString(R.string.message_no_food_car), dialogMessage());
    }

    @Test
    public void incomeIsRecordedAndListedWithItsDetail() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        cashFlow(dashboard, R.id.llaIncome);
        click(dashboard, R.id.fabCreateExpenses);
        CreateIncomeActivity create = follow(dashboard, CreateIncomeActivity.class);
        assertNotNull(refused(create, R.id.eteDescriptionIncome));
        put(create, R.id.eteDescriptionIncome, "propina");
        assertNotNull(refused(create, R.id.eteAmountIncome));
        // The count is taken after the refused attempts, so the wait below sees exactly the one
        // saved income.
        int before = server.incomes().size();
        put(create, R.id.eteAmountIncome, ".");
        assertNotNull(refused(create, R.id.eteAmountIncome));
        put(create, R.id.eteAmountIncome, "25.5");
        click(create, R.id.createExpense);
        waitFor("the income", () -> server.incomes().size() == before + 1);
        JsonObject income = last(server.incomes());
        // Incomes are posted with document code IDA, and the description is upper-cased on save.
        assertEquals("IDA", income.get("type_document_code").getAsString());
        assertEquals("PROPINA", income.get("commentary").getAsString());
        assertEquals(25.5, income.get("amount").getAsDouble(), 0.001);
        waitFor("the screen to close", create::isFinishing);

        cashFlow(dashboard, R.id.llaIncome);
        RecyclerView list = dashboard.findViewById(R.id.rviIncome);
        // The new income is appended last, so it sits at index before once its row is attached.
        waitFor("the rows", () -> list.getAdapter().getItemCount() == before + 1 && list.getChildCount() > before);
        list.getChildAt(before).findViewById(R.id.llaContentIncome).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        // The detail values begin with a space, and the amount keeps its one decimal as typed, S/
        // 25.5, without padding to two places.
        assertEquals(" PROPINA", ((TextView) detail.findViewById(R.id.tviIncomeDescriptionValue)).getText().toString());
        assertEquals(" S/ 25.5", ((TextView) detail.findViewById(R.id.tviIncomeAmountValue)).getText().toString());

        click(dashboard, R.id.btnDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Picks yesterday; that day's list shows no incomes, so the counter reads 0 ingresos.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the other day's list", () -> text(dashboard, R.id.tviCountIncome).equals("0 ingresos"));
    }

    @Test
    public void withdrawalGoesToAnEmployeeWithinTheBalance() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        // The sale of 40 gives the balance that the withdrawal of 15 is checked against.
        sell(dashboard, 40, false);
        cashFlow(dashboard, R.id.llaRetreats);
        click(dashboard, R.id.fabCreateExpenses);
        CreateRetreatsActivity create = follow(dashboard, CreateRetreatsActivity.class);
        RecyclerView employees = create.findViewById(R.id.rviClient);
        waitFor("the employees", () -> employees.getAdapter() != null && employees.getChildCount() == 2);
        // The first three characters of the balance text are dropped before parsing, so S/ 40.00
        // gives 40.00.
        assertTrue(Double.parseDouble(text(create, R.id.tviSaldo).substring(3)) >= 40);
        // The second of the two listed employees is chosen; the saved withdrawal names this
        // employee LUIS.
        employees.getChildAt(1).findViewById(R.id.llaContentEmployees).performClick();
        assertNotNull(refused(create, R.id.eteDescriptionRetreats));
        put(create, R.id.eteDescriptionRetreats, "adelanto");
        assertEquals(create.getString(R.string.amount_expenses), refused(create, R.id.eteAmountRetreats));
        put(create, R.id.eteAmountRetreats, "999999");
        assertEquals(create.getString(R.string.message_enter_amount_error), refused(create, R.id.eteAmountRetreats));
        // Withdrawals land in the server's income list, told apart by document code RDA.
        int before = server.incomes().size();
        put(create, R.id.eteAmountRetreats, "15");
        click(create, R.id.createExpense);
        waitFor("the withdrawal", () -> server.incomes().size() == before + 1);
        JsonObject retreat = last(server.incomes());
        assertEquals("RDA", retreat.get("type_document_code").getAsString());
        assertEquals("LUIS", retreat.getAsJsonArray("dataClient").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(15, retreat.get("amount").getAsDouble(), 0.001);
        waitFor("the screen to close", create::isFinishing);
    }

    @Test
    public void expenseWithPhotoIsCheckedSavedViewedAndDeleted() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        // The sale of 100 makes the 999999 amount exceed the balance while 10 stays inside it.
        sell(dashboard, 100, false);
        cashFlow(dashboard, R.id.navExpense);
        click(dashboard, R.id.fabCreateExpenses);
        CreateExpenseActivity create = follow(dashboard, CreateExpenseActivity.class);
        Spinner types = create.findViewById(R.id.spnTypeExpenses);
        waitFor("the expense types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        checksNameAndAmount(create);
        ((Spinner) create.findViewById(R.id.spnFormExpenses)).setSelection(3);
        waitFor("the form", () -> true);
        put(create, R.id.eteAmount, "10");
        assertEquals(create.getString(R.string.operation_number_expenses), refused(create, R.id.eteOperationNumber));
        put(create, R.id.eteOperationNumber, "OP-77");

        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps its roots in a static cache, which may still hold an earlier test's storage folder.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is read reflectively as a static, hence get(null) on the next line.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        click(create, R.id.fabTakePhoto);
        // The app hands capture to the camera intent, which the test does not run.
        Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // Plays the camera's part by writing an 8×8 JPEG into the last file the app created in its
        // photo folder.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "tumifood/photo_expenses").listFiles();
        try (FileOutputStream out = new FileOutputStream(shots[shots.length - 1])) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        int images = server.images().size();
        // Returning RESULT_OK makes the app upload the picture, which the server counts as one
        // more image.
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitFor("the upload", () -> server.images().size() == images + 1);
        // The loading overlay is hidden once the upload answer arrives, and only then is the form
        // submitted.
        waitFor("its answer", () -> create.findViewById(R.id.rlayLoading).getVisibility() == View.GONE);

        int before = server.expenses().size();
        ((CheckBox) create.findViewById(R.id.checkIgv)).setChecked(true);
        click(create, R.id.createExpense);
        waitFor("the expense", () -> server.expenses().size() == before + 1);
        JsonObject expense = last(server.expenses());
        assertEquals("GAS", expense.get("name").getAsString());
        assertEquals(11.8, expense.get("amount").getAsDouble(), 0.001);
        assertEquals("OP-77", expense.get("operationNumber").getAsString());
        assertEquals(6, expense.get("salTypePaymentsId").getAsInt());
        // The saved expense carries the address the upload returned, so the photo is linked before
        // saving.
        assertTrue(expense.toString(), expense.get("urlImage").getAsString().contains("/images/"));
        waitFor("the screen to close", create::isFinishing);
        viewAndDelete(dashboard, R.id.navExpense, CreateExpenseActivity.class, expense.get("id").getAsString());
    }

    @Test
    public void advanceIsCheckedSavedViewedAndDeleted() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        sell(dashboard, 30, false);
        cashFlow(dashboard, R.id.llaAccount);
        click(dashboard, R.id.fabCreateExpenses);
        CreateAccountActivity create = follow(dashboard, CreateAccountActivity.class);
        // A sale of 30 is enough for the 999999 check to fail on the balance while 12 passes.
        checksNameAndAmount(create);
        int before = server.expenses().size();
        put(create, R.id.eteAmount, "12");
        click(create, R.id.createExpense);
        waitFor("the advance", () -> server.expenses().size() == before + 1);
        JsonObject advance = last(server.expenses());
        // An advance is stored as an expense with the fixed description A CUENTA and flagEnum 1,
        // while the expense posted in the pre-close test uses flagEnum 0.
        assertEquals("A CUENTA", advance.get("description").getAsString());
        assertEquals(1, advance.get("flagEnum").getAsInt());
        assertEquals(12, advance.get("amount").getAsDouble(), 0.001);
        waitFor("the screen to close", create::isFinishing);
        viewAndDelete(dashboard, R.id.llaAccount, CreateAccountActivity.class, advance.get("id").getAsString());
    }

    @Test
    public void preCloseIsMadeListedShownAndPrinted() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        sell(dashboard, 20, false);
        // Seeds an expense and an income through the backend, so the pre-close has a sale, an
        // expense and an income to show.
        call(dashboard, "POST", "expenses", "{\"name\":\"HIELO\",\"amount\":5,\"expensesId\":1,\"flagEnum\":0}");
        call(dashboard, "POST", "incomes", "{\"amount\":7,\"commentary\":\"SENCILLO\"}");
        cashFlow(dashboard, R.id.llaPrequadre);
        int before = server.preCloses().size();
        click(dashboard, R.id.fabCreatePrequadres);
        assertEquals("Se va a realizar un precuadre, ¿desea continuar?", dialogMessage());
        press(R.id.butAccept);
        assertEquals("¿Desea entregar dinero?", dialogMessage());
        // Accepting the second question records the pre-close with out_of_money set to 1.
        press(R.id.butAccept);
        waitFor("the pre-close", () -> server.preCloses().size() == before + 1);
        assertEquals(1, last(server.preCloses()).get("out_of_money").getAsInt());
        waitFor("the message", () -> dashboard.getString(R.string.message_prequadre_ok).equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView list = dashboard.findViewById(R.id.rviPrequadres);
        waitFor("the list", () -> list.getChildCount() == before + 1);
        // The new pre-close is the row at index before, reached by tapping the list's touch path.
        tap(list, before);
        PrecuadreActivity pre = follow(dashboard, PrecuadreActivity.class);
        PieChart chart = pre.findViewById(R.id.pieChart);
        RecyclerView legend = pre.findViewById(R.id.rviLegend), rows = pre.findViewById(R.id.rviDocument);
        waitFor("the chart", () -> chart.getData() != null && !chart.getData().getDataSet().getEntries().isEmpty());
        waitFor("the legend", () -> legend.getAdapter() != null && legend.getAdapter().getItemCount() > 1);
        ((Spinner) pre.findViewById(R.id.spnTypePayment)).setSelection(1);
        waitFor("the payments", () -> rows.getAdapter().getItemCount() == 4);
        ((Spinner) pre.findViewById(R.id.spnTypePayment)).setSelection(2);
        // Position 2 swaps the list's adapter for an ExpenseBoxAdapter, so the wait checks its
        // type instead of its count.
        waitFor("the expenses", () -> rows.getAdapter() instanceof ExpenseBoxAdapter);
        click(pre, R.id.btnPrint);
        // The printed ticket reaches the test server, whose printed text is searched for the
        // heading.
        waitFor("the ticket", () -> server.printedText().contains("PRECUADRE"));

        click(dashboard, R.id.fabCreatePrequadres);
        press(R.id.butAccept);
        // Cancelling the money question still saves a pre-close, with out_of_money 0 and amount
        // 0.00.
        press(R.id.butCancel);
        waitFor("a pre-close keeping the money", () -> server.preCloses().size() == before + 2);
        assertEquals(0, last(server.preCloses()).get("out_of_money").getAsInt());
        assertEquals("0.00", last(server.preCloses()).get("amount").getAsString());
    }

    /** A sale served without a payments list is counted under its own payment type, with that type's name. */
    @Test
    public void cashCloseCountsASaleWithoutPaymentsUnderItsPaymentType() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        // Sets only the stored open flag, without opening the desk through the dialog.
        new PreferenceHelper().saveOpenCashState(dashboard, true);
        String items = ",\"items\":[{\"id\":1,\"name\":\"LOMO\",\"price\":30,\"quantity\":1}]";
        call(dashboard, "POST", "sale-documents", "{\"typeDocumentCode\":\"NVT\",\"amount\":30" + items
                + ",\"dataClient\":[{\"name\":\"VARIOS\",\"payments\":[{\"salTypePaymentsId\":2,\"name\":\"VISA\",\"amount\":30}]}]}");
        // This sale has a payment type id but no payments list under its client, so the close
        // screen must place it by that type alone.
        call(dashboard, "POST", "sale-documents", "{\"typeDocumentCode\":\"NVT\",\"amount\":25,\"saleTypePaymentId\":\"2\""
                + items + ",\"dataClient\":[{\"name\":\"VARIOS\"}]}");
        cashFlow(dashboard, R.id.navCashClose);
        click(dashboard, R.id.fabCreatePrequadres);
        CashCloseActivity close = follow(dashboard, CashCloseActivity.class);
        RecyclerView rows = close.findViewById(R.id.rviDocument);
        waitFor("the documents", () -> rows.getChildCount() > 0);
        ((Spinner) close.findViewById(R.id.spnTypePayment)).setSelection(1);
        // A one-slot array lets the lambda hand back the matching row.
        View[] visa = new View[1];
        waitFor("the VISA row", () -> {
            for (int i = 0; i < rows.getChildCount(); i++)
                if ("VISA".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tviCodePayment)).getText().toString()))
                    visa[0] = rows.getChildAt(i);
            return visa[0] != null;
        });
        assertEquals("2", ((TextView) visa[0].findViewById(R.id.tviquantity)).getText().toString());
        // Both sales fall under VISA: 30 + 25 = 55, shown as S/55.00 with no space, unlike the
        // income detail's S/ 25.5.
        assertEquals("S/55.00", ((TextView) visa[0].findViewById(R.id.tviTotal)).getText().toString());
    }

    @Test
    public void cashCloseWaitsForOpenOrdersThenClosesPrintsAndReprints() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        new PreferenceHelper().saveOpenCashState(dashboard, true);
        // An open order blocks the close until it is cancelled; its id is kept for the cancel
        // call.
        int order = sell(dashboard, 18, true);
        sell(dashboard, 50, false);
        cashFlow(dashboard, R.id.navCashClose);
        click(dashboard, R.id.fabCreatePrequadres);
        CashCloseActivity blocked = follow(dashboard, CashCloseActivity.class);
        waitFor("the open orders", () -> text(blocked, R.id.tviCommandsOpen).startsWith("Comandas Abiertas: "));
        // While orders are open, the screen shows their count and hides the close button.
        assertEquals(View.GONE, blocked.findViewById(R.id.tviCashClose).getVisibility());

        call(dashboard, "PUT", "sale-documents/" + order + "/cancel", "{}");
        int before = server.cashCloses().size();
        // A fresh screen is opened after the cancel, so the open-order check is run again.
        click(dashboard, R.id.fabCreatePrequadres);
        CashCloseActivity close = follow(dashboard, CashCloseActivity.class);
        waitFor("the close button", () -> close.findViewById(R.id.tviCashClose).getVisibility() == View.VISIBLE);
        waitFor("the documents", () -> ((RecyclerView) close.findViewById(R.id.rviDocument)).getChildCount() > 0);
        // Captures the displayed total before closing, so it can be compared with the real_amount
        // the server saved.
        String shown = text(close, R.id.tviTotalCashClose);
        click(close, R.id.tviCashClose);
        press(R.id.butAccept);
        assertEquals("¿Desea entregar dinero?", dialogMessage());
        // Declining to hand over money completes the close; the server's desk is then closed and
        // the stored flag is cleared.
        press(R.id.butCancel);
        waitFor("the close", () -> server.cashCloses().size() == before + 1);
        assertFalse(server.cashOpen());
        assertTrue(shown, shown.contains(last(server.cashCloses()).get("real_amount").getAsString()));
        waitFor("the message", () -> "Cierre de caja exitoso".equals(dialogMessage()));
        waitFor("the ticket", () -> server.printedText().contains("CIERRE DE CAJA"));
        assertFalse(new PreferenceHelper().getOpenCashState(close));

        // Clears the printed text so the reprint check cannot match the first ticket.
        server.clearPrinted();
        cashFlow(dashboard, R.id.navCashClose);
        RecyclerView list = dashboard.findViewById(R.id.rviPrequadres);
        waitFor("the list", () -> list.getChildCount() == before + 1);
        tap(list, before);
        CashCloseActivity past = follow(dashboard, CashCloseActivity.class);
        RecyclerView documents = past.findViewById(R.id.rviDocument);
        waitFor("the documents", () -> documents.getChildCount() > 0);
        // A past close is shown without a close button but can still be printed, marked as a copy.
        assertEquals(View.GONE, past.findViewById(R.id.tviCashClose).getVisibility());
        click(past, R.id.btnPrint);
        waitFor("the copy", () -> server.printedText().contains("CIERRE DE CAJA - COPIA"));
        tap(documents, 0);
        DetailCashCloseActivity detail = follow(past, DetailCashCloseActivity.class);
        assertTrue(text(detail, R.id.textHeader).startsWith("CIERRE DE CAJA - "));
        assertTrue(text(detail, R.id.tviTotal).startsWith("S/"));

        // With the stored printer list emptied, the print button is hidden on the same past close.
        new PreferenceHelper().savePrinters(dashboard, new ArrayList<>());
        cashFlow(dashboard, R.id.navCashClose);
        RecyclerView closes = dashboard.findViewById(R.id.rviPrequadres);
        waitFor("the list again", () -> closes.getChildCount() == before + 1);
        tap(closes, before);
        CashCloseActivity unprinted = follow(dashboard, CashCloseActivity.class);
        waitFor("its documents", () -> ((RecyclerView) unprinted.findViewById(R.id.rviDocument)).getChildCount() > 0);
        assertEquals(View.GONE, unprinted.findViewById(R.id.btnPrint).getVisibility());
    }
}
