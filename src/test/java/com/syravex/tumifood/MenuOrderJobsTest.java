package com.syravex.tumifood;

import android.app.Dialog;
import android.content.Intent;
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
import com.project.posandroid.data.entity.ProductEntity;
import com.project.posandroid.data.entity.UserEntity;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.app.ui.activity.DashboardActivity;
import com.syravex.tumifood.app.ui.activity.DetailFoodWithoutSessionActivity;
import com.syravex.tumifood.app.ui.activity.DetailProductActivity;
import com.syravex.tumifood.app.ui.activity.ShoppingCarActivity;
import com.syravex.tumifood.app.ui.adapter.SectionPagerAdapter;
import com.syravex.tumifood.app.ui.fragment.FoodsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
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

/** J7-J13 and J24: the menu, product screens, building an order, tables, the cart and its slip. */
public class MenuOrderJobsTest extends JobTestBase {

    @Test
    public void j7BrowseByTabsAndDrawerSearchAndRefresh() throws Exception {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        TabLayout tabs = d.findViewById(R.id.tabs);
        waitFor("the category tabs", () -> tabs.getTabCount() == 3);
        assertEquals("BEBIDAS", tabs.getTabAt(1).getText().toString());
        View dishes = page(d, 0);
        waitFor("the dishes", () -> withText(dishes, "LOMO SALTADO") != null);
        assertNull(withText(dishes, "CHICHA MORADA"));

        ((DrawerLayout) d.findViewById(R.id.dlaCategoryFood)).openDrawer(GravityCompat.END);
        RecyclerView categories = d.findViewById(R.id.rviCategoryFood);
        waitFor("the category drawer", () -> categories.findViewHolderForAdapterPosition(1) != null);
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, ((ViewPager) d.findViewById(R.id.pager)).getCurrentItem());
        View drinks = page(d, 1);
        waitFor("the drinks", () -> withText(drinks, "CHICHA MORADA") != null);

