/*
 * Runs sales end to end under Robolectric: fill a cart from the dashboard, pick a document type
 * and payment types, enter the customer and amounts at checkout, and check both the sale the test
 * server stored and the success screen and printed output. The fill and cart helpers log in,
 * record the server's sale count in salesBefore and open the cash desk if the server says it is
 * closed. A new sale is then detected by that count growing. Checkout validation, customer lookup
 * and registration, the retail POS screen, service charges and Bluetooth printing are covered by
 * their own tests.
 */
package com.syravex.tumifood;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.project.posandroid.data.entity.Printer;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.app.ui.activity.CreateCustomerActivity;
import com.syravex.tumifood.app.ui.activity.CreateSaleFastActivity;
import com.syravex.tumifood.app.ui.activity.DashboardActivity;
import com.syravex.tumifood.app.ui.activity.ShoppingCarActivity;
import com.syravex.tumifood.app.ui.activity.SuccessSaleFastActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Charging a sale, the customer at checkout, the quick sale, the retail POS sale, and what follows the sale. */
public class SaleJobsTest extends JobTestBase {
    /**
     * Bluetooth address given to the fake bonded device and to the main printer in the Bluetooth
     * test.
     */
    private static final String MAC = "00:11:22:33:AA:BB";
    /**
     * Set by fill or by the POS test; reopenCart clicks the cart button on it.
     */
    private DashboardActivity dashboard;
    /**
     * Server sale count before the test's sale, so server.sales().size() > salesBefore means a new
     * sale arrived.
     */
    private int salesBefore;
    /**
     * Root view of the SalePOSFragment, set only by the retail POS test and used by search.
     */
    private View pos;

    /**
     * A boleta for one LOMO SALTADO at 35, with a customer found by DNI, a 5 discount and a split
     * payment. It checks the stored sale, the success screen and the printed receipt with its hash
     * and QR.
     */
    @Test
    public void chargeABoletaWithCustomerDiscountAndDeposit() {
        CreateSaleFastActivity checkout = checkout(cart(R.id.navDiningRoom, "LOMO SALTADO"), R.id.llaBoleta, "DEPOSITO");
        type(checkout, R.id.eteDNI, "45678912");
        waitFor("the customer", () -> text(checkout, R.id.eteNameCustomer).equals("MARIA FLORES RAMOS"));
        type(checkout, R.id.eteDsctoTotal, "5");
        // 35 − 5 = 30.00.
        assertEquals("S/30.00", text(checkout, R.id.tviTotalSale));
        // Row 1 is the deposit line set to 10 and row 0 takes 20, so 20 + 10 covers 30 exactly and
        // the change is 0.00.
        amount(checkout, 1, "10");
        amount(checkout, 0, "20");
        assertEquals("0.00", text(checkout, R.id.tviVuelto));
        type(checkout, R.id.eteOperationNumber, "op778");
        click(checkout, R.id.tviSuccess);

        waitFor("the sale", () -> server.sales().size() > salesBefore);
        JsonObject sale = lastSale();
        assertEquals("BLT", sale.get("type_document_code").getAsString());
        assertEquals("B001", sale.get("serie").getAsString());
        assertEquals("30.00", sale.get("amount").getAsString());
        assertEquals(5.0, sale.get("discount").getAsDouble(), 0.001);
        assertEquals("LOMO SALTADO", sale.getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString());
        JsonObject client = sale.getAsJsonArray("data_client").get(0).getAsJsonObject();
        assertEquals("45678912", client.get("dni").getAsString());
        assertEquals("20.0", client.getAsJsonArray("payments").get(0).getAsJsonObject().get("amount").getAsString());
        // The typed operation number "op778" is stored upper-cased behind a prefix.
        assertEquals("BCP: OP778", client.getAsJsonArray("payments").get(1).getAsJsonObject().get("operationNumber").getAsString());
        SuccessSaleFastActivity success = follow(checkout, SuccessSaleFastActivity.class);
        assertEquals("S/ 30.00", text(success, R.id.tviTotalPayment));
        assertEquals(View.VISIBLE, success.findViewById(R.id.llaDscto).getVisibility());
        waitFor("the receipt", () -> server.printedText().contains("HASH: "));
        // The receipt's QR is checked only after four seconds of main-looper time, and must begin
        // with the new sale's id.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor("the receipt's QR", () -> String.valueOf(printedQr()).startsWith("sale_id=" + sale.get("id").getAsString() + "&"));
        assertTrue(server.printedText().contains("HASH: " + sale.get("hash").getAsString()));
    }

