/*
 * Drives the dashboard and its menu, product, table and cart screens under Robolectric, then
 * checks what shows on screen, what is stored in the session's preferences and what the test
 * server recorded. Each test logs in through the inherited loginToDashboard. It then acts by
 * clicking views found by their text, and waits on conditions that the UI or server calls fulfil
 * later. The cart is read from PreferenceHelper's user session, so any activity's context sees the
 * same product list. Some tests change server data through call; the product rename restores the
 * name it changed.
 */
package com.syravex.tumifood;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.project.posandroid.data.entity.FeatureEntity;
import com.project.posandroid.data.entity.ProductEntity;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.app.ui.activity.DashboardActivity;
import com.syravex.tumifood.app.ui.activity.DetailFoodWithoutSessionActivity;
import com.syravex.tumifood.app.ui.activity.DetailProductActivity;
import com.syravex.tumifood.app.ui.activity.ShoppingCarActivity;
import com.syravex.tumifood.app.ui.adapter.SectionPagerAdapter;
import com.syravex.tumifood.app.ui.fragment.FoodsFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu, product screens, building an order, tables, the cart and its slip. */
public class MenuOrderJobsTest extends JobTestBase {

    /**
     * Covers three ways to reach products: the category tabs, the category drawer that switches
     * the pager page, and the drawer search over all stored products. It then checks that a name
     * changed on the server reaches the page after a pull-to-refresh.
     */
    @Test
    public void browseByTabsAndDrawerSearchAndRefresh() throws Exception {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        TabLayout tabs = d.findViewById(R.id.tabs);
        waitFor("the category tabs", () -> tabs.getTabCount() == 3);
        assertEquals("BEBIDAS", tabs.getTabAt(1).getText().toString());
        // withText is exact and case-sensitive, so a null here means the drinks page's product is
        // not among the dishes page's views.
        View dishes = page(d, 0, "LOMO SALTADO");
        assertNull(withText(dishes, "CHICHA MORADA"));

        ((DrawerLayout) d.findViewById(R.id.dlaCategoryFood)).openDrawer(GravityCompat.END);
        RecyclerView categories = d.findViewById(R.id.rviCategoryFood);
        waitFor("the category drawer", () -> categories.findViewHolderForAdapterPosition(1) != null);
        // Drawer row 1 matches tab 1 ("BEBIDAS"), so the pager must land on page index 1.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, ((ViewPager) d.findViewById(R.id.pager)).getCurrentItem());
        View drinks = page(d, 1, "CHICHA MORADA");

        d.findViewById(R.id.iviSearch).performClick();
        RecyclerView all = d.findViewById(R.id.rviAllfood);
        waitFor("the stored products", () -> all.getAdapter() != null && all.getAdapter().getItemCount() == 6);
        // Mixed-case input still matches the two products whose names contain LOMO (LOMO SALTADO
        // and COMBO LOMO + CHICHA), out of the six stored, so the search ignores case.
        type(d.getWindow().getDecorView(), R.id.eteSearch, "lOmO");
        assertEquals(2, all.getAdapter().getItemCount());
        d.findViewById(R.id.iviClose).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.llaContentAllFood).getVisibility());

        // The rename goes straight to the server as another device would, so the app only sees it
        // after the refresh of page 1. The second PUT puts the old name back for later tests.
        call("PUT", "products/3", "{\"name\":\"CHICHA MORADA GRANDE\"}", d);
        foods(d).get(1).onRefresh();
        waitFor("the synced name", () -> withText(drinks, "CHICHA MORADA GRANDE") != null);
        call("PUT", "products/3", "{\"name\":\"CHICHA MORADA\"}", d);
    }

    /**
     * A long press on the dish item opens the detail without a session. The admin edits code, name
     * and price there, and the server stores code and name in upper case. A waiter opening the
     * same kind of detail gets no edit control.
     */
    @Test
    public void adminEditsAProductFromItsDetail() {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        row(page(d, 0, "AJI DE GALLINA"), "AJI DE GALLINA", R.id.foodItem).performLongClick();
        DetailFoodWithoutSessionActivity detail = follow(d, DetailFoodWithoutSessionActivity.class);
        // The detail loads its data after opening, so the price text is the sign that it is ready;
        // 28 shows as "S/28.00".
        waitFor("the product detail", () -> "S/28.00".equals(text(detail.findViewById(R.id.tviPriceProduct))));
        detail.findViewById(R.id.tviEditProduct).performClick();
        assertEquals("28.00", text(detail.findViewById(R.id.etePriceProduct)));
        View root = detail.getWindow().getDecorView();
        type(root, R.id.eteCodeProduct, "p002e");
        type(root, R.id.eteNameProduct, "aji de gallina especial");
        type(root, R.id.etePriceProduct, "30.5");
        detail.findViewById(R.id.tviSaveProduct).performClick();
        // Typed lowercase "aji de gallina especial" is stored as upper case, and "30.5" becomes
        // 30.5 on the server and "S/30.50" on screen.
        waitFor("the saved product", () -> "AJI DE GALLINA ESPECIAL".equals(product(2).get("name").getAsString()));
        assertEquals("P002E", product(2).get("code").getAsString());
        assertEquals(30.5, product(2).get("price").getAsDouble(), 0.001);
        assertEquals("S/30.50", text(detail.findViewById(R.id.tviPriceProduct)));

        DashboardActivity waiter = loginToDashboard(WAITER, WAITER_PASSWORD);
        row(page(waiter, 0, "LOMO SALTADO"), "LOMO SALTADO", R.id.foodItem).performLongClick();
        DetailFoodWithoutSessionActivity readOnly = follow(waiter, DetailFoodWithoutSessionActivity.class);
        assertEquals(View.GONE, readOnly.findViewById(R.id.tviEditProduct).getVisibility());
    }

    /**
     * A long press on the food row, unlike on foodItem, opens the product sheet. The first add
     * succeeds, a second add of the same product is refused, and the cart holds one entry.
     */
    @Test
    public void productSheetAddsToTheCartOnceAndNeedsStock() {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        row(page(d, 0, "LOMO SALTADO"), "LOMO SALTADO", R.id.llaRowFood).performLongClick();
        // The intent is peeked before follow consumes it, so it can be copied later with a changed
        // product extra.
        Intent intent = shadowOf(d).peekNextStartedActivity();
        DetailProductActivity sheet = follow(d, DetailProductActivity.class);
        RecyclerView prices = sheet.findViewById(R.id.rviPriceList);
        waitFor("the price list", () -> prices.getAdapter() != null && prices.getAdapter().getItemCount() == 1);
        sheet.findViewById(R.id.llaAddProduct).performClick();
        assertEquals(sheet.getString(R.string.message_add_product_ok), dialogMessage());
        assertEquals("1", text(sheet.findViewById(R.id.tviProductCar)));
        sheet.findViewById(R.id.llaAddProduct).performClick();
        assertEquals(sheet.getString(R.string.message_add_product_fail), dialogMessage());
        assertEquals(1, cart(sheet).size());

        // The extra key comes from the activity's companion, so the copied intent uses the same
        // key the sheet reads.
        String key = DetailProductActivity.Companion.getDETAIL_PRODUCT();
        ProductEntity none = (ProductEntity) intent.getSerializableExtra(key);
        // Stock 0 on the serialized product is enough for the sheet to refuse the add with the
        // no-stock message.
        none.setStock(0f);
        DetailProductActivity noStock = start(DetailProductActivity.class, new Intent(intent).putExtra(key, none));
        noStock.findViewById(R.id.llaAddProduct).performClick();
        assertEquals(noStock.getString(R.string.product_no_stock), dialogMessage());
    }

    /**
     * Each add asks for an employee code, and the entry records that employee in createdBy. A code
     * the server rejects leaves the cart empty and shows the server's text in a toast. A combo
     * adds itself plus its two components.
     */
    @Test
    public void buildAnOrderWithEmployeeCodesCombosAndBadges() {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        View dishes = page(d, 0, "COMBO LOMO + CHICHA");
        row(dishes, "LOMO SALTADO", R.id.addQuantity).performClick();
        typeCode("9999");
        waitFor("the server's message", () -> "No existe un empleado con el código ingresado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cart(d).size());

        addWithCode(d, dishes, "LOMO SALTADO", "1234");
        assertEquals(1, cart(d).get(0).getCreatedBy());
        addWithCode(d, dishes, "COMBO LOMO + CHICHA", "5678");
        List<ProductEntity> order = cart(d);
        // One LOMO SALTADO plus the combo's three entries (the combo and two component lines at
        // indices 2 and 3) gives four.
        assertEquals(4, order.size());
        assertTrue(order.get(2).isInCombo() && order.get(3).isInCombo());
        // Component lines carry price 0 and a fixed commentary, so only the combo line itself is
        // charged.
        assertEquals(0f, order.get(3).getPrice(), 0f);
        assertEquals("Pertenece a un combo", order.get(3).getCommentary());
        assertEquals(2, order.get(3).getCreatedBy());
        // Both badges read "2" while the cart holds four entries, so they count the dish and the
        // combo but not the combo's component lines.
        assertEquals("2", text(d.findViewById(R.id.tviFoodCar)));
        assertEquals("2", text(d.findViewById(R.id.tviFoodSize)));

        d.findViewById(R.id.iviSearch).performClick();
        RecyclerView found = d.findViewById(R.id.rviAllfood);
        waitFor("the stored products", () -> found.getAdapter() != null && found.getAdapter().getItemCount() == 6);
        type(d.getWindow().getDecorView(), R.id.eteSearch, "chicha");
        waitFor("the two matches", () -> withText(found, "CHICHA MORADA") != null && withText(found, "COMBO LOMO + CHICHA") != null);
        addWithCode(d, found, "CHICHA MORADA", "1234");
        // Removing the combo from the search results takes all three of its entries out. That
        // leaves the dish and the CHICHA MORADA added on its own, which is not marked as in a
        // combo.
        row(found, "COMBO LOMO + CHICHA", R.id.removeQuantity).performClick();
        List<ProductEntity> left = cart(d);
        assertEquals(2, left.size());
        assertEquals("CHICHA MORADA", left.get(1).getName());
        assertFalse(left.get(1).isInCombo());
        assertEquals("2", text(d.findViewById(R.id.tviFoodCar)));
    }

    /** A long press opens a dish's detail; adding that dish afterwards still puts one of it in the cart. */
    @Test
    public void aDishAddedAfterOpeningItsDetailCountsOne() {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        View dishes = page(d, 0, "LOMO SALTADO");
        row(dishes, "LOMO SALTADO", R.id.foodItem).performLongClick();
        // The long press goes first, so this checks that opening the detail does not change the
        // quantity of the next add of the same dish.
        addWithCode(d, dishes, "LOMO SALTADO", "1234");
        // The last cart entry is the one just added; its quantity must be exactly 1, not 2.
        assertEquals(1f, cart(d).get(cart(d).size() - 1).getQuantity(), 0f);
    }

    /**
     * M2 is made occupied by posting a sale document for it. Picking it is refused and the picker
     * stays open. Picking free M1 sets the table and opens a guest-count dialog that cannot be
     * cancelled and needs a value.
     */
    @Test
    public void pickAFreeTableAndTheGuests() throws Exception {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        call("POST", "sale-documents", occupying("M2"), d);
        d.findViewById(R.id.navItem2).performClick();
        View floor = openTables(d);
        // Row 0 of the table list is the "Sin Mesa" entry, ahead of the real tables.
        assertEquals("Sin Mesa", text(((RecyclerView) floor.findViewById(R.id.rviTable)).getChildAt(0).findViewById(R.id.tviNumberTable)));

        row(floor, "MESA 2", R.id.rlaContentTablet).performClick();
        assertEquals(d.getString(R.string.message_select_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlaContentTable).getVisibility());

        row(floor, "MESA 1", R.id.rlaContentTablet).performClick();
        assertEquals("M1", text(d.findViewById(R.id.tviTable)));
        Dialog guests = ShadowDialog.getLatestDialog();
        assertEquals("Ingrese la cantidad de personas (4)", text(guests.findViewById(R.id.tviMessage)));
        assertEquals(View.GONE, guests.findViewById(R.id.butCancel).getVisibility());
        assertFalse(shadowOf(guests).isCancelable());
        guests.findViewById(R.id.butAccept).performClick();
        // Accepting with an empty count keeps the dialog open.
        assertTrue(guests.isShowing());
        ((EditText) guests.findViewById(R.id.eteObject)).setText("3");
        guests.findViewById(R.id.butAccept).performClick();
        // The accepted count and the chosen table name are both stored in the user session.
        assertEquals(3, new PreferenceHelper().getUserSession(d).getTablePeopleQuantity());
        assertEquals("M1", new PreferenceHelper().getUserSession(d).getNameTable());
    }

    /**
     * In the default flow a long press on occupied M3 leaves it occupied (flag_free 0). After
     * switching to flow 0, a long press on free M1 is refused with a toast, and a long press on M3
     * frees it.
     */
    @Test
    public void freeAnOccupiedTableOnceInFlowZero() throws Exception {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        call("POST", "sale-documents", occupying("M3"), d);
        d.findViewById(R.id.navItem2).performClick();
        View floor = openTables(d);
        row(floor, "MESA 3", R.id.rlaContentTablet).performLongClick();
        assertEquals(0, table("M3").get("flag_free").getAsInt());

        // Flow 0 while the table picker is still open.
        d.findViewById(R.id.navDiningRoom).performClick();
        row(floor, "MESA 1", R.id.rlaContentTablet).performLongClick();
        assertEquals(d.getString(R.string.message_liberate_table_error), ShadowToast.getTextOfLatestToast());
        ViewPager floors = d.findViewById(R.id.floorPager);
        // The pager's adapter is replaced when the tables reload after freeing a table, so
        // comparing references shows that the reload happened.
        Object before = floors.getAdapter();
        row(floor, "MESA 3", R.id.rlaContentTablet).performLongClick();
        waitFor("the tables again", () -> floors.getAdapter() != before);
        assertEquals(1, table("M3").get("flag_free").getAsInt());
    }

    /**
     * The tall window qualifier lets the cart's RecyclerView lay out all its lines, since only
     * laid-out children can be found by text. The test opens the cash desk if needed, fills the
     * cart, then checks how discounts, swipe removal, features, additionals, comments and
     * promotions change the total or the stored lines. It ends by printing the slip and clearing
     * the cart.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void editTheCartAndPrintItsSlip() throws Exception {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        // The cart refuses to open while the cash desk is closed. The desk is opened with 100 only
        // when the stored state says it is closed.
        if (!new PreferenceHelper().getOpenCashState(d)) {
            d.findViewById(R.id.carFood).performClick();
            assertEquals("Debe realizar la apertura de caja para poder realizar ventas", dialogMessage());
            d.findViewById(R.id.navOpenCash).performClick();
            ShadowLooper.idleMainLooper();
            Dialog open = ShadowDialog.getLatestDialog();
            ((EditText) open.findViewById(R.id.eteObject)).setText("100");
            open.findViewById(R.id.butAccept).performClick();
            waitFor("the cash desk", () -> new PreferenceHelper().getOpenCashState(d));
        }
        d.findViewById(R.id.carFood).performClick();
        // With the cash desk open but no products, the cart shows the empty-cart message instead
        // of opening.
        assertEquals(d.getString(R.string.message_no_food_car), dialogMessage());

        View dishes = page(d, 0, "LOMO SALTADO");
        addWithCode(d, dishes, "LOMO SALTADO", "1234");
        addWithCode(d, dishes, "LOMO SALTADO", "1234");
        ((ViewPager) d.findViewById(R.id.pager)).setCurrentItem(1);
        addWithCode(d, page(d, 1, "INCA KOLA 500ML"), "INCA KOLA 500ML", "1234");

        d.findViewById(R.id.carFood).performClick();
        ShoppingCarActivity car = follow(d, ShoppingCarActivity.class);
        RecyclerView lines = car.findViewById(R.id.rviFoodsCar);
        waitFor("the cart lines", () -> lines.getAdapter().getItemCount() == 3);
        // Two LOMO SALTADO lines at 35 and one INCA KOLA 500ML at 5 give 75.00.
        assertEquals("S/ 75.00", total(car));   // the company's taxIgv 1: no IGV added

        // row finds the first LOMO SALTADO line, so the discounts below touch only one line of 35.
        EditText discount = row(lines, "LOMO SALTADO", R.id.eteDiscount);
        discount.setText("5");
        // An amount discount of 5 on that line: 75 − 5 = 70.00.
        assertEquals("S/ 70.00", total(car));
        row(lines, "LOMO SALTADO", R.id.tviDiscountType).performClick();
        discount.setText("20");
        // After the type toggle, 20 is read as a percentage of the line's 35: 35 × 20% = 7, and 75
        // − 7 = 68.00.
        assertEquals("S/ 68.00", total(car));
        discount.setText("150");
        // A percentage over 100 is rewritten to 100 in the field, taking the whole 35 off: 75 − 35
        // = 40.00.
        assertEquals("100", discount.getText().toString());
        assertEquals("S/ 40.00", total(car));
        discount.setText("");
        // An empty discount counts as none and the total returns to 75.00.
        assertEquals("S/ 75.00", total(car));

        swipe(lines, 0);
        assertEquals("S/ 40.00", total(car));
        assertEquals(2, cart(car).size());
        waitFor("the line gone", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return lines.getChildCount() == 2;
        });

        RecyclerView features = row(lines, "LOMO SALTADO", R.id.rviFeatures);
        waitFor("the features", () -> features.getChildCount() == 2);
        // Choosing the middle option of the first feature stores value "2" on the first cart
        // entry.
        features.getChildAt(0).findViewById(R.id.llaContentMedium).performClick();
        assertEquals("2", cart(car).get(0).getFeaturesSelected().get(0).getValue());

        row(lines, "LOMO SALTADO", R.id.btnAdditional).performClick();
        View extras = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor("the additionals", () -> withText(extras, "PORCION DE ARROZ") != null);
        row(extras, "PORCION DE ARROZ", R.id.addProdAdditional).performClick();
        extras.findViewById(R.id.btnSuccess).performClick();
        // Adding one PORCION DE ARROZ and confirming raises the total from 40.00 to 44.00.
        assertEquals("S/ 44.00", total(car));
        assertEquals("PORCION DE ARROZ", cart(car).get(0).getAdditionals().get(0).getName());

        row(lines, "LOMO SALTADO", R.id.btnDetailExtra).performClick();
        View comment = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitFor("the preset comments", () -> withText(comment, "SIN CEBOLLA") != null);
        // The typed comment replaces the field text, preset included, and is stored as the line's
        // commentary as typed.
        type(comment, R.id.eteExtras, "SIN CEBOLLA, bien cocido");
        comment.findViewById(R.id.successExtra).performClick();
        assertEquals("SIN CEBOLLA, bien cocido", cart(car).get(0).getCommentary());

        row(lines, "INCA KOLA 500ML", R.id.btnPromotions).performClick();
        Dialog promo = ShadowDialog.getLatestDialog();
        waitFor("the promotion", () -> withText(promo.getWindow().getDecorView(), "INCA KOLA 500ML") != null);
        EditText quantity = row(promo.getWindow().getDecorView(), "INCA KOLA 500ML", R.id.eteProductQuantity);
        quantity.setText("3");
        promo.findViewById(R.id.butAccept).performClick();
        // Three units exceed what the promotion allows, so a toast is shown and the dialog stays
        // open.
        assertEquals("La cantidad de productos es mayor a la de la promoción", ShadowToast.getTextOfLatestToast());
        assertTrue(promo.isShowing());
        quantity.setText("2");
        promo.findViewById(R.id.butAccept).performClick();
        assertFalse(promo.isShowing());
        List<FeatureEntity> chosen = cart(car).get(1).getProductsPerPromotion();
        // The accepted quantity is stored on the last entry of the line's promotion products.
        assertEquals(2, chosen.get(chosen.size() - 1).getQuantity());
        row(lines, "INCA KOLA 500ML", R.id.btnPromotions).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        waitFor("the stored choice", () -> withText(again.getWindow().getDecorView(), "INCA KOLA 500ML") != null);
        EditText prefilled = row(again.getWindow().getDecorView(), "INCA KOLA 500ML", R.id.eteProductQuantity);
        // Reopening the promotion shows the stored quantity, and the same limit still refuses 3.
        assertEquals("2", prefilled.getText().toString());
        prefilled.setText("3");
        again.findViewById(R.id.butAccept).performClick();
        assertTrue(again.isShowing());
        again.findViewById(R.id.butCancel).performClick();

        // The pre-account row of the document dialog calls this; the cart opens that dialog without it.
        car.onOpenPaymentOption(-1);
        waitFor("the slip at the printer", () -> server.printedText().contains("LOMO SALTADO"));
        // The slip text is passed as the message so a failing check shows what was printed.
        assertTrue(server.printedText(), server.printedText().contains("MESA #"));

        car.findViewById(R.id.iviClearCar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
        // Confirming the clear finishes the cart screen and empties the stored product list.
        assertTrue(car.isFinishing());
        assertEquals(0, cart(car).size());
    }

    /**
     * The fragments come back in pager order, so index i is the category page under tab i.
     */
    private static List<FoodsFragment> foods(DashboardActivity d) {
        return ((SectionPagerAdapter) ((ViewPager) d.findViewById(R.id.pager)).getAdapter()).getFragments();
    }

    /** The category page once it shows the product; the pager's page scroll runs its frames as the display would. */
    private static View page(DashboardActivity d, int index, String product) {
        // Each check moves Robolectric's main looper 50 ms and runs the pager's scroll step, so
        // page changes and their fragments' views can appear without real frames.
        ViewPager pager = d.findViewById(R.id.pager);
        waitFor("category page " + index, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.computeScroll();
            return pager.getAdapter() != null && foods(d).size() > index && foods(d).get(index).getView() != null
                    && withText(foods(d).get(index).getView(), product) != null;
        });
        // requireView is reached only after the condition saw a non-null view that shows the
        // product.
        return foods(d).get(index).requireView();
    }

    /**
     * Opens the table picker and waits for two floor tabs and for MESA 3 on the first floor's
     * page, which is returned.
     */
    private View openTables(DashboardActivity d) {
        d.findViewById(R.id.llaContentTable).performClick();
        TabLayout floors = d.findViewById(R.id.floorTabs);
        waitFor("the floors", () -> floors.getTabCount() == 2);
        assertEquals("PISO 1", floors.getTabAt(0).getText().toString());
        // Child 0 of the floor pager is the first floor's page while that page is shown.
        View floor = ((ViewPager) d.findViewById(R.id.floorPager)).getChildAt(0);
        waitFor("the tables", () -> withText(floor, "MESA 3") != null);
        return floor;
    }

    /**
     * The cart size is read before the click so that the wait ends only when this add has stored a
     * new entry.
     */
    private static void addWithCode(DashboardActivity d, View page, String name, String code) {
        int before = cart(d).size();
        row(page, name, R.id.addQuantity).performClick();
        typeCode(code);
        waitFor(name + " in the cart", () -> cart(d).size() > before);
    }

    /**
     * Only the text is set; no accept button is pressed, and the adds in these tests complete once
     * the code is in the field.
     */
    private static void typeCode(String code) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eteObject)).setText(code);
    }

    /** What the cart's swipe does: its ItemTouchHelper callback gets the swiped line. */
    private static void swipe(RecyclerView list, int position) throws Exception {
        // The swipe needs a laid-out view holder for the position, so the main looper is moved 20
        // ms per check until one exists.
        waitFor("line " + position, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // ItemTouchHelper attaches to the list as an item decoration, so the decorations are
        // searched for it.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // The callback sits in ItemTouchHelper's private mCallback field; calling its
                // onSwiped with LEFT runs the cart's swipe handling without a touch gesture.
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
            }
        }
    }

    /**
     * The cart lives in the stored user session, so any context gives the same list.
     */
    private static List<ProductEntity> cart(Context c) {
        return new PreferenceHelper().getUserSession(c).getProductList();
    }

    /**
     * Builds a sale document for the given table with one LOMO SALTADO at 35; posting it makes
     * that table occupied on the server.
     */
    private static String occupying(String table) {
        return "{\"typeDocumentCode\":\"NVT\",\"saleStateId\":\"1\",\"tableCode\":\"" + table
                + "\",\"items\":[{\"id\":1,\"name\":\"LOMO SALTADO\",\"quantity\":1,\"price\":35}]}";
    }

    /** Another device's request to the backend, with this session's token. */
    private static void call(String method, String path, String json, Context c) throws Exception {
        // The session's device token is sent as a Bearer token, so the server accepts the call as
        // this logged-in device.
        Request request = new Request.Builder().url(server.url() + path)
                .header("Authorization", "Bearer " + new PreferenceHelper().getUserSession(c).getTokenDevice())
                .method(method, RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Any non-2xx response fails the test at once.
        assertTrue(new OkHttpClient().newCall(request).execute().isSuccessful());
    }

    private static JsonObject product(int id) {
        // Linear scan of the server's products; returns null when no product has the id.
        for (JsonObject p : server.products()) if (p.get("id").getAsInt() == id) return p;
        return null;
    }

    private static JsonObject table(String code) {
        // The code is compared with table_code exactly; null is returned when no table matches.
        for (JsonElement t : server.tables())
            if (code.equals(t.getAsJsonObject().get("table_code").getAsString())) return t.getAsJsonObject();
        return null;
    }

    /**
     * Reads the message view of the latest dialog, which assumes that dialog uses the shared
     * message layout.
     */
    private static String dialogMessage() {
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.tviMessage));
    }

    private static String total(Activity a) {
        return text(a.findViewById(R.id.llaTextTotalAmount));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The view with the given id in the row that shows the text. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T row(View root, String name, int id) {
        // A missing text fails here with the text as the message, instead of a null pointer
        // further up.
        View v = withText(root, name);
        assertNotNull(name, v);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return (T) v.findViewById(id);
    }

    private static View withText(View v, String text) {
        // Depth-first in child order; the first TextView whose whole text equals the given text
        // wins, hidden ones included.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
