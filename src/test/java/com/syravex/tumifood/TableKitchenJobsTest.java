/*
 * Checks the table workflow end to end against the backend: placing an order on a table, adding
 * dishes, printing command and kitchen tickets, moving and merging tables, and the kitchen
 * display's dispatch flags. Each test logs in and builds or reuses a table order through
 * orderOnTable. It then opens the order through openTable and acts on DetailTableActivity or the
 * dashboard. Results are read from the backend's tables, sales, printers and printed jobs, and
 * from views found by exact text after a forced 1080 by 1920 layout. holder and click climb the
 * view tree from a found label to its row or clickable parent.
 */
package com.syravex.tumifood;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.app.ui.activity.CreateSaleFastActivity;
import com.syravex.tumifood.app.ui.activity.DashboardActivity;
import com.syravex.tumifood.app.ui.activity.DetailTableActivity;
import com.syravex.tumifood.app.ui.activity.ShoppingCarActivity;
import com.syravex.tumifood.utils.FoodEntity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.PrinterSink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tables, a table's order, kitchen tickets, moving and merging tables, the kitchen display. */
public class TableKitchenJobsTest extends JobTestBase {

    @Test
    public void occupiedTablesOpenTheirOrder() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        orderOnTable(dashboard, "M1", "LOMO SALTADO");
        DetailTableActivity detail = openTable(dashboard, "M1");
        int occupied = 0;
        for (JsonElement t : server.tables()) {
            // A table counts as occupied when flag_free is 0; if three tables have it, the counter
            // must read 3.
            occupied += t.getAsJsonObject().get("flag_free").getAsInt() == 0 ? 1 : 0;
        }
        assertEquals(String.valueOf(occupied), textOf(dashboard, R.id.sizeTable));
        JsonObject order = orderOf("M1");
        assertEquals("M1", textOf(detail, R.id.nroTable));
        for (JsonElement item : order.getAsJsonArray("items")) {
            assertNotNull(text(detail, item.getAsJsonObject().get("name").getAsString()));
        }
        // The detail screen must list every item name and show the order's amount exactly as the
        // backend gives it.
        assertEquals(order.get("amount").getAsString(), textOf(detail, R.id.priceTotal));
    }

    @Test
    public void addedDishesUpdateTheOrderAndPrintForTheKitchen() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        // orderOnTable reuses an order already on M1, so the item count is taken first and
        // compared after one more dish.
        int before = orderOnTable(dashboard, "M1", "LOMO SALTADO").getAsJsonArray("items").size();
        backToTheMenu(dashboard, openTable(dashboard, "M1"));
        addDish(dashboard, "AJI DE GALLINA");
        // addQuotation sends the cart to the table's existing order and reopens the table's
        // detail.
        dashboard.findViewById(R.id.addQuotation).performClick();
        DetailTableActivity detail = follow(dashboard, DetailTableActivity.class);
        JsonObject order = orderOf("M1");
        assertEquals(before + 1, order.getAsJsonArray("items").size());
        // The kitchen ticket prints asynchronously, and its header names the table and the
        // backend's order number.
        waitFor("the kitchen ticket", () -> server.printedText().contains("AJI DE GALLINA"));
        assertTrue(server.printedText().contains("MESA #M1 Pedido #" + order.get("number").getAsString()));
        waitFor("the new dish on the order", () -> text(detail, "AJI DE GALLINA") != null);
    }

    @Test
    public void anEmptyAddIsRefusedAndBackSendsNothing() throws Exception {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        int before = orderOnTable(dashboard, "M1", "LOMO SALTADO").getAsJsonArray("items").size();
        backToTheMenu(dashboard, openTable(dashboard, "M1"));
        dashboard.findViewById(R.id.addQuotation).performClick();
        // An empty cart is refused with a toast; after a dish is added, back returns to the table
        // without sending it, so the item count is unchanged.
        assertEquals(dashboard.getString(R.string.message_no_food_car), ShadowToast.getTextOfLatestToast());
        addDish(dashboard, "AJI DE GALLINA");
        dashboard.findViewById(R.id.btnBack).performClick();
        follow(dashboard, DetailTableActivity.class);
        assertEquals(before, orderOf("M1").getAsJsonArray("items").size());
    }

    @Test
    public void commandAndKitchenTicketsPrintByHand() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        String kitchen = "(Comanda) MESA #M1 Pedido #" + orderOnTable(dashboard, "M1", "LOMO SALTADO").get("number").getAsString();
        DetailTableActivity detail = openTable(dashboard, "M1");
        // The command ticket names the table and lists the ordered dish.
        detail.findViewById(R.id.printCookTicket).performClick();
        waitFor("the command ticket", () -> server.printedText().contains("MESA #M1"));
        assertTrue(server.printedText().contains("LOMO SALTADO"));
        // Clearing between prints lets each wait see only the newest jobs.
        server.clearPrinted();
        detail.findViewById(R.id.printCocinaTicket).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the latest batch", () -> server.printedText().contains(kitchen));
        server.clearPrinted();
        detail.findViewById(R.id.printCocinaTicket).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the whole order", () -> server.printedText().contains(kitchen + " - COPIA"));
        assertTrue(server.printedText().contains("LOMO SALTADO"));
        assertTrue(detail.isFinishing());
    }

    /** A dish ordered twice plus a side: each command ticket shows the dish's one merged quantity and no side. */
    @Test
    public void theCommandTicketPrintsTheSameMergedDishesEachTimeWithoutSides() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        orderOnTable(dashboard, "M1", "LOMO SALTADO");
        backToTheMenu(dashboard, openTable(dashboard, "M1"));
        addDish(dashboard, "LOMO SALTADO");
        addDish(dashboard, "PORCION DE ARROZ");
        // The cart lives on the stored session's product list, so two entries mean both dishes are
        // queued.
        waitFor("both in the cart", () -> new PreferenceHelper().getUserSession(dashboard).getProductList().size() == 2);
        dashboard.findViewById(R.id.addQuotation).performClick();
        DetailTableActivity detail = follow(dashboard, DetailTableActivity.class);
        // The automatic kitchen ticket and the side on screen are awaited before clearing, so the
        // two manual jobs land at indices 0 and 1.
        settle("the kitchen ticket", () -> server.printedText().contains("PORCION DE ARROZ") && text(detail, "PORCION DE ARROZ") != null);
        server.clearPrinted();
        detail.findViewById(R.id.printCookTicket).performClick();
        // A job counts as complete once its text holds the total line.
        waitFor("the command ticket", () -> printedJob(0).contains("Total"));
        detail.findViewById(R.id.printCookTicket).performClick();
        waitFor("the command ticket again", () -> printedJob(1).contains("Total"));
        String first = printedJob(0), second = printedJob(1);
        assertFalse(first, first.contains("PORCION DE ARROZ"));
        // Comparing whole lines checks that the quantity is the same in both prints; the failure
        // message shows the second ticket.
        assertEquals(second, lineWith(first, "LOMO SALTADO"), lineWith(second, "LOMO SALTADO"));
    }

    @Test
    public void noPrintableItemsOrNoMainPrinterShowTheirMessages() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        // M6 holds only a side, and printing its command ticket shows the no-printable-products
        // toast.
        orderOnTable(dashboard, "M6", "PORCION DE ARROZ");
        openTable(dashboard, "M6").findViewById(R.id.printCookTicket).performClick();
        assertEquals(dashboard.getString(R.string.message_no_product_printer), ShadowToast.getTextOfLatestToast());

        orderOnTable(dashboard, "M1", "LOMO SALTADO");
        dashboard.findViewById(R.id.navSetting).performClick();
        // With the first printer no longer marked main, printing asks for a printer to be set up.
        switchMainPrinter(dashboard, 0);
        try {
            openTable(dashboard, "M1").findViewById(R.id.printCookTicket).performClick();
            assertEquals(dashboard.getString(R.string.printer_setup), ShadowToast.getTextOfLatestToast());
        } finally {
            // The finally block marks the printer as main again, so later tests can still print.
            dashboard.findViewById(R.id.navSetting).performClick();
            switchMainPrinter(dashboard, 1);
        }
    }

    @Test
    public void aWaiterMovesTheOrderToAFreeTable() {
        // The admin places the order, and a waiter then moves it.
        JsonObject order = orderOnTable(loginToDashboard(ADMIN, ADMIN_PASSWORD), "M4", "LOMO SALTADO");
        DashboardActivity dashboard = loginToDashboard(WAITER, WAITER_PASSWORD);
        DetailTableActivity detail = openTable(dashboard, "M4");
        detail.findViewById(R.id.iviChgTable).performClick();
        waitFor("the tables", () -> text(detail, "MESA 5") != null);
        // Choosing the table the order is already on is refused with an error toast.
        click(text(detail, "MESA 4"));
        assertEquals(detail.getString(R.string.message_select_error), ShadowToast.getTextOfLatestToast());
        click(text(detail, "MESA 5"));
        // The move waits for a code typed in a dialog, so the order stays on M4 until then.
        assertNotNull(orderOf("M4"));
        typeInDialog("5678");
        waitFor("the order on the new table", () -> orderOf("M5") != null);
        // The same sale id now sits on M5, and M4 is free.
        assertEquals(order.get("id"), orderOf("M5").get("id"));
        assertNull(orderOf("M4"));
        waitFor("the screen to close", detail::isFinishing);

        // Opening M4 from the list that still shows it makes the detail screen close itself with
        // the no-orders toast.
        click(text(dashboard, "M4\nAM"));
        DetailTableActivity moved = follow(dashboard, DetailTableActivity.class);
        waitFor("the screen to close", moved::isFinishing);
        assertEquals(moved.getString(R.string.message_no_orders), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mergedTablesAreGroupedAtTheBackend() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        orderOnTable(dashboard, "M2", "LOMO SALTADO");
        DetailTableActivity detail = openTable(dashboard, "M2");
        detail.findViewById(R.id.iviMergeTable).performClick();
        // Confirming before any table is chosen is refused.
        detail.findViewById(R.id.btnSelectTables).performClick();
        assertEquals(detail.getString(R.string.message_group_select), ShadowToast.getTextOfLatestToast());
        waitFor("the tables", () -> text(detail, "MESA 3") != null);
        click(text(detail, "MESA 3"));
        detail.findViewById(R.id.btnSelectTables).performClick();
        // The backend records the merge on M2's sale as grouped_tables, a JSON array of table
        // codes.
        waitFor("the group", () -> orderOf("M2").has("grouped_tables"));
        assertEquals("[\"M3\"]", orderOf("M2").get("grouped_tables").toString());

        dashboard.findViewById(R.id.navQuotation).performClick();
        waitFor("the grouped table", () -> text(dashboard, "M3\nAM") != null);
        // The grouped table is still listed as occupied, but tapping it names its main table
        // instead of opening it.
        click(text(dashboard, "M3\nAM"));
        assertEquals("Esta mesa está agrupada con la mesa M2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theKitchenMarksADishDispatchedThenRemovesIt() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        JsonObject dish = null;
        // Keeps the last item whose flag_dispatch is 0; dish is replaced only by such items.
        for (JsonElement e : orderOnTable(dashboard, "M1", "LOMO SALTADO").getAsJsonArray("items")) {
            dish = e.getAsJsonObject().get("flag_dispatch").getAsInt() == 0 ? e.getAsJsonObject() : dish;
        }
        int id = dish.get("id").getAsInt();
        dashboard.findViewById(R.id.navCookRoom).performClick();
        waitFor("the kitchen's orders", () -> shownDispatch(dashboard, id) == 0);
        // A long press on the dish's row sets its flag to 1 at the backend.
        dishRow(dashboard, id).performLongClick();
        waitFor("the dish dispatched", () -> dispatch(id) == 1);
        // Six seconds of looper time pass before the display's next read must show flag 1.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        waitFor("the next read", () -> shownDispatch(dashboard, id) == 1);

        // A swipe opens a confirmation; accepting sets flag 2, and after the next read the row is
        // gone, so shownDispatch gives -1.
        swipe(dishRow(dashboard, id));
        ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
        waitFor("the dish removed", () -> dispatch(id) == 2);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        waitFor("the next read", () -> shownDispatch(dashboard, id) == -1);
    }

    /** Flow 1 ("AM"): pick the table, add a dish with the employee code, send from the cart; unless the table has an order. */
    private JsonObject orderOnTable(DashboardActivity dashboard, String table, String dish) {
        if (orderOf(table) == null) {
            // A sale needs an open cash desk, opened by typing 100 in its dialog.
            if (!server.cashOpen()) {
                dashboard.findViewById(R.id.navOpenCash).performClick();
                typeInDialog("100");
                ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
                waitFor("the cash desk open", server::cashOpen);
            }
            dashboard.findViewById(R.id.navItem2).performClick();
            dashboard.findViewById(R.id.llaContentTable).performClick();
            // The picker names tables MESA plus the number, so M4 becomes MESA 4.
            String name = "MESA " + table.substring(1);
            waitFor("the table picker", () -> text(dashboard, name) != null);
            click(text(dashboard, name));
            // After the table's dialog, the cart is checked out with the employee code, a document
            // choice and the generic customer.
            typeInDialog("2");
            ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
            addDish(dashboard, dish);
            dashboard.findViewById(R.id.carFood).performClick();
            ShoppingCarActivity cart = follow(dashboard, ShoppingCarActivity.class);
            cart.findViewById(R.id.successShop).performClick();
            typeInDialog("1234");
            waitFor("the document choice", () -> ShadowDialog.getLatestDialog().findViewById(R.id.llaNtv) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.llaNtv).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnOkSale).performClick();
            CreateSaleFastActivity sale = follow(cart, CreateSaleFastActivity.class);
            sale.findViewById(R.id.btnCustomerGeneric).performClick();
            sale.findViewById(R.id.tviSuccess).performClick();
            // The flow ends once the backend shows the table occupied with a sale.
            waitFor("the table's order", () -> orderOf(table) != null);
        }
        return orderOf(table);
    }

    /** Taps "+" on a dish of the menu, or of the search list when its page isn't open, and gives the employee code. */
    private void addDish(DashboardActivity dashboard, String dish) {
        // The menu counts as loaded when LOMO SALTADO is shown; a dish not on the open page is
        // reached through the search list.
        waitFor("the menu", () -> text(dashboard, "LOMO SALTADO") != null);
        if (text(dashboard, dish) == null) {
            dashboard.findViewById(R.id.iviSearch).performClick();
            waitFor(dish + " in the search list", () -> text(dashboard, dish) != null);
        }
        // holder climbs from the dish's label to the row that holds its add button.
        holder(text(dashboard, dish), R.id.addQuantity).findViewById(R.id.addQuantity).performClick();
        typeInDialog("1234");
        // The cart badge leaving 0 confirms an add but does not check the exact count.
        waitFor(dish + " in the cart", () -> !"0".equals(((TextView) dashboard.findViewById(R.id.tviFoodSize)).getText().toString()));
    }

    private DetailTableActivity openTable(DashboardActivity dashboard, String table) {
        dashboard.findViewById(R.id.navQuotation).performClick();
        // An occupied table is labelled with its code and AM on two lines, so the exact text is
        // built the same way.
        waitFor("the occupied tables", () -> text(dashboard, table + "\nAM") != null);
        click(text(dashboard, table + "\nAM"));
        DetailTableActivity detail = follow(dashboard, DetailTableActivity.class);
        // The order counts as loaded once its food container has a child.
        waitFor("the order", () -> ((ViewGroup) detail.findViewById(R.id.llaContentFood)).getChildCount() > 0);
        return detail;
    }

    /** goCar: the table screen closes and the dashboard comes back with the menu in add mode. */
    private void backToTheMenu(DashboardActivity dashboard, DetailTableActivity detail) {
        detail.findViewById(R.id.goCar).performClick();
        assertTrue(detail.isFinishing());
        // Robolectric does not drive the dashboard's lifecycle when the detail screen finishes, so
        // the test resumes it itself.
        resume(dashboard);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.footerFoods).getVisibility());
    }

    /** Unchecks or checks the first printer's "main" box in the settings list. */
    private void switchMainPrinter(DashboardActivity dashboard, int main) {
        waitFor("the printers", () -> text(dashboard, "CAJA") != null);
        holder(text(dashboard, "CAJA"), R.id.cbPrinterMain).findViewById(R.id.cbPrinterMain).performClick();
        // The backend's first printer must reach the given main_printer value, 0 or 1.
        waitFor("the printer saved", () -> server.printers().get(0).get("main_printer").getAsInt() == main);
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the printer's job number k since the last clear, empty until it arrives. */
    private static String printedJob(int k) {
        List<byte[]> jobs = server.printed();
        // PrinterSink.text turns a job's raw bytes into text; an index not yet printed gives an
        // empty string, so contains checks fail until the job arrives.
        return jobs.size() > k ? PrinterSink.text(jobs.get(k)) : "";
    }

    /**
     * Returns the first line containing part, or null, so two tickets that both lack it compare as
     * equal.
     */
    private static String lineWith(String ticket, String part) {
        for (String line : ticket.split("\n")) {
            if (line.contains(part)) {
                return line;
            }
        }
        return null;
    }

    /** The kitchen's row of one of table M1's dishes, or null. */
    private static View dishRow(DashboardActivity dashboard, int id) {
        // Finds M1's card in the kitchen list by its label, climbs to the holder of its dish list,
        // then matches each row's FoodEntity tag by id.
        View table = find(laidOut(dashboard).findViewById(R.id.rviCooking), "M1");
        ViewGroup dishes = table == null ? null : holder(table, R.id.rviFoods).findViewById(R.id.rviFoods);
        for (int i = 0; dishes != null && i < dishes.getChildCount(); i++) {
            if (((FoodEntity) dishes.getChildAt(i).getTag()).getId() == id) {
                return dishes.getChildAt(i);
            }
        }
        return null;
    }

    /** The dispatch flag of the dish as the kitchen shows it, -1 when it isn't shown. */
    private static int shownDispatch(DashboardActivity dashboard, int id) {
        View row = dishRow(dashboard, id);
        return row == null ? -1 : ((FoodEntity) row.getTag()).getFlag_dispatch();
    }

    /**
     * Scans every sale's items at the backend; -1 means no item has that id.
     */
    private static int dispatch(int itemId) {
        for (JsonObject d : server.sales()) {
            for (JsonElement e : d.getAsJsonArray("items")) {
                if (e.getAsJsonObject().get("id").getAsInt() == itemId) {
                    return e.getAsJsonObject().get("flag_dispatch").getAsInt();
                }
            }
        }
        return -1;
    }

    /** A finger drawn across the row, left to right. */
    private static void swipe(View row) {
        // Events go to the RecyclerView that is the row's parent; ten moves of 100 px take x from
        // 5 to 1005 within 110 ms at the row's mid height.
        RecyclerView list = (RecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 5 + i * 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 1005, y, 0));
        // One second of looper time lets the swipe finish and its dialog open.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The order that occupies the table at the backend, or null. */
    private static JsonObject orderOf(String table) {
        for (JsonElement t : server.tables()) {
            // Only tables with flag_free 0 are matched to a sale, by comparing the JSON form of
            // table_code, so a quoted string such as "M1" matches and a numeric or null code never
            // does.
            if (table.equals(t.getAsJsonObject().get("table_code").getAsString()) && t.getAsJsonObject().get("flag_free").getAsInt() == 0) {
                for (JsonObject d : server.sales()) {
                    if (d.get("table_code").toString().equals("\"" + table + "\"")) {
                        return d;
                    }
                }
            }
        }
        return null;
    }

    private static void typeInDialog(String text) {
        // The latest dialog must be showing and hold the eteObject field, so a closed earlier
        // dialog is never typed into.
        waitFor("a dialog asking for a number", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.eteObject) != null);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.eteObject)).setText(text);
        // Idling lets whatever reacts to the typed text run before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** The shown view whose text is exactly this, after laying the screen out. */
    private static TextView text(Activity activity, String text) {
        return find(laidOut(activity), text);
    }

    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Forces measure and layout on a 1080 by 1920 screen, so lists create their rows and
        // positions such as a row's top are set before searching.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static TextView find(View view, String text) {
        // Only a shown TextView whose whole text equals the string matches; the search is depth
        // first and returns the first hit.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view or the nearest parent holding the view with this id. */
    private static View holder(View view, int id) {
        // findViewById also checks the view itself; with no match the climb passes the root and
        // ends in an exception.
        while (view.findViewById(id) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Clicks the view or its nearest clickable parent, as a finger on it would. */
    private static void click(View view) {
        // Climbs to the first view with a click listener, then idles the looper so work posted by
        // the click runs.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
