package com.syravex.tumifood;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.app.ui.activity.CreateSaleFastActivity;
import com.syravex.tumifood.app.ui.activity.DashboardActivity;
import com.syravex.tumifood.app.ui.activity.ShoppingCarActivity;
import com.syravex.tumifood.app.ui.activity.SuccessSaleFastActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J14 charge a sale, J15 customer at checkout, J16 quick sale, J17 retail POS sale, J18 after the sale. */
public class SaleJobsTest extends JobTestBase {
    private DashboardActivity dashboard;

    @Test
    public void chargeABoletaWithCustomerDiscountAndDeposit() {
        ShoppingCarActivity cart = cart(R.id.navDiningRoom, "LOMO SALTADO");
        cart.findViewById(R.id.successShop).performClick();
        Dialog documents = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, documents.findViewById(R.id.llaFactura).getVisibility());
        documents.findViewById(R.id.llaBoleta).performClick();
        Dialog payments = ShadowDialog.getLatestDialog();
        check(payments, "DEPOSITO");
        payments.findViewById(R.id.btnOkSale).performClick();
        CreateSaleFastActivity checkout = follow(cart, CreateSaleFastActivity.class);

        type(root(checkout), R.id.eteDNI, "45678912");
        waitFor("the customer", () -> text(checkout, R.id.eteNameCustomer).equals("MARIA FLORES RAMOS"));
        type(root(checkout), R.id.eteDsctoTotal, "5");
        assertEquals("S/ 30.00", text(checkout, R.id.tviTotalSale));
        amount(checkout, 1, "10");
        amount(checkout, 0, "25");
        assertEquals("5.00", text(checkout, R.id.tviVuelto));
        type(root(checkout), R.id.eteOperationNumber, "op778");
        checkout.findViewById(R.id.tviSuccess).performClick();

        waitFor("the sale", () -> server.sales().size() > 0);
        JsonObject sale = server.sales().get(server.sales().size() - 1);
        System.out.println(sale);
        SuccessSaleFastActivity success = follow(checkout, SuccessSaleFastActivity.class);
        assertNotNull(success);
    }

    private ShoppingCarActivity cart(int navId, String... products) {
        dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        if (!server.cashOpen()) {
            dashboard.findViewById(R.id.navOpenCash).performClick();
            ShadowLooper.idleMainLooper();
            Dialog open = ShadowDialog.getLatestDialog();
            ((EditText) open.findViewById(R.id.eteObject)).setText("100");
            open.findViewById(R.id.butAccept).performClick();
            waitFor("the cash desk", () -> new PreferenceHelper().getOpenCashState(dashboard));
        }
        dashboard.findViewById(navId).performClick();
        ShadowLooper.idleMainLooper();
        for (String name : products) {
            View row = withText(root(dashboard), name);
            while (row.findViewById(R.id.addQuantity) == null) row = (View) row.getParent();
            row.findViewById(R.id.addQuantity).performClick();
            int before = new PreferenceHelper().getUserSession(dashboard).getProductList().size();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eteObject)).setText("1234");
            waitFor(name + " in the cart", () -> new PreferenceHelper().getUserSession(dashboard).getProductList().size() > before);
        }
        dashboard.findViewById(R.id.carFood).performClick();
        return follow(dashboard, ShoppingCarActivity.class);
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void check(Dialog dialog, String paymentType) {
        View row = withText(dialog.getWindow().getDecorView(), paymentType);
        while (row.findViewById(R.id.cboTypePayment) == null) row = (View) row.getParent();
        ((CheckBox) row.findViewById(R.id.cboTypePayment)).setChecked(true);
    }

    private static void amount(Activity checkout, int row, String value) {
        RecyclerView list = checkout.findViewById(R.id.rviTypePayment);
        ((EditText) list.getChildAt(row).findViewById(R.id.eteAmount)).setText(value);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