    /** With cash already covering the sale, the last non-cash amount edited is cut by what the non-cash amounts exceed. */
    @Test
    public void nonCashAmountsOverTheTotalAreCutByTheExcess() {
        // Row 0 gets 35 and already covers the 35 total. VISA then gets 20 and DEPOSITO 20, 40 in
        // non-cash, 5 over the total, so the last one edited is cut to 20 − 5 = 15.0. The change,
        // 35 + 20 + 15 − 35, is 35.00.
        CreateSaleFastActivity checkout = checkout(cart(R.id.navDiningRoom, "LOMO SALTADO"), R.id.llaNtv, "VISA", "DEPOSITO");
        click(checkout, R.id.btnCustomerGeneric);
        amount(checkout, 0, "35");
        amount(checkout, 1, "20");
        amount(checkout, 2, "20");
        RecyclerView rows = checkout.findViewById(R.id.rviTypePayment);
        ShadowLooper.idleMainLooper();
        assertEquals("15.0", ((EditText) rows.getChildAt(2).findViewById(R.id.eteAmount)).getText().toString());
        assertEquals("35.00", text(checkout, R.id.tviVuelto));
        type(checkout, R.id.eteOperationNumber, "op778");
        click(checkout, R.id.tviSuccess);
        waitFor("the sale", () -> server.sales().size() > salesBefore);
        JsonArray paid = lastSale().getAsJsonArray("data_client").get(0).getAsJsonObject().getAsJsonArray("payments");
        assertEquals("20.0", paid.get(1).getAsJsonObject().get("amount").getAsString());
        assertEquals("15.0", paid.get(2).getAsJsonObject().get("amount").getAsString());
    }

    @Test
    public void checkoutRefusesWhatTheCodeChecks() {
        // A 7-digit RUC is refused with a field error.
        CreateSaleFastActivity factura = checkout(cart(R.id.navDiningRoom, "LOMO SALTADO"), R.id.llaFactura);
        type(factura, R.id.eteRUC, "2060123");
        click(factura, R.id.tviSuccess);
        assertEquals("Ingrese el número de documento", error(factura, R.id.eteRUC));

        // Row 1 (deposit) 10 and row 0 25 reach the total, but a deposit with no operation number
        // is refused first. After adding the number, row 0 at 5 leaves 15 of 35 unpaid and gives
        // the payment error.
        CreateSaleFastActivity boleta = checkout(reopenCart(), R.id.llaBoleta, "DEPOSITO");
        click(boleta, R.id.btnCustomerGeneric);
        amount(boleta, 1, "10");
        amount(boleta, 0, "25");
        click(boleta, R.id.tviSuccess);
        assertEquals("Debe ingresar el número de operación", dialogMessage());
        type(boleta, R.id.eteOperationNumber, "778");
        amount(boleta, 0, "5");
        click(boleta, R.id.tviSuccess);
        assertEquals(boleta.getString(R.string.message_payment_error), dialogMessage());

        // A nota de venta with no customer at all is refused. Because each attempt above was
        // refused, the server's sale count is unchanged.
        CreateSaleFastActivity nota = checkout(reopenCart(), R.id.llaNtv);
        click(nota, R.id.tviSuccess);
        assertEquals(nota.getString(R.string.message_no_customer), dialogMessage());
        assertEquals(salesBefore, server.sales().size());
    }

