package com.syravex.tumifood;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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

import com.google.gson.JsonObject;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.app.ui.activity.CashCloseActivity;
import com.syravex.tumifood.app.ui.activity.CreateAccountActivity;
import com.syravex.tumifood.app.ui.activity.CreateExpenseActivity;
import com.syravex.tumifood.app.ui.activity.CreateIncomeActivity;
import com.syravex.tumifood.app.ui.activity.CreateRetreatsActivity;
import com.syravex.tumifood.app.ui.activity.DashboardActivity;
import com.syravex.tumifood.app.ui.activity.DetailCashCloseActivity;
import com.syravex.tumifood.app.ui.activity.PrecuadreActivity;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6 opening the cash desk, J33-J36 incomes, withdrawals, expenses and advances, J37 pre-close, J38 cash close. */
public class CashDeskJobsTest extends JobTestBase {

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.tviMessage)).getText().toString();
    }

    private static void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        waitFor("the click", () -> true);
    }

    private static void tap(RecyclerView list, int position) {
        waitFor("row " + position, () -> list.getChildCount() > position);
        View row = list.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void cashFlow(DashboardActivity dashboard, int entry) {
        dashboard.findViewById(R.id.llaCashFlow).performClick();
        dashboard.findViewById(entry).performClick();
        waitFor("the screen", () -> true);
    }

    /** Records a paid sale (or an open order) through the backend's sale route, as another till would. */
    private static int sell(Activity session, double amount, boolean order) throws Exception {
        String body = "{\"typeDocumentCode\":\"NVT\",\"amount\":" + amount + ",\"subtotal\":" + amount
                + (order ? ",\"saleStateId\":\"1\"" : "")
                + ",\"items\":[{\"id\":1,\"name\":\"LOMO\",\"price\":" + amount + ",\"quantity\":1}]"
                + ",\"dataClient\":[{\"name\":\"VARIOS\",\"payments\":[{\"salTypePaymentsId\":1,\"name\":\"EFECTIVO\",\"amount\":" + amount + "}]}]}";
        return call(session, "POST", "sale-documents", body).get("id").getAsInt();
    }

    private static JsonObject call(Activity session, String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + new PreferenceHelper().getUserSession(session).getTokenDevice());
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return new com.google.gson.JsonParser().parse(new String(org.apache.commons.io.IOUtils.toByteArray(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonObject last(List<JsonObject> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Test
    public void openingTheCashDeskLetsTheCartSell() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        dashboard.findViewById(R.id.carFood).performClick();
        assertEquals("Debe realizar la apertura de caja para poder realizar ventas", dialogMessage());

        dashboard.findViewById(R.id.navOpenCash).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        press(R.id.butAccept);
        assertTrue("an empty amount keeps the dialog", amount.isShowing());
        ((EditText) amount.findViewById(R.id.eteObject)).setText("150");
        press(R.id.butAccept);
        waitFor("the opening", () -> server.cashOpen());
        waitFor("the answer", () -> "Se aperturó la caja exitosamente.".equals(dialogMessage()));
        assertTrue(new PreferenceHelper().getOpenCashState(dashboard));

        dashboard.findViewById(R.id.navOpenCash).performClick();
        assertEquals("La caja ya fue aperturada.", dialogMessage());
        dashboard.findViewById(R.id.carFood).performClick();
        assertEquals(dashboard.getString(R.string.message_no_food_car), dialogMessage());
    }

    @Test
    public void incomeIsRecordedAndListedWithItsDetail() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        cashFlow(dashboard, R.id.llaIncome);
        dashboard.findViewById(R.id.fabCreateExpenses).performClick();
        CreateIncomeActivity create = follow(dashboard, CreateIncomeActivity.class);
        create.findViewById(R.id.createExpense).performClick();
        assertNotNull(((EditText) create.findViewById(R.id.eteDescriptionIncome)).getError());
        type(create.getWindow().getDecorView(), R.id.eteDescriptionIncome, "propina");
        create.findViewById(R.id.createExpense).performClick();
        assertNotNull(((EditText) create.findViewById(R.id.eteAmountIncome)).getError());
        int before = server.incomes().size();

        type(create.getWindow().getDecorView(), R.id.eteAmountIncome, "25.5");
        create.findViewById(R.id.createExpense).performClick();
        waitFor("the income", () -> server.incomes().size() == before + 1);
        JsonObject income = last(server.incomes());
        assertEquals("IDA", income.get("type_document_code").getAsString());
        assertEquals("PROPINA", income.get("commentary").getAsString());
        assertEquals(25.5, income.get("amount").getAsDouble(), 0.001);
        waitFor("the screen to close", create::isFinishing);

        cashFlow(dashboard, R.id.llaIncome);
        RecyclerView list = dashboard.findViewById(R.id.rviIncome);
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == before + 1);
        waitFor("the rows", () -> list.getChildCount() > before);
        list.getChildAt(before).findViewById(R.id.llaContentIncome).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals(" PROPINA", ((TextView) detail.findViewById(R.id.tviIncomeDescriptionValue)).getText().toString());
        assertEquals(" S/ 25.5", ((TextView) detail.findViewById(R.id.tviIncomeAmountValue)).getText().toString());
    }

    @Test
    public void withdrawalGoesToAnEmployeeWithinTheBalance() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        sell(dashboard, 40, false);
        cashFlow(dashboard, R.id.llaRetreats);
        dashboard.findViewById(R.id.fabCreateExpenses).performClick();
        CreateRetreatsActivity create = follow(dashboard, CreateRetreatsActivity.class);
        RecyclerView employees = create.findViewById(R.id.rviClient);
        waitFor("the employees", () -> employees.getAdapter() != null && employees.getAdapter().getItemCount() == 2);
        TextView balance = create.findViewById(R.id.tviSaldo);
        assertTrue(balance.getText().toString(), balance.getText().toString().startsWith("S/ "));
        waitFor("the rows", () -> employees.getChildCount() == 2);
        employees.getChildAt(1).findViewById(R.id.llaContentEmployees).performClick();
        View root = create.getWindow().getDecorView();
        type(root, R.id.eteDescriptionRetreats, "adelanto");
        type(root, R.id.eteAmountRetreats, "999999");
        create.findViewById(R.id.createExpense).performClick();
        assertEquals(create.getString(R.string.message_enter_amount_error), ((EditText) create.findViewById(R.id.eteAmountRetreats)).getError().toString());
        int before = server.incomes().size();

        type(root, R.id.eteAmountRetreats, "15");
        create.findViewById(R.id.createExpense).performClick();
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
        sell(dashboard, 100, false);
        cashFlow(dashboard, R.id.navExpense);
        dashboard.findViewById(R.id.fabCreateExpenses).performClick();
        CreateExpenseActivity create = follow(dashboard, CreateExpenseActivity.class);
        Spinner types = create.findViewById(R.id.spnTypeExpenses);
        waitFor("the expense types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
        waitFor("the balance", () -> ((TextView) create.findViewById(R.id.tviTitleExpense)).getText().toString().contains("S/"));
        View root = create.getWindow().getDecorView();
        EditText name = create.findViewById(R.id.eteName), amount = create.findViewById(R.id.eteAmount),
                operation = create.findViewById(R.id.eteOperationNumber);
        create.findViewById(R.id.createExpense).performClick();
        assertEquals(create.getString(R.string.enter_name_expense), name.getError().toString());
        type(root, R.id.eteName, "gas");
        ((Spinner) create.findViewById(R.id.spnFormExpenses)).setSelection(3);
        waitFor("the selection", () -> true);
        create.findViewById(R.id.createExpense).performClick();
        assertEquals(create.getString(R.string.operation_number_expenses), operation.getError().toString());
        type(root, R.id.eteOperationNumber, "OP-77");
        create.findViewById(R.id.createExpense).performClick();
        assertEquals(create.getString(R.string.amount_expenses), amount.getError().toString());
        type(root, R.id.eteAmount, "0");
        create.findViewById(R.id.createExpense).performClick();
        assertEquals(create.getString(R.string.amount_greater_zero), amount.getError().toString());
        type(root, R.id.eteAmount, "999999");
        create.findViewById(R.id.createExpense).performClick();
        assertEquals(create.getString(R.string.amount_greater_total), amount.getError().toString());

        shadowOf(create.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        create.findViewById(R.id.fabTakePhoto).performClick();
        Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        File[] shots = new File(Environment.getExternalStorageDirectory(), "tumifood/photo_expenses").listFiles();
        File shot = shots[shots.length - 1];
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        int images = server.images().size();
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitFor("the upload", () -> server.images().size() == images + 1);
        waitFor("its answer", () -> create.findViewById(R.id.rlayLoading).getVisibility() == View.GONE);

        int before = server.expenses().size();
        type(root, R.id.eteAmount, "10");
        ((CheckBox) create.findViewById(R.id.checkIgv)).setChecked(true);
        create.findViewById(R.id.createExpense).performClick();
        waitFor("the expense", () -> server.expenses().size() == before + 1);
        JsonObject expense = last(server.expenses());
        assertEquals("GAS", expense.get("name").getAsString());
        assertEquals(11.8, expense.get("amount").getAsDouble(), 0.001);
        assertEquals("OP-77", expense.get("operationNumber").getAsString());
        assertEquals(6, expense.get("salTypePaymentsId").getAsInt());
        assertTrue(expense.get("urlImage").getAsString().contains("/images/"));
        waitFor("the screen to close", create::isFinishing);

        cashFlow(dashboard, R.id.navExpense);
        RecyclerView list = dashboard.findViewById(R.id.rviExpenses);
        waitFor("the list", () -> list.getChildCount() > 0 && list.getAdapter().getItemCount() == list.getChildCount());
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals("GAS", ((TextView) row.findViewById(R.id.tviDescription)).getText().toString());
        row.findViewById(R.id.llaContent).performClick();
        CreateExpenseActivity view = follow(dashboard, CreateExpenseActivity.class);
        assertEquals("GAS", ((EditText) view.findViewById(R.id.eteName)).getText().toString());
        assertFalse(view.findViewById(R.id.eteName).isEnabled());
        assertEquals(View.GONE, view.findViewById(R.id.createExpense).getVisibility());

        row.findViewById(R.id.btnDelete).performClick();
        String id = expense.get("id").getAsString();
        waitFor("the deletion", () -> server.expenses().stream().anyMatch(e -> e.get("id").getAsString().equals(id) && e.get("flagActive").getAsString().equals("0")));
    }

    @Test
    public void advanceIsCheckedSavedViewedAndDeleted() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        sell(dashboard, 30, false);
        cashFlow(dashboard, R.id.llaAccount);
        dashboard.findViewById(R.id.fabCreateExpenses).performClick();
        CreateAccountActivity create = follow(dashboard, CreateAccountActivity.class);
        waitFor("the balance", () -> ((TextView) create.findViewById(R.id.tviTitleExpense)).getText().toString().contains("S/"));
        View root = create.getWindow().getDecorView();
        EditText name = create.findViewById(R.id.eteName), amount = create.findViewById(R.id.eteAmount);
        create.findViewById(R.id.createExpense).performClick();
        assertEquals(create.getString(R.string.enter_name_expense), name.getError().toString());
        type(root, R.id.eteName, "mozo ana");
        create.findViewById(R.id.createExpense).performClick();
        assertEquals(create.getString(R.string.amount_expenses), amount.getError().toString());
        type(root, R.id.eteAmount, "0");
        create.findViewById(R.id.createExpense).performClick();
        assertEquals(create.getString(R.string.amount_greater_zero), amount.getError().toString());
        type(root, R.id.eteAmount, "999999");
        create.findViewById(R.id.createExpense).performClick();
        assertEquals(create.getString(R.string.amount_greater_total), amount.getError().toString());

        int before = server.expenses().size();
        type(root, R.id.eteAmount, "12");
        create.findViewById(R.id.createExpense).performClick();
        waitFor("the advance", () -> server.expenses().size() == before + 1);
        JsonObject advance = last(server.expenses());
        assertEquals("A CUENTA", advance.get("description").getAsString());
        assertEquals(1, advance.get("flagEnum").getAsInt());
        assertEquals(12, advance.get("amount").getAsDouble(), 0.001);
        waitFor("the screen to close", create::isFinishing);

        cashFlow(dashboard, R.id.llaAccount);
        RecyclerView list = dashboard.findViewById(R.id.rviExpenses);
        waitFor("the list", () -> list.getChildCount() > 0 && list.getAdapter().getItemCount() == list.getChildCount());
        View row = list.getChildAt(list.getChildCount() - 1);
        row.findViewById(R.id.llaContent).performClick();
        CreateAccountActivity view = follow(dashboard, CreateAccountActivity.class);
        assertEquals("MOZO ANA", ((EditText) view.findViewById(R.id.eteName)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.createExpense).getVisibility());
        row.findViewById(R.id.btnDelete).performClick();
        String id = advance.get("id").getAsString();
        waitFor("the deletion", () -> server.expenses().stream().anyMatch(e -> e.get("id").getAsString().equals(id) && e.get("flagActive").getAsString().equals("0")));
    }

    @Test
    public void preCloseIsMadeListedShownAndPrinted() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        sell(dashboard, 20, false);
        call(dashboard, "POST", "expenses", "{\"name\":\"HIELO\",\"amount\":5,\"expensesId\":1,\"flagEnum\":0}");
        cashFlow(dashboard, R.id.llaPrequadre);
        int before = server.preCloses().size();
        dashboard.findViewById(R.id.fabCreatePrequadres).performClick();
        assertEquals("Se va a realizar un precuadre, ¿desea continuar?", dialogMessage());
        press(R.id.butAccept);
        assertEquals("¿Desea entregar dinero?", dialogMessage());
        press(R.id.butAccept);
        waitFor("the pre-close", () -> server.preCloses().size() == before + 1);
        assertEquals(1, last(server.preCloses()).get("out_of_money").getAsInt());
        waitFor("the message", () -> dashboard.getString(R.string.message_prequadre_ok).equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView list = dashboard.findViewById(R.id.rviPrequadres);
        waitFor("the list", () -> list.getChildCount() == before + 1);
        tap(list, before);
        PrecuadreActivity pre = follow(dashboard, PrecuadreActivity.class);
        PieChart chart = pre.findViewById(R.id.pieChart);
        RecyclerView legend = pre.findViewById(R.id.rviLegend);
        waitFor("the chart", () -> chart.getData() != null && !chart.getData().getDataSet().getEntries().isEmpty());
        waitFor("the legend", () -> legend.getAdapter() != null && legend.getAdapter().getItemCount() > 1);
        RecyclerView rows = pre.findViewById(R.id.rviDocument);
        ((Spinner) pre.findViewById(R.id.spnTypePayment)).setSelection(1);
        waitFor("the payments", () -> rows.getAdapter().getItemCount() == 4);
        ((Spinner) pre.findViewById(R.id.spnTypePayment)).setSelection(2);
        waitFor("the expenses", () -> rows.getAdapter() instanceof com.syravex.tumifood.app.ui.adapter.ExpenseBoxAdapter);
        pre.findViewById(R.id.btnPrint).performClick();
        waitFor("the ticket", () -> server.printedText().contains("PRECUADRE"));
    }

    @Test
    public void cashCloseWaitsForOpenOrdersThenClosesPrintsAndReprints() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        int order = sell(dashboard, 18, true);
        sell(dashboard, 50, false);
        cashFlow(dashboard, R.id.navCashClose);
        dashboard.findViewById(R.id.fabCreatePrequadres).performClick();
        CashCloseActivity blocked = follow(dashboard, CashCloseActivity.class);
        TextView open = blocked.findViewById(R.id.tviCommandsOpen);
        waitFor("the open orders", () -> open.getText().toString().startsWith("Comandas Abiertas: "));
        assertEquals(View.GONE, blocked.findViewById(R.id.tviCashClose).getVisibility());

        call(dashboard, "PUT", "sale-documents/" + order + "/cancel", "{}");
        int before = server.cashCloses().size();
        dashboard.findViewById(R.id.fabCreatePrequadres).performClick();
        CashCloseActivity close = follow(dashboard, CashCloseActivity.class);
        waitFor("the close button", () -> close.findViewById(R.id.tviCashClose).getVisibility() == View.VISIBLE);
        waitFor("the documents", () -> ((RecyclerView) close.findViewById(R.id.rviDocument)).getChildCount() > 0);
        close.findViewById(R.id.tviCashClose).performClick();
        press(R.id.butAccept);
        assertEquals("¿Desea entregar dinero?", dialogMessage());
        press(R.id.butAccept);
        waitFor("the close", () -> server.cashCloses().size() == before + 1);
        assertFalse(server.cashOpen());
        waitFor("the message", () -> "Cierre de caja exitoso".equals(dialogMessage()));
        waitFor("the ticket", () -> server.printedText().contains("CIERRE DE CAJA"));
        assertFalse(new PreferenceHelper().getOpenCashState(close));

        server.printed().clear();
        cashFlow(dashboard, R.id.navCashClose);
        RecyclerView list = dashboard.findViewById(R.id.rviPrequadres);
        waitFor("the list", () -> list.getChildCount() == before + 1);
        tap(list, before);
        CashCloseActivity past = follow(dashboard, CashCloseActivity.class);
        RecyclerView documents = past.findViewById(R.id.rviDocument);
        waitFor("the documents", () -> documents.getChildCount() > 0);
        assertEquals(View.GONE, past.findViewById(R.id.tviCashClose).getVisibility());
        past.findViewById(R.id.btnPrint).performClick();
        waitFor("the copy", () -> server.printedText().contains("CIERRE DE CAJA - COPIA"));
        tap(documents, 0);
        DetailCashCloseActivity detail = follow(past, DetailCashCloseActivity.class);
        assertNotNull(detail);
    }
}