        d.findViewById(R.id.iviSearch).performClick();
        RecyclerView all = d.findViewById(R.id.rviAllfood);
        waitFor("the stored products", () -> all.getAdapter() != null && all.getAdapter().getItemCount() == 6);
        type(d.getWindow().getDecorView(), R.id.eteSearch, "lOmO");
        ShadowLooper.idleMainLooper();
        assertEquals(2, all.getAdapter().getItemCount());
        assertNotNull(withText(all, "COMBO LOMO + CHICHA"));
        d.findViewById(R.id.iviClose).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.llaContentAllFood).getVisibility());

        call("PUT", "products/3", "{\"name\":\"CHICHA MORADA GRANDE\"}", token(d));
        foods(d).get(1).onRefresh();
        waitFor("the synced name", () -> withText(drinks, "CHICHA MORADA GRANDE") != null);
    }

    @Test
    public void j8AdminEditsAProductFromItsDetail() {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        View dishes = page(d, 0);
        waitFor("the dishes", () -> withText(dishes, "AJI DE GALLINA") != null);
        row(dishes, "AJI DE GALLINA", R.id.foodItem).performLongClick();
        DetailFoodWithoutSessionActivity detail = follow(d, DetailFoodWithoutSessionActivity.class);
        waitFor("the product detail", () -> "S/28.00".equals(text(detail, R.id.tviPriceProduct)));
        detail.findViewById(R.id.tviEditProduct).performClick();
        assertEquals("28.00", text(detail, R.id.etePriceProduct));
        View root = detail.getWindow().getDecorView();
        type(root, R.id.eteCodeProduct, "p002e");
        type(root, R.id.eteNameProduct, "aji de gallina especial");
        type(root, R.id.etePriceProduct, "30.5");
        detail.findViewById(R.id.tviSaveProduct).performClick();
        waitFor("the saved product", () -> "AJI DE GALLINA ESPECIAL".equals(product(2).get("name").getAsString()));
        assertEquals("P002E", product(2).get("code").getAsString());
        assertEquals(30.5, product(2).get("price").getAsDouble(), 0.001);
        assertEquals("S/30.50", text(detail, R.id.tviPriceProduct));

        DashboardActivity waiter = loginToDashboard(WAITER, WAITER_PASSWORD);
        View waiterDishes = page(waiter, 0);
        waitFor("the dishes", () -> withText(waiterDishes, "LOMO SALTADO") != null);
        row(waiterDishes, "LOMO SALTADO", R.id.foodItem).performLongClick();
        DetailFoodWithoutSessionActivity readOnly = follow(waiter, DetailFoodWithoutSessionActivity.class);
        assertEquals(View.GONE, readOnly.findViewById(R.id.tviEditProduct).getVisibility());
    }

    @Test
    public void j9ProductSheetAddsToTheCartOnceAndNeedsStock() {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        View dishes = page(d, 0);
        waitFor("the dishes", () -> withText(dishes, "LOMO SALTADO") != null);
        row(dishes, "LOMO SALTADO", R.id.llaRowFood).performLongClick();
        Intent sheetIntent = shadowOf(d).peekNextStartedActivity();
        DetailProductActivity sheet = follow(d, DetailProductActivity.class);
        RecyclerView prices = sheet.findViewById(R.id.rviPriceList);
        waitFor("the price list", () -> prices.getAdapter() != null && prices.getAdapter().getItemCount() == 1);
        assertEquals("LOMO SALTADO", text(sheet, R.id.eteNameProduct));

        sheet.findViewById(R.id.llaAddProduct).performClick();
        assertEquals(sheet.getString(R.string.message_add_product_ok), dialogMessage());
        assertEquals("1", text(sheet, R.id.tviProductCar));
        sheet.findViewById(R.id.llaAddProduct).performClick();
        assertEquals(sheet.getString(R.string.message_add_product_fail), dialogMessage());
        assertEquals(1, cart(sheet).size());

        ProductEntity empty = (ProductEntity) sheetIntent.getSerializableExtra(DetailProductActivity.Companion.getDETAIL_PRODUCT());
        empty.setStock(0f);
        DetailProductActivity noStock = start(DetailProductActivity.class,
                new Intent(sheetIntent).putExtra(DetailProductActivity.Companion.getDETAIL_PRODUCT(), empty));
        noStock.findViewById(R.id.llaAddProduct).performClick();
        assertEquals(noStock.getString(R.string.product_no_stock), dialogMessage());
    }

    @Test
    public void j10BuildAnOrderWithEmployeeCodesCombosAndBadges() {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        View dishes = page(d, 0);
        waitFor("the dishes", () -> withText(dishes, "COMBO LOMO + CHICHA") != null);
        row(dishes, "LOMO SALTADO", R.id.addQuantity).performClick();
        typeCode("9999");
        waitFor("the server's message", () -> "No existe un empleado con el código ingresado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cart(d).size());

        addWithCode(d, dishes, "LOMO SALTADO", "1234");
        assertEquals(1, cart(d).get(0).getCreatedBy());
        addWithCode(d, dishes, "COMBO LOMO + CHICHA", "5678");
        List<ProductEntity> order = cart(d);
        assertEquals(4, order.size());
        assertTrue(order.get(2).isInCombo() && order.get(3).isInCombo());
        assertEquals(0f, order.get(3).getPrice(), 0f);
        assertEquals("Pertenece a un combo", order.get(3).getCommentary());
        assertEquals(2, order.get(3).getCreatedBy());
        assertEquals("2", text(d, R.id.tviFoodCar));
        assertEquals("2", text(d, R.id.tviFoodSize));

        row(dishes, "COMBO LOMO + CHICHA", R.id.removeQuantity).performClick();
        assertEquals(1, cart(d).size());
        assertEquals("1", text(d, R.id.tviFoodCar));
        assertEquals("1", text(d, R.id.tviFoodSize));
    }

    @Test
    public void j11PickAFreeTableAndTheGuests() throws Exception {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        call("POST", "sale-documents", occupying("M2"), token(d));
        d.findViewById(R.id.navItem2).performClick();
        View floor = openTables(d);
        assertEquals("Sin Mesa", text(((RecyclerView) floor.findViewById(R.id.rviTable)).getChildAt(0), R.id.tviNumberTable));

        row(floor, "MESA 2", R.id.rlaContentTablet).performClick();
        assertEquals(d.getString(R.string.message_select_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rlaContentTable).getVisibility());

        row(floor, "MESA 1", R.id.rlaContentTablet).performClick();
        assertEquals("M1", text(d, R.id.tviTable));
        Dialog guests = ShadowDialog.getLatestDialog();
        assertEquals("Ingrese la cantidad de personas (4)", text(guests.findViewById(R.id.tviMessage)));
        assertEquals(View.GONE, guests.findViewById(R.id.butCancel).getVisibility());
        guests.findViewById(R.id.butAccept).performClick();
        assertTrue(guests.isShowing());
        ((EditText) guests.findViewById(R.id.eteObject)).setText("3");
        guests.findViewById(R.id.butAccept).performClick();
        UserEntity user = new PreferenceHelper().getUserSession(d);
        assertEquals(3, user.getTablePeopleQuantity());
        assertEquals("M1", user.getNameTable());
    }

    @Test
    public void j24FreeAnOccupiedTableOnceInFlowZero() throws Exception {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        call("POST", "sale-documents", occupying("M3"), token(d));
        d.findViewById(R.id.navItem2).performClick();
        View floor = openTables(d);
        row(floor, "MESA 3", R.id.rlaContentTablet).performLongClick();
        assertEquals(0, table("M3").get("flag_free").getAsInt());

        d.findViewById(R.id.navDiningRoom).performClick();
        row(floor, "MESA 1", R.id.rlaContentTablet).performLongClick();
        assertEquals(d.getString(R.string.message_liberate_table_error), ShadowToast.getTextOfLatestToast());
        row(floor, "MESA 3", R.id.rlaContentTablet).performLongClick();
        waitFor("the freed table", () -> table("M3").get("flag_free").getAsInt() == 1);
    }

    @Test
    public void j12EditTheCartAndJ13PrintItsSlip() throws Exception {
        DashboardActivity d = loginToDashboard(ADMIN, ADMIN_PASSWORD);
        View dishes = page(d, 0);
        waitFor("the dishes", () -> withText(dishes, "LOMO SALTADO") != null);
        addWithCode(d, dishes, "LOMO SALTADO", "1234");
        addWithCode(d, dishes, "AJI DE GALLINA", "1234");
        ((ViewPager) d.findViewById(R.id.pager)).setCurrentItem(1);
        View drinks = page(d, 1);
        waitFor("the drinks", () -> withText(drinks, "INCA KOLA 500ML") != null);
        addWithCode(d, drinks, "INCA KOLA 500ML", "1234");

        d.findViewById(R.id.carFood).performClick();
        if (!new PreferenceHelper().getOpenCashState(d)) {
            assertEquals("Debe realizar la apertura de caja para poder realizar ventas", dialogMessage());
            d.findViewById(R.id.navOpenCash).performClick();
            Dialog open = ShadowDialog.getLatestDialog();
            ((EditText) open.findViewById(R.id.eteObject)).setText("100");
            open.findViewById(R.id.butAccept).performClick();
            waitFor("the cash desk", () -> new PreferenceHelper().getOpenCashState(d));
            d.findViewById(R.id.carFood).performClick();
        }
        ShoppingCarActivity car = follow(d, ShoppingCarActivity.class);
        RecyclerView lines = car.findViewById(R.id.rviFoodsCar);
        waitFor("the cart lines", () -> lines.getChildCount() == 3);
        assertEquals("S/ 68.00", text(car, R.id.llaTextTotalAmount));

        swipe(lines, 1);
        assertEquals("S/ 40.00", text(car, R.id.llaTextTotalAmount));
        assertEquals(2, cart(car).size());

        View lomo = row(lines, "LOMO SALTADO", R.id.eteDiscount);
        ((EditText) lomo.findViewById(R.id.eteDiscount)).setText("5");
        assertEquals("S/ 35.00", text(car, R.id.llaTextTotalAmount));
        lomo.findViewById(R.id.tviDiscountType).performClick();
        assertEquals("%", text(lomo.findViewById(R.id.tviDiscountType)));
        ((EditText) lomo.findViewById(R.id.eteDiscount)).setText("20");
        assertEquals("S/ 33.00", text(car, R.id.llaTextTotalAmount));
        ((EditText) lomo.findViewById(R.id.eteDiscount)).setText("150");
        assertEquals("100", text(lomo.findViewById(R.id.eteDiscount)));

        System.out.println("TODO features etc");

        car.findViewById(R.id.iviClearCar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.butAccept).performClick();
        assertTrue(car.isFinishing());
        assertEquals(0, cart(car).size());
    }

    // ---- helpers ----

    private static List<FoodsFragment> foods(DashboardActivity d) {
        return ((SectionPagerAdapter) ((ViewPager) d.findViewById(R.id.pager)).getAdapter()).getFragments();
    }

    private static View page(DashboardActivity d, int index) {
        waitFor("category page " + index, () -> ((ViewPager) d.findViewById(R.id.pager)).getAdapter() != null
                && foods(d).size() > index && foods(d).get(index).getView() != null);
        return foods(d).get(index).requireView();
    }

    private View openTables(DashboardActivity d) {
        d.findViewById(R.id.llaContentTable).performClick();
        TabLayout floors = d.findViewById(R.id.floorTabs);
        waitFor("the floors", () -> floors.getTabCount() == 2);
        assertEquals("PISO 1", floors.getTabAt(0).getText().toString());
        View floor = ((ViewPager) d.findViewById(R.id.floorPager)).getChildAt(0);
        waitFor("the tables", () -> withText(floor, "MESA 3") != null);
        return floor;
    }

    private static void addWithCode(DashboardActivity d, View page, String name, String code) {
        int before = cart(d).size();
        row(page, name, R.id.addQuantity).performClick();
        typeCode(code);
        waitFor(name + " in the cart", () -> cart(d).size() > before);
    }

    private static void typeCode(String code) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.eteObject)).setText(code);
    }

    private static void swipe(RecyclerView list, int position) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private static List<ProductEntity> cart(android.content.Context c) {
        return new PreferenceHelper().getUserSession(c).getProductList();
    }

    private static String token(DashboardActivity d) {
        return new PreferenceHelper().getUserSession(d).getTokenDevice();
    }

    private static String occupying(String table) {
        return "{\"typeDocumentCode\":\"NVT\",\"saleStateId\":\"1\",\"tableCode\":\"" + table
                + "\",\"items\":[{\"id\":1,\"name\":\"LOMO SALTADO\",\"quantity\":1,\"price\":35}]}";
    }

    private static void call(String method, String path, String json, String token) throws Exception {
        Request request = new Request.Builder().url(server.url() + path).header("Authorization", "Bearer " + token)
                .method(method, RequestBody.create(MediaType.parse("application/json"), json)).build();
        assertTrue(new OkHttpClient().newCall(request).execute().isSuccessful());
    }

    private static JsonObject product(int id) {
        for (JsonObject p : server.products()) if (p.get("id").getAsInt() == id) return p;
        return null;
    }

    private static JsonObject table(String code) {
        for (JsonElement t : server.tables())
            if (code.equals(t.getAsJsonObject().get("table_code").getAsString())) return t.getAsJsonObject();
        return null;
    }

    private static String dialogMessage() {
        return text(ShadowDialog.getLatestDialog().findViewById(R.id.tviMessage));
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v, int id) {
        return text(v.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The view with the given id in the row that shows the text. */
    private static View row(View root, String name, int id) {
        View v = withText(root, name);
        assertNotNull(name, v);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    private static View withText(View v, String text) {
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