    @Test
    public void registerACustomerFromTheCheckout() {
        // A DNI that the registry knows but the store does not shows the register button. The form
        // is started from the checkout's result intent and prefilled with the first name.
        CreateSaleFastActivity checkout = checkout(cart(R.id.navDiningRoom, "AJI DE GALLINA"), R.id.llaNtv);
        type(checkout, R.id.eteDNI, "70112233");
        waitFor("the registry's name", () -> checkout.findViewById(R.id.btnRegister).getVisibility() == View.VISIBLE
                && text(checkout, R.id.eteNameCustomer).equals("JORGE MENDOZA SALAS"));
        click(checkout, R.id.btnRegister);
        Intent form = shadowOf(checkout).getNextStartedActivityForResult().intent;
        CreateCustomerActivity create = start(CreateCustomerActivity.class, form);
        assertEquals("JORGE", text(create, R.id.eteName));
        type(create, R.id.eteDireccion, "");
        // The form checks the empty address, then the 7-digit DNI, then the empty name, each with
        // its own field error, before saving.
        click(create, R.id.createCustomer);
        assertEquals("Ingrese su dirección", error(create, R.id.eteDireccion));
        type(create, R.id.eteDireccion, "AV. AREQUIPA 900");
        type(create, R.id.eteDNI, "7011223");
        click(create, R.id.createCustomer);
        assertEquals(create.getString(R.string.enter_dni), error(create, R.id.eteDNI));
        type(create, R.id.eteDNI, "70112233");
        type(create, R.id.eteName, "");
        click(create, R.id.createCustomer);
        assertEquals(create.getString(R.string.enter_name), error(create, R.id.eteName));
        type(create, R.id.eteName, "Jorge");
        click(create, R.id.createCustomer);

        waitFor("the customer saved", () -> create.isFinishing());
        JsonObject saved = server.customers().get(server.customers().size() - 1);
        assertEquals("70112233", saved.get("dni").getAsString());
        assertEquals("AV. AREQUIPA 900", saved.get("address").getAsString());
        // The form's result is handed back to the checkout by hand, which hides the register
        // button and keeps the name. The sale then carries the new customer's id.
        shadowOf(checkout).receiveResult(form, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        assertEquals(View.GONE, checkout.findViewById(R.id.btnRegister).getVisibility());
        assertEquals("JORGE MENDOZA SALAS", text(checkout, R.id.eteNameCustomer));
        click(checkout, R.id.tviSuccess);
        waitFor("the sale", () -> server.sales().size() > salesBefore);
        assertEquals(saved.get("id").getAsString(), lastSale().get("customer_id").getAsString());
    }

    @Test
    public void quickSaleUsesTheGenericCustomerAndThePaymentChosen() {
        // Quick-sale mode shows a payment spinner on the dashboard; index 2 shows up in the sale
        // as payment type id 3.
        fill(R.id.navSaleFast, "AJI DE GALLINA");
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.llaTypePayment).getVisibility());
        ((Spinner) dashboard.findViewById(R.id.spnTypePayment)).setSelection(2);
        ShoppingCarActivity cart = reopenCart();
        click(cart, R.id.successShop);
        SuccessSaleFastActivity success = follow(cart, SuccessSaleFastActivity.class);
        JsonObject sale = lastSale();
        assertEquals("NVT", sale.get("type_document_code").getAsString());
        assertEquals("1", sale.get("customer_id").getAsString());
        assertEquals("28.00", sale.get("amount").getAsString());
        JsonObject paid = sale.getAsJsonArray("data_client").get(0).getAsJsonObject().getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals("3", paid.get("salTypePaymentsId").getAsString());
        assertEquals("28.0", paid.get("amount").getAsString());
        // 23.73 + 4.27 = 28.00, so the tax is taken out of the 28.00 price rather than added to
        // it.
        assertEquals("23.73", sale.get("subtotal").getAsString());
        assertEquals("4.27", sale.get("taxes").getAsString());
        assertEquals("S/ 28.00", text(success, R.id.tviTotalPayment));
        waitFor("the receipt", () -> server.printedText().matches("(?s).*Total\\s+S/\\s*28\\.00.*"));

