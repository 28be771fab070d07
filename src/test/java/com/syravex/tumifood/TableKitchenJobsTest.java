package com.syravex.tumifood;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syravex.tumifood.app.ui.activity.CreateSaleFastActivity;
import com.syravex.tumifood.app.ui.activity.DashboardActivity;
import com.syravex.tumifood.app.ui.activity.DetailTableActivity;
import com.syravex.tumifood.app.ui.activity.ShoppingCarActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J19-J23 and J25: tables, a table's order, kitchen tickets, moving and merging tables, the kitchen display. */
public class TableKitchenJobsTest extends JobTestBase {

    @Test
    public void occupiedTablesOpenTheirOrder() {
        DashboardActivity dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        JsonObject order = orderOnTable(dashboard, "M1");
        dashboard.findViewById(R.id.navQuotation).performClick();
        waitFor("the occupied tables", () -> text(dashboard, "M1\nAM") != null);
        System.out.println("SIZE " + ((TextView) dashboard.findViewById(R.id.sizeTable)).getText());
        click(text(dashboard, "M1\nAM"));
        DetailTableActivity detail = follow(dashboard, DetailTableActivity.class);
        waitFor("the order", () -> ((ViewGroup) detail.findViewById(R.id.llaContentFood)).getChildCount() > 0);
        System.out.println("TOTAL " + ((TextView) detail.findViewById(R.id.priceTotal)).getText() + " " + order);
    }

    /** Flow 1 ("AM"): pick the table, add a dish with the employee code, send from the cart; unless the table has an order. */
    private JsonObject orderOnTable(DashboardActivity dashboard, String table) {
        if (orderOf(table) == null) {
            if (!server.cashOpen()) {
                dashboard.findViewById(R.id.navOpenCash).performClick();
                typeInDialog("100");
                ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
                waitFor("the cash desk open", server::cashOpen);
            }
            dashboard.findViewById(R.id.navItem2).performClick();
            dashboard.findViewById(R.id.llaContentTable).performClick();
            String name = "MESA " + table.substring(1);
            waitFor("the table picker", () -> text(dashboard, name) != null);
            click(text(dashboard, name));
            typeInDialog("2");
            ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
            waitFor("the dishes", () -> text(dashboard, "LOMO SALTADO") != null);
            addDish(dashboard, "LOMO SALTADO");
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
            waitFor("the table's order", () -> orderOf(table) != null);
        }
        return orderOf(table);
    }

    /** Taps "+" on a dish of the menu and gives the employee code. */
    private void addDish(DashboardActivity dashboard, String dish) {
        View row = text(dashboard, dish);
        while (row.findViewById(R.id.addQuantity) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.addQuantity).performClick();
        typeInDialog("1234");
        waitFor(dish + " in the cart", () -> !"0".equals(((TextView) dashboard.findViewById(R.id.tviFoodSize)).getText().toString()));
    }

    private static JsonObject orderOf(String table) {
        for (JsonObject d : server.sales()) {
            if (table.equals(d.get("table_code").isJsonNull() ? null : d.get("table_code").getAsString())) {
                for (JsonElement t : server.tables()) {
                    JsonObject o = t.getAsJsonObject();
                    if (table.equals(o.get("table_code").getAsString()) && o.get("flag_free").getAsInt() == 0) {
                        return d;
                    }
                }
            }
        }
        return null;
    }

    private static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        type(dialog.findViewById(R.id.eteObject).getRootView(), R.id.eteObject, text);
        ShadowLooper.idleMainLooper();
    }

    /** The shown view whose text is exactly this, after laying the screen out. */
    private static TextView text(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text);
    }

    private static TextView find(View view, String text) {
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

    /** Clicks the view or its nearest clickable parent, as a finger on it would. */
    private static void click(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
