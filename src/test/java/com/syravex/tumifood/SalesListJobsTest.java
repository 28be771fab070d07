/*
 * Drives the sales list screen end to end under Robolectric, checking filtering, refresh,
 * cancelling, reprints over the network and over Bluetooth, e-mail, resending and pending orders.
 * Each test logs in, creates documents through sell(), opens the list with openBox() and works on
 * rows obtained from row(). What the screen should show is recomputed from the backend's stored
 * documents by listed() and total(), and single records are looked up by sale(). Much of the app's
 * work finishes asynchronously, so checks after a tap are made through waitFor polls rather than
 * direct asserts.
 */
package com.syravex.tumifood;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.project.posandroid.data.entity.CommandEntity;
import com.project.posandroid.data.entity.PaymentEntity;
import com.project.posandroid.data.entity.Printer;
import com.project.posandroid.data.entity.ProductEntity;
import com.project.posandroid.data.entity.TypePaymentEntity;
import com.project.posandroid.data.entity.UserEntity;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.app.ui.activity.CreateSaleFastActivity;
import com.syravex.tumifood.app.ui.activity.DashboardActivity;
import com.syravex.tumifood.app.ui.fragment.BoxFragment;
import com.syravex.tumifood.presenter.SaleFastPresenter;
import com.syravex.tumifood.utils.Util;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sales list (BoxFragment), cancelling, reprints, e-mail, resending and pending orders. */
public class SalesListJobsTest extends JobTestBase {