        // After 60 s of main-looper time the success screen has finished on its own and the stored
        // cart is empty.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(success.isFinishing());
        assertEquals(0, new PreferenceHelper().getUserSession(success).getProductList().size());
    }

    @Test
    @Config(qualifiers = "w1024dp-h2000dp")
    public void retailPosSaleOnCredit() {
        dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        salesBefore = server.sales().size();
        click(dashboard, R.id.navSalePOS);
        ShadowLooper.idleMainLooper();
        pos = dashboard.getSupportFragmentManager().findFragmentByTag("SalePOSFragment").requireView();
        waitFor("the categories", () -> withText(root(dashboard), "BEBIDAS") != null && withText(root(dashboard), "LOMO SALTADO") != null);
        search("ZZZ");
        waitFor("no match", () -> "No existen coincidencias".equals(ShadowToast.getTextOfLatestToast()));
        search("SALTADO");
        RecyclerView lines = pos.findViewById(R.id.rviProductSearchSelect);
        waitFor("the one match added", () -> lines.getAdapter().getItemCount() == 1);
        rowOf(root(dashboard), "BEBIDAS", R.id.rlaContent).performClick();
        ShadowLooper.idleMainLooper();
        rowOf(root(dashboard), "CHICHA MORADA", R.id.rlaContent).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, lines.getAdapter().getItemCount());
        type(lines.getChildAt(1), R.id.eteQuantity, "20");
        assertEquals("TOTAL: S/ 712.0", "" + ((TextView) pos.findViewById(R.id.tviTotal)).getText());
        click(pos, R.id.tviTypeDocument);
        click(pos, R.id.rbuBoleta);
        click(pos, R.id.tviConfirm);
        CreateSaleFastActivity boleta = follow(dashboard, CreateSaleFastActivity.class);
        // On a POS boleta the generic-customer button is hidden, so an empty DNI is refused.
        assertEquals(View.GONE, boleta.findViewById(R.id.btnCustomerGeneric).getVisibility());
        click(boleta, R.id.tviSuccess);
        assertEquals("Introduzca el número de DNI", error(boleta, R.id.eteDNI));

        // Back on the POS screen the dish line's quantity is cleared, and the drink line (child 0)
        // is set to quantity 2 with discount 1, giving 57.0.
        type(lines.getChildAt(1), R.id.eteQuantity, "");
        type(lines.getChildAt(0), R.id.eteQuantity, "2");
        type(lines.getChildAt(0), R.id.eteDiscount, "1");
        assertEquals("TOTAL: S/ 57.0", "" + ((TextView) pos.findViewById(R.id.tviTotal)).getText());
        click(pos, R.id.tviTypeDocument);
        click(pos, R.id.rbuCredit);
        click(pos, R.id.tviConfirm);
        CreateSaleFastActivity credit = follow(dashboard, CreateSaleFastActivity.class);
        assertEquals("VENTA CREDITO", text(credit, R.id.tviTypeDocument).trim());
        click(credit, R.id.btnCustomerGeneric);
        click(credit, R.id.tviSuccess);
        waitFor("the sale", () -> server.sales().size() > salesBefore);
        JsonObject sale = lastSale();
        // The credit sale is stored as CDT, with the drink as its first item at quantity 2.
        assertEquals("CDT", sale.get("type_document_code").getAsString());
        assertEquals("57.00", sale.get("amount").getAsString());
        assertEquals(2, sale.getAsJsonArray("items").size());
        JsonObject chicha = sale.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("CHICHA MORADA", chicha.get("name").getAsString());
        assertEquals(2.0, chicha.get("quantity").getAsDouble(), 0.001);
        follow(credit, SuccessSaleFastActivity.class);
    }

    @Test
    public void afterTheSaleReceiptKitchenTicketEmailAndNewSale() {
        // Paying 50 in cash for 35 leaves 15.00 in change.
        CreateSaleFastActivity checkout = checkout(cart(R.id.navDiningRoom, "LOMO SALTADO"), R.id.llaNtv);
        click(checkout, R.id.btnCustomerGeneric);
        amount(checkout, 0, "50");
        click(checkout, R.id.tviSuccess);
        SuccessSaleFastActivity success = follow(checkout, SuccessSaleFastActivity.class);
        assertEquals("S/15.00", text(success, R.id.tviVuelto));
        // A sale number 12, for example, prints as "N001 - 00000012" on the receipt and as "Pedido
        // #12" on the kitchen ticket, hence the padding and the parseInt below.
        String number = String.format("%08d", lastSale().get("number").getAsInt());
        waitFor("the receipt", () -> server.printedText().matches("(?s).*NOTA DE VENTA\\s.*N001 - " + number + ".*"));
        // The kitchen ticket is checked only after four seconds of main-looper time.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        waitFor("the kitchen ticket", () -> server.printedText().contains("Pedido #" + Integer.parseInt(number)));
        click(success, R.id.btnPrint);
        waitFor("the copy", () -> server.printedText().matches("(?s).*NOTA DE VENTA - COPIA.*N001 - " + number + ".*"));

        click(success, R.id.butSend);
        AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
        // The address field of the e-mail dialog carries the tviMessage id from the
        // com.syravex.tumistylish R class, not this app's R.
        EditText address = mail.findViewById(com.syravex.tumistylish.R.id.tviMessage);
        address.setText("ana@correo.pe");
        mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the e-mail", () -> server.outbox().size() > 0);
        JsonObject mailed = server.outbox().get(server.outbox().size() - 1);
        assertEquals("ana@correo.pe", mailed.get("to").getAsString());
        assertEquals(lastSale().get("id").getAsInt(), mailed.get("saleId").getAsInt());
        waitFor("its toast", () -> success.getString(R.string.email_send).equals(ShadowToast.getTextOfLatestToast()));

        // Starting a new sale finishes the success screen and empties the stored cart.
        click(success, R.id.btnNewSale);
        assertTrue(success.isFinishing());
        assertEquals(0, new PreferenceHelper().getUserSession(success).getProductList().size());
    }

    @Test
    public void checkoutFindsCustomersByNamePhoneRucAndCe() {
        CreateSaleFastActivity checkout = checkout(cart(R.id.navDiningRoom, "LOMO SALTADO"), R.id.llaNtv);
        // A name search is triggered by Enter and fills the DNI of the match. A phone search after
        // clearing the DNI finds the same customer.
        type(checkout, R.id.eteNameCustomer, "maria");
        enter(checkout, R.id.eteNameCustomer);
        waitFor("the customer by name", () -> text(checkout, R.id.eteDNI).equals("45678912"));
        assertEquals("MARIA FLORES RAMOS", text(checkout, R.id.eteNameCustomer));
        type(checkout, R.id.eteDNI, "");
        type(checkout, R.id.etePhone, "987654321");
        enter(checkout, R.id.etePhone);
        waitFor("the customer by phone", () -> text(checkout, R.id.eteNameCustomer).equals("MARIA FLORES RAMOS"));
        // Each press of btnRightID switches the document type. The first shows the RUC field, and
        // an 11-digit RUC known only to the registry brings up the register button. The second
        // shows the etePP field, searched with its own icon, and a stored customer there brings up
        // the update button.
        click(checkout, R.id.btnRightID);
        type(checkout, R.id.eteRUC, "20601234567");
        waitFor("the RUC registry", () -> text(checkout, R.id.eteNameCustomer).equals("ANDINA")
                && checkout.findViewById(R.id.btnRegister).getVisibility() == View.VISIBLE);
        click(checkout, R.id.btnRightID);
        type(checkout, R.id.etePP, "45678912");
        click(checkout, R.id.iviSearchPP);
        waitFor("the customer by CE", () -> text(checkout, R.id.eteNameCustomer).equals("MARIA FLORES RAMOS")
                && checkout.findViewById(R.id.btnUpdate).getVisibility() == View.VISIBLE);
    }

    @Test
    public void serviceChargeIsAddedToTheTotalAndStored() {
        // The percent is set back in finally even if building the cart fails. The checkout still
        // shows 10%, so the percent in use was taken while the cart was built.
        server.setServicePercent("10");
        ShoppingCarActivity cart;
        try {
            cart = cart(R.id.navDiningRoom, "LOMO SALTADO");
        } finally {
            server.setServicePercent("0.0");
        }
        CreateSaleFastActivity checkout = checkout(cart, R.id.llaNtv);
        assertEquals("OTROS CARGOS(SERVICIOS - 10.0 %)", text(checkout, R.id.tviServicePercent));
        // 35 × 10% = 3.50 in service, so the total is 38.50.
        assertEquals("S/38.50", text(checkout, R.id.tviTotalSale));
        click(checkout, R.id.btnCustomerGeneric);
        click(checkout, R.id.tviSuccess);
        waitFor("the sale", () -> server.sales().size() > salesBefore);
        JsonObject sale = lastSale();
        assertEquals("38.50", sale.get("amount").getAsString());
        assertEquals("3.50", sale.get("services").getAsString());
        assertEquals("10.0", sale.get("service_percent").getAsString());
        SuccessSaleFastActivity success = follow(checkout, SuccessSaleFastActivity.class);
        assertEquals("3.50", text(success, R.id.tviValService));
    }

    @Test
    public void updateAStoredCustomerFromTheCheckout() {
        // A DNI for a stored customer brings up the update button; the edited address is saved on
        // the second server customer, whose id the sale carries.
        CreateSaleFastActivity checkout = checkout(cart(R.id.navDiningRoom, "AJI DE GALLINA"), R.id.llaBoleta);
        type(checkout, R.id.eteDNI, "45678912");
        waitFor("the stored customer", () -> checkout.findViewById(R.id.btnUpdate).getVisibility() == View.VISIBLE);
        click(checkout, R.id.btnUpdate);
        Intent form = shadowOf(checkout).getNextStartedActivityForResult().intent;
        CreateCustomerActivity edit = start(CreateCustomerActivity.class, form);
        assertEquals("MARIA", text(edit, R.id.eteName));
        type(edit, R.id.eteDireccion, "AV. BRASIL 120");
        click(edit, R.id.createCustomer);
        waitFor("the update", () -> edit.isFinishing());
        assertEquals("AV. BRASIL 120", server.customers().get(1).get("address").getAsString());
        shadowOf(checkout).receiveResult(form, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("MARIA FLORES RAMOS", text(checkout, R.id.eteNameCustomer));
        click(checkout, R.id.tviSuccess);
        waitFor("the sale", () -> server.sales().size() > salesBefore);
        assertEquals("2", lastSale().get("customer_id").getAsString());
    }

    @Test
    public void receiptPrintedOverBluetoothOnABluetoothMainPrinter() throws Exception {
        // The shadow adapter is enabled and given one bonded device with the test's address, so a
        // connection to that address reaches this fake device.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // received collects the bytes sent to the device, so the receipt can be read from it.
        ByteArrayOutputStream received = received(device);
        ShoppingCarActivity cart = cart(R.id.navDiningRoom, "LOMO SALTADO");
        List<Printer> printers = new PreferenceHelper().getPrinters(cart);
        // The first saved printer is switched to Bluetooth at the fake device's address, and the
        // list is saved back before checkout reads it.
        printers.get(0).setTypeConnection(1);
        printers.get(0).setAddressDevices(MAC);
        // On 58 mm paper the kitchen ticket waits 12 s and so does not cancel the receipt's connection.
        printers.get(0).setWidthPaper(58);
        new PreferenceHelper().savePrinters(cart, printers);
        CreateSaleFastActivity checkout = checkout(cart, R.id.llaNtv);
        click(checkout, R.id.btnCustomerGeneric);
        click(checkout, R.id.tviSuccess);
        follow(checkout, SuccessSaleFastActivity.class);
        String number = String.format("%08d", lastSale().get("number").getAsInt());
        waitFor("the receipt over Bluetooth", () -> received.toString().matches("(?s).*NOTA DE VENTA\\s.*N001 - " + number + ".*"));
        // The receipt went over Bluetooth only, so the server's printed text lacks its number.
        assertFalse(server.printedText().contains("N001 - " + number));
    }

    private ShoppingCarActivity cart(int navId, String... products) {
        fill(navId, products);
        return reopenCart();
    }

    /**
     * The cart size is read after the add click but before the code is set, so the wait below
     * needs this product's entry to be stored.
     */
    private void fill(int navId, String... products) {
        dashboard = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        salesBefore = server.sales().size();
        // The server's cash state decides whether to open the cash desk, with 100 in the opening
        // dialog.
        if (!server.cashOpen()) {
            click(dashboard, R.id.navOpenCash);
            ShadowLooper.idleMainLooper();
            Dialog open = ShadowDialog.getLatestDialog();
            ((EditText) open.findViewById(R.id.eteObject)).setText("100");
            open.findViewById(R.id.butAccept).performClick();
            waitFor("the cash desk", () -> new PreferenceHelper().getOpenCashState(dashboard));
        }
        dashboard.findViewById(navId).performClick();
        ShadowLooper.idleMainLooper();
        for (String name : products) {
            waitFor(name + " on the menu", () -> withText(root(dashboard), name) != null);
            rowOf(root(dashboard), name, R.id.addQuantity).performClick();
            int before = new PreferenceHelper().getUserSession(dashboard).getProductList().size();
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eteObject)).setText("1234");
            waitFor(name + " in the cart", () -> new PreferenceHelper().getUserSession(dashboard).getProductList().size() > before);
        }
    }

    private ShoppingCarActivity reopenCart() {
        click(dashboard, R.id.carFood);
        return follow(dashboard, ShoppingCarActivity.class);
    }

    /**
     * The document option must be visible before it is clicked; each payment type named is checked
     * in the payment dialog before confirming.
     */
    private CreateSaleFastActivity checkout(ShoppingCarActivity cart, int document, String... paymentTypes) {
        click(cart, R.id.carContainer);
        View option = ShadowDialog.getLatestDialog().findViewById(document);
        assertEquals(View.VISIBLE, option.getVisibility());
        option.performClick();
        Dialog payments = ShadowDialog.getLatestDialog();
        for (String type : paymentTypes) check(payments, type);
        payments.findViewById(R.id.btnOkSale).performClick();
        return follow(cart, CreateSaleFastActivity.class);
    }

    private void search(String text) {
        EditText field = pos.findViewById(R.id.eteSearch);
        field.setText(text);
        // The search runs on the keyboard's Done action, not on text change.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static JsonObject lastSale() {
        return server.sales().get(server.sales().size() - 1);
    }

    private static void enter(Activity a, int id) {
        // Only the key-down event is sent, which is enough for the name and phone fields to run
        // their search.
        a.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tviMessage)).getText().toString();
    }

    private static View withText(View v, String text) {
        // Unlike the menu test's version, a match must be shown on screen, so hidden pages and
        // rows with the same text are skipped.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view with the id in the row that shows the text. */
    private static View rowOf(View root, String text, int id) {
        View row = withText(root, text);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row.findViewById(id);
    }

    private static void check(Dialog dialog, String paymentType) {
        ((CheckBox) rowOf(dialog.getWindow().getDecorView(), paymentType, R.id.cboTypePayment)).setChecked(true);
    }

    /**
     * Rows are laid-out children of the payment list, so row 0 is the first visible payment line.
     */
    private static void amount(Activity checkout, int row, String value) {
        RecyclerView list = checkout.findViewById(R.id.rviTypePayment);
        ((EditText) list.getChildAt(row).findViewById(R.id.eteAmount)).setText(value);
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        type(root(a), id, text);
    }

    private static String error(Activity a, int id) {
        // String.valueOf turns a missing error into "null", so a check against the expected
        // message fails with a readable value.
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