    /**
     * Two sales with payment ids 1 and 2 let the spinner prove it narrows both the row count and
     * the total. A third sale made after filtering only appears once the refresh listener runs,
     * and a past day ends on the empty-data view.
     */
    @Test
    public void salesListFiltersByPaymentAndDateRefreshesAndExpands() throws Exception {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        sell(d, 1, 1, 1);
        sell(d, 2, 2, 1);
        openBox(d);
        TextView total = d.findViewById(R.id.saleTotal);
        assertEquals(Util.formatDecimalWithSign(total(null)), total.getText().toString());

        ((Spinner) d.findViewById(R.id.spiTypePayment)).setSelection(2);
        // Idling the main looper lets the spinner's selection listener run before the count and
        // total are read.
        ShadowLooper.idleMainLooper();
        // listed("2") counts the backend documents with payment type id "2", which here is the
        // sale made with paymentId 2.
        assertEquals(listed("2"), sales(d).getAdapter().getItemCount());
        assertEquals(Util.formatDecimalWithSign(total("2")), total.getText().toString());

        sell(d, 1, 1, 1);
        SwipeRefreshLayout srl = d.findViewById(R.id.srlList);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, in place of a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        // The reload is asynchronous, so the test polls until the row count matches every listed
        // document, now including the third sale.
        waitFor("the refreshed list", () -> sales(d).getAdapter().getItemCount() == listed(null));
        assertEquals(Util.formatDecimalWithSign(total(null)), total.getText().toString());

        // Tapping the header expands the food section, and its inner list holds one item because
        // each of these sales was made with products set to 1.
        View row = row(sales(d), 1);
        row.findViewById(R.id.contentCommand).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.contentFood).getVisibility());
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.rviFoodCommand)).getAdapter().getItemCount());

        d.findViewById(R.id.filterCommands).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's maximum date may not be later than now, so only past or present days can be
        // chosen.
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // DatePickerDialog months are zero-based, so 0 is January. The chosen day holds none of
        // this run's sales, which the wait for messageData relies on.
        picker.updateDate(2020, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the empty day", () -> d.findViewById(R.id.messageData).getVisibility() == View.VISIBLE);
    }

    /**
     * Row 2 is expected to be the oldest sale, the one made with sunat.online set to false, and it
     * must be refused cancellation. Row 0 is cancelled only after a reason is typed.
     */
    @Test
    public void cancelASaleWithAReasonPrintsItsTicket() {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        // The property is set around this one sale only and cleared right after, so the next two
        // sales are made normally.
        System.setProperty("sunat.online", "false");
        sell(d, 2, 1, 1);
        System.clearProperty("sunat.online");
        sell(d, 1, 1, 1);
        sell(d, 1, 1, 1);
        openBox(d);

        row(sales(d), 2).findViewById(R.id.btnCancelarSale).performClick();
        assertEquals("No es posible anular el comprobante", dialogMessage());

        // The id is taken from the row's tag before cancelling, so the backend record can still be
        // found after the list reloads.
        int id = ((CommandEntity) row(sales(d), 0).getTag()).getId();
        row(sales(d), 0).findViewById(R.id.btnCancelarSale).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        // Accepting with an empty reason must give a toast and leave the dialog open, and the
        // second accept below depends on that.
        reason.findViewById(R.id.butAccept).performClick();
        assertEquals("Debe introducir el motivo de anulación", ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.eteObject)).setText("Pedido duplicado");
        reason.findViewById(R.id.butAccept).performClick();
        // State "8" is the state that total() leaves out, so the shown total is expected to drop
        // by this sale's amount.
        waitFor("state 8", () -> "8".equals(sale(id).get("sal_sale_states_id").getAsString()));
        waitFor("the cancellation ticket", () -> server.printedText().contains("ANULADO"));
        waitFor("the new total", () -> ((TextView) d.findViewById(R.id.saleTotal)).getText().toString().equals(Util.formatDecimalWithSign(total(null))));
        assertEquals("Pedido duplicado", sale(id).get("cancel_commentary").getAsString());
    }

    @Test
    public void reprintReceiptAndKitchenTicket() {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        sell(d, 2, 1, 1);
        openBox(d);
        CommandEntity boleta = (CommandEntity) row(sales(d), 0).getTag();
        String name = boleta.getItems().get(0).getName();

        row(sales(d), 0).findViewById(R.id.reprintSale).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
        waitFor("the receipt", () -> server.printedText().contains(name));
        assertTrue(server.printedText().contains(String.format("B001 - %08d", Integer.parseInt(boleta.getNumber()))));
        assertTrue(server.printedText().contains("HASH: " + sale(boleta.getId()).get("hash").getAsString()));
        // Advancing the main looper's clock by four seconds lets delayed work scheduled after the
        // text run before the QR payload is awaited.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // String.valueOf turns a null payload into "null", so the poll keeps waiting instead of
        // throwing before anything is printed.
        waitFor("its QR", () -> String.valueOf(printedQr()).startsWith("sale_id=" + boleta.getId() + "&"));
        // The QR payload is passed as the assertion message, so a failure shows what was actually
        // encoded.
        assertTrue(printedQr(), printedQr().contains("&serie=" + boleta.getSerie() + "&"));

        // Clearing the printed text makes the next wait match only the kitchen copy, not the
        // receipt printed before it.
        server.clearPrinted();
        row(sales(d), 0).findViewById(R.id.printerCook).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
        waitFor("the kitchen copy", () -> server.printedText().contains("- COPIA"));

        // Saving an empty printer list and reopening the box leaves no printer at all, so the
        // reprint must end in the "no printer" toast.
        new PreferenceHelper().savePrinters(d, new ArrayList<>());
        openBox(d);
        row(sales(d), 0).findViewById(R.id.reprintSale).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
        assertEquals("No existe impresora conectada", ShadowToast.getTextOfLatestToast());
    }

    /** Over Bluetooth: the receipt prints with its QR, the link drops, and the kitchen copy asked next prints without that QR. */
    @Test
    public void aKitchenCopyOverBluetoothAfterALostLinkPrintsWithoutTheReceiptsQr() throws Exception {
        // The adapter is enabled and given one bonded device, so the app can reach the printer by
        // that device's address.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:AA:BB");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        ByteArrayOutputStream receipt = received(device);
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        sell(d, 2, 1, 1);
        List<Printer> printers = new PreferenceHelper().getPrinters(d);
        // The first saved printer is switched to connection type 1 at the device's address. The
        // waits below read the stream from received(device), which shows that printing then goes
        // over Bluetooth.
        printers.get(0).setTypeConnection(1);
        printers.get(0).setAddressDevices(device.getAddress());
        new PreferenceHelper().savePrinters(d, printers);
        openBox(d);
        row(sales(d), 0).findViewById(R.id.reprintSale).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
        // The test treats this byte sequence in the captured output as the receipt's QR having
        // been sent.
        waitFor("the receipt's QR", () -> receipt.toString().contains("\u001dv0"));

        ((ShadowBluetoothSocket) Shadow.extract(device.createRfcommSocketToServiceRecord(UUID.randomUUID()))).getInputStreamFeeder().close();
        // Closing the socket's input feeder ends the link, and the test waits until the
        // application's printer instance reports that it is disconnected.
        waitFor("the lost link", () -> !((TFApplication) d.getApplication()).getbluetoothPrinterInstance().isPrinterConnected());
        // Resetting ShadowBluetoothDevice's static bluetoothSocket field before calling
        // received(device) again gives the kitchen copy its own capture, separate from the
        // receipt's.
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        ByteArrayOutputStream copy = received(device);
        row(sales(d), 0).findViewById(R.id.printerCook).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
        waitFor("the kitchen copy", () -> copy.toString().contains("- COPIA"));
        // Eight more seconds of looper time give any late QR write the chance to arrive before the
        // test asserts that none did.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertFalse(copy.toString().contains("\u001dv0"));
    }

    @Test
    public void emailAReceiptFromARow() {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        sell(d, 1, 1, 1);
        openBox(d);
        View row = row(sales(d), 0);
        row.findViewById(R.id.contentCommand).performClick();
        row.findViewById(R.id.printerSend).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.tviMessage);
        // The address field opens empty for a sale made with the generic customer.
        assertEquals("", email.getText().toString());
        email.setText("ana@correo.pe");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the outbox holds exactly one message also catches a double send.
        waitFor("the e-mail", () -> server.outbox().size() == 1);
        assertEquals("ana@correo.pe", server.outbox().get(0).get("to").getAsString());
        waitFor("its message", () -> "Correo enviado.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A document made with sunat.online set to false shows the resend icon. After resending, its
     * backend record gains sunat_log and the reloaded row hides the icon.
     */
    @Test
    public void resendADocumentNotAccepted() {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        System.setProperty("sunat.online", "false");
        sell(d, 2, 1, 1);
        System.clearProperty("sunat.online");
        openBox(d);
        int id = ((CommandEntity) row(sales(d), 0).getTag()).getId();
        View resend = row(sales(d), 0).findViewById(R.id.iviResendSunat);
        assertEquals(View.VISIBLE, resend.getVisibility());
        resend.performClick();
        waitFor("the answer", () -> "Comprobante reenviado correctamente.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sale(id).has("sunat_log"));
        waitFor("the reloaded row", () -> row(sales(d), 0).findViewById(R.id.iviResendSunat).getVisibility() == View.GONE);
    }

    /**
     * Two typeDocument 4 sales are made, with two products and one product. Row 0 must be the
     * two-product order, since after one item is deleted the charged sale holds exactly one item.
     */
    @Test
    public void pendingOrdersDeleteAnItemChargeTheRestAndCancelAll() {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        sell(d, 4, 1, 2);
        sell(d, 4, 1, 1);
        BoxFragment box = openBox(d);
        d.findViewById(R.id.tviCommands).performClick();
        RecyclerView list = d.findViewById(R.id.rviCommands);
        // The adapter may still be null right after the tap, so the poll checks for it before
        // counting.
        waitFor("the pending orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        CommandEntity order = (CommandEntity) row(list, 0).getTag();
        ArrayList<CommandEntity.ItemProduct> items = new ArrayList<>(order.getItems());
        // deleteItem gets a copy of the order's items, so changes the fragment makes to that list
        // do not touch the order read from the tag.
        box.deleteItem(items.get(0), items, 0, 0, items.size());
        // The first dialog confirms the deletion and the second asks for the reason.
        ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.eteObject)).setText("Cliente no lo quiso");
        reason.findViewById(R.id.butAccept).performClick();
        waitFor("the item deleted", () -> sale(order.getId()).getAsJsonArray("items").get(0).getAsJsonObject().get("flag_active").getAsInt() == 0);
        waitFor("its cancellation ticket", () -> server.printedText().contains("ANULADO"));
        // The poll re-reads the tag on each pass, because the refreshed list binds a new entity in
        // place of the one captured above.
        waitFor("the refreshed order", () -> ((CommandEntity) row(list, 0).getTag()).getItems().get(0).getFlagActive() == 0);

        View row = row(list, 0);
        row.findViewById(R.id.contentCommand).performClick();
        // Selecting all remaining items before paying sends only the active ones to the charge
        // screen.
        row.findViewById(R.id.cboSelectAll).performClick();
        row.findViewById(R.id.btnPayCommand).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llaNtv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOkSale).performClick();
        // The count is taken before the charge, so the wait below can tell when the one new sale
        // arrives.
        int sales = server.sales().size();
        CreateSaleFastActivity charge = follow(d, CreateSaleFastActivity.class);
        RecyclerView payments = charge.findViewById(R.id.rviTypePayment);
        ((EditText) row(payments, 0).findViewById(R.id.eteAmount)).setText(((TextView) charge.findViewById(R.id.tviTotalResume)).getText());
        charge.findViewById(R.id.btnCustomerGeneric).performClick();
        charge.findViewById(R.id.tviSuccess).performClick();
        waitFor("the charged order", () -> server.sales().size() == sales + 1);
        assertEquals(1, server.sales().get(sales).getAsJsonArray("items").size());
        // The order charged from is expected to end with quotation_status 2.
        assertEquals(2, sale(order.getId()).get("quotation_status").getAsInt());

        int other = ((CommandEntity) row(list, 1).getTag()).getId();
        row(list, 1).findViewById(R.id.tviCancelAll).performClick();
        reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.eteObject)).setText("Mesa se retiró");
        reason.findViewById(R.id.butAccept).performClick();
        // Cancel-all is expected to move the whole order to state "8" and then drop it from the
        // pending list.
        waitFor("the order cancelled", () -> "8".equals(sale(other).get("sal_sale_states_id").getAsString()));
        waitFor("the list without it", () -> list.getAdapter().getItemCount() == 1);
    }

    /** A quick sale as the app makes it: SaleFastPresenter with the session's first products and the generic customer. */
    private void sell(DashboardActivity d, int typeDocument, int paymentId, int products) {
        PreferenceHelper prefs = new PreferenceHelper();
        UserEntity user = prefs.getUserSession(d);
        // The first products foods are copied into a new list. Asking for more products than the
        // session holds fails here with an IndexOutOfBoundsException.
        List<ProductEntity> cart = new ArrayList<>(prefs.getFoods(d).subList(0, products));
        float amount = 0;
        for (ProductEntity product : cart) {
            product.setQuantity(1);
            // Each product's price for the user's price list is added at quantity 1. For example,
            // two products at 5.90 give an amount of 11.80.
            amount += Util.priceDefault(product, user.getPriceList().getId());
        }
        user.setProductList(cart);
        TypePaymentEntity type = new TypePaymentEntity();
        type.setId(paymentId);
        // Only two labels are used: id 1 is named EFECTIVO and any other id is named VISA.
        type.setName(paymentId == 1 ? "EFECTIVO" : "VISA");
        type.setAmount(amount);
        PaymentEntity payment = new PaymentEntity();
        payment.setTotal(amount);
        // The taxable base is the amount divided by 1.18 and the IGV is the remainder. For
        // example, 11.80 gives 10.00 and 1.80, up to float rounding.
        payment.setGravada(amount / 1.18f);
        payment.setIgvTotal(amount - amount / 1.18f);
        payment.setTypeDocument(typeDocument);
        payment.setTypePaymentSelectSale(Collections.singletonList(type));
        // The count is taken before the presenter call, so the wait below can tell when the new
        // sale has reached the backend.
        int before = server.sales().size();
        new SaleFastPresenter().createSaleDocument(user, user.getGenericCustomer(), payment, prefs.getCompany(d),
                String.valueOf(user.getGenericCustomer().getId()), user.getGenericCustomer().getName(), null, d, "");
        waitFor("the sale", () -> server.sales().size() == before + 1);
    }

    private BoxFragment openBox(DashboardActivity d) {
        d.findViewById(R.id.navBox).performClick();
        ShadowLooper.idleMainLooper();
        // With no listed documents there is no count to wait for, so settle runs only when at
        // least one row is expected.
        if (listed(null) > 0) {
            settle("the day's sales", () -> sales(d).getAdapter() != null && sales(d).getAdapter().getItemCount() == listed(null));
        }
        // Returns null if the fragment was not added under the tag "BoxFragment".
        return (BoxFragment) d.getSupportFragmentManager().findFragmentByTag("BoxFragment");
    }

    private static RecyclerView sales(DashboardActivity d) {
        return d.findViewById(R.id.rviSales);
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView binds view holders only after measure and layout. Laying the list out on
        // a 1080 by 20000 area lets rows far down be bound too, otherwise
        // findViewHolderForAdapterPosition returns null and this line throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String dialogMessage() {
        // Assumes the latest dialog contains a tviMessage view, otherwise this throws a
        // NullPointerException.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tviMessage)).getText().toString();
    }

    /** The backend's documents of the day that the list shows, with the given payment type id or all. */
    private static int listed(String paymentId) {
        int n = 0;
        for (JsonObject s : server.sales()) {
            // Only state "1" is left out, so cancelled documents in state "8" are still counted.
            // For example, states "1", "2" and "8" give 2.
            n += !"1".equals(text(s, "sal_sale_states_id")) && (paymentId == null || paymentId.equals(text(s, "sal_type_payments_id"))) ? 1 : 0;
        }
        return n;
    }

    /**
     * Sums amount over documents that are neither in state "1" nor in state "8" and have no
     * sal_cash_desk_closing_id, filtered by payment type when one is given. For example, amounts
     * of 10 in state "2" and 5 in state "8" give 10.
     */
    private static float total(String paymentId) {
        float total = 0;
        for (JsonObject s : server.sales()) {
            String state = text(s, "sal_sale_states_id");
            if (!"1".equals(state) && !"8".equals(state) && text(s, "sal_cash_desk_closing_id") == null
                    && (paymentId == null || paymentId.equals(text(s, "sal_type_payments_id")))) {
                total += Float.parseFloat(text(s, "amount"));
            }
        }
        return total;
    }

    private static String text(JsonObject o, String key) {
        // A missing key and a JSON null both give null, so callers can compare with "1".equals or
        // test for null without checking separately.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject sale(int id) {
        for (JsonObject s : server.sales()) {
            if (s.get("id").getAsInt() == id) {
                return s;
            }
        }
        // An AssertionError makes a missing id fail the test like any failed assertion, instead of
        // returning null to the caller.
        throw new AssertionError("no document " + id);
    }
}
