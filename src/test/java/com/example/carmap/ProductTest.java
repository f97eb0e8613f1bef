/*
 * Robolectric tests of product lists, product and shop detail, and product search. They check how
 * a row's price label, picture and bought strip follow from its price and from purchases, where a
 * click on a row leads, and how the screens report failure. openSection reaches a list through
 * Home's 206 shortcut and a section card. openProducts sets the static fields of ProductFragment
 * and CarDetailFragment and opens a new fragment. Purchases are added with the server's addOrder
 * after loggedIn, and back() shows a list again once they change.
 */
package com.example.carmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.carmap.fragment.CarDetailFragment;
import com.example.carmap.fragment.DetailProductFragment;
import com.example.carmap.fragment.DetailShopFragment;
import com.example.carmap.fragment.HomeFragment;
import com.example.carmap.fragment.MapFragment;
import com.example.carmap.fragment.ProductFragment;
import com.example.carmap.fragment.SearchProductFragment;

import org.junit.Test;

public class ProductTest extends AppTest {

    // Home's 206 shortcut, then a section card of the car
    private void openSection(int cardId) {
        launch();
        click(R.id.b206);
        click(cardId);
    }

    /**
     * field doubles as the title, and car is a static on CarDetailFragment, so both hold for any
     * later list opened in the same test.
     */
    private void openProducts(String field, String car) {
        launch();
        ProductFragment.field = field;
        ProductFragment.title = field;
        CarDetailFragment.car = car;
        open(new ProductFragment());
    }

    /**
     * getCreatedFromResId is the resource id the shadow drawable was made from, which tells the
     * bought and not_buy pictures apart.
     */
    private static int picture(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.fresco_rec_product)).getDrawable()).getCreatedFromResId();
    }

    private void clickProduct(int position) {
        item(R.id.rec_products, position).findViewById(R.id.rl_main).performClick();
        settle();
    }

    @Test
    public void aSectionListsTheProductsOfItsFieldAndCar() {
        openSection(R.id.btn_sim);
        assertTrue(screen() instanceof ProductFragment);
        // The sim card sets field to sim, and row 1 of its three products shows its name and its
        // code behind a label.
        assertEquals("sim", ProductFragment.field);
        assertEquals(3, count(R.id.rec_products));
        assertEquals("نقشه سیم کشی 206 تیپ 5", text(item(R.id.rec_products, 1), R.id.tv_recProduct_name));
        assertEquals("کد محصول : 1002", text(item(R.id.rec_products, 1), R.id.tv_recProduct_code));
        assertEquals("fake", HomeFragment.bought_product[0]);
    }

    @Test
    public void freeLabelsCommaPricesAndWhereAnUnpaidClickGoes() {
        // In info for 206HB, each of the first seven rows carries one of these labels instead of a
        // price, and each is drawn in red with the bought picture.
        openProducts("info", "206HB");
        String[] labels = {"رایگان", "عیدانه", "جشنواره", "نمایشگاه استانبول", "نمایشگاه اصفهان", "نمایشگاه تهران", "نمایشگاه قزوین"};
        for (int i = 0; i < labels.length; i++) {
            View row = item(R.id.rec_products, i);
            assertEquals(labels[i], text(row, R.id.tv_recProduct_price));
            assertEquals(R.drawable.bought, picture(row));
            assertEquals(ContextCompat.getColor(activity, R.color.colorRed),
                    ((TextView) row.findViewById(R.id.tv_recProduct_price)).getCurrentTextColor());
        }
        // Clicking the first of them opens its map (code 1010) directly, with no purchase.
        clickProduct(0);
        assertTrue(screen() instanceof MapFragment);
        assertEquals("1010", MapFragment.code);

        back();
        // Only field changes here; car stays 206HB from openProducts.
        ProductFragment.field = "sim";
        open(new ProductFragment());
        View offline = item(R.id.rec_products, 1);
        // A priced row shows the price grouped by commas, then the currency and a trailing space,
        // along with the not_buy picture, gray text and a hidden bought strip.
        assertEquals("250,000 تومان ", text(offline, R.id.tv_recProduct_price));
        assertEquals(R.drawable.not_buy, picture(offline));
        assertEquals(View.GONE, offline.findViewById(R.id.ll_bought).getVisibility());
        assertEquals(ContextCompat.getColor(activity, R.color.colorGray),
                ((TextView) offline.findViewById(R.id.tv_recProduct_price)).getCurrentTextColor());
        // Row 2 shows a prompt to buy instead of a price, and clicking it leads to the detail of
        // product 1003 rather than to a map.
        assertEquals("جهت خرید کلیک کنید", text(item(R.id.rec_products, 2), R.id.tv_recProduct_price));
        clickProduct(2);
        assertTrue(screen() instanceof DetailProductFragment);
        assertEquals("1003", DetailProductFragment.code);
    }

    @Test
    public void boughtAndFullAccessProductsOpenTheirMapsButNotDampBicodRimp() {
        // The first user owns only product 1003, so its row (index 2) gets the bought picture and
        // a visible strip, while 1002 at index 1 stays unbought.
        loggedIn("09121111111", 101);
        server.addOrder("09121111111", "1003");
        openProducts("sim", "206HB");
        View bought = item(R.id.rec_products, 2);
        assertEquals(R.drawable.bought, picture(bought));
        assertEquals(View.VISIBLE, bought.findViewById(R.id.ll_bought).getVisibility());
        assertEquals(R.drawable.not_buy, picture(item(R.id.rec_products, 1)));
        clickProduct(2);
        assertTrue(screen() instanceof MapFragment);

        // A second user holding the carmap order has full access: after back() the list shows 1002
        // as bought, and clicking it opens map 1002.
        loggedIn("09122222222", 102);
        server.addOrder("09122222222", "carmap");
        back();
        View fullAccess = item(R.id.rec_products, 1);
        assertEquals(R.drawable.bought, picture(fullAccess));
        clickProduct(1);
        assertTrue(screen() instanceof MapFragment);
        assertEquals("1002", MapFragment.code);

        // Full access leaves out the damp field, as in the server's myMaps rule for damp, bicod
        // and rimp, so sina's first damp product stays unbought and opens its detail.
        ProductFragment.field = "damp";
        CarDetailFragment.car = "sina";
        open(new ProductFragment());
        assertEquals(R.drawable.not_buy, picture(item(R.id.rec_products, 0)));
        clickProduct(0);
        assertTrue(screen() instanceof DetailProductFragment);

        // Buying that product (1052) on its own then shows it as bought once back() shows the list
        // again.
        server.addOrder("09122222222", "1052");
        back();
        assertEquals(R.drawable.bought, picture(item(R.id.rec_products, 0)));
        assertEquals(View.VISIBLE, item(R.id.rec_products, 0).findViewById(R.id.ll_bought).getVisibility());
    }

    @Test
    public void productScreensTellOfAServerErrorOrALostConnection() {
        launch();
        // Field and car are set first for the ProductFragment opened later; code 9999 must give
        // the failure text before any server error is set up.
        ProductFragment.field = "sim";
        CarDetailFragment.car = "206HB";
        DetailProductFragment.code = "9999";
        open(new DetailProductFragment());
        toldOfFailure("عدم اتصال به سرور !");
        // After openThenServerError, the product, detail and shop screens opened next must fail
        // the same way, as must a list opened once the server is stopped.
        openThenServerError(new ProductFragment());
        toldOfFailure("عدم اتصال به سرور !");
        DetailProductFragment.code = "1002";
        open(new DetailProductFragment());
        toldOfFailure("عدم اتصال به سرور !");
        DetailShopFragment.code = "1004";
        open(new DetailShopFragment());
        toldOfFailure("عدم اتصال به سرور !");
        server.stop();
        open(new ProductFragment());
        toldOfFailure("عدم اتصال به سرور !");
    }

    @Test
    public void aShopItemOpensItsDetail() {
        // The sim section also lists one shop item, whose price uses the same comma format and
        // trailing currency space.
        openSection(R.id.btn_sim);
        assertEquals(1, count(R.id.rec_shop));
        View kit = item(R.id.rec_shop, 0);
        assertEquals("3,500,000 تومان ", text(kit, R.id.tv_recProduct_price));
        kit.findViewById(R.id.fresco_rec_shop).performClick();
        settle();
        assertTrue(screen() instanceof DetailShopFragment);
        // Shop detail shows the section title with a trailing space, and each field behind its
        // label prefix.
        assertEquals("نقشه های سیم کشی ", text(R.id.tv_car_title));
        assertEquals("نام فایل : کیت عیب یاب 206", text(R.id.tv_name));
        assertEquals("کد محصول : 1004", text(R.id.tv_code));
        assertEquals("قیمت : 3,500,000 تومان ", text(R.id.tv_price));
        assertEquals("توضیحات : کیت تست سنسورها و عملگرهای 206", text(R.id.tv_description));
    }

    @Test
    public void productDetailShowsCodeNameDescriptionAndTheFieldPicture() {
        openSection(R.id.btn_sim);
        // Row 1 is product 1002, and its detail picture is the drawable matching its field, sim.
        clickProduct(1);
        assertEquals("کد محصول : 1002", text(R.id.tv_code));
        assertEquals("نام فایل : نقشه سیم کشی 206 تیپ 5", text(R.id.tv_name));
        assertEquals("توضیحات : نقشه سیم کشی موتور و داشبورد 206 تیپ 5", text(R.id.tv_description));
        assertEquals(R.drawable.sim, shadowOf(((ImageView) view(R.id.img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void productSearchListsMatchesInTheField() {
        openSection(R.id.btn_sim);
        // The search runs only within the sim field, and two of its products match the term.
        search(R.id.search_product, "تیپ");
        assertTrue(screen() instanceof SearchProductFragment);
        assertEquals(2, count(R.id.rec_search_product));
        assertEquals("نقشه سیم کشی 206 تیپ 2", text(item(R.id.rec_search_product, 0), R.id.tv_recProduct_name));
    }

    @Test
    public void infoCardsOpenRimpBicodDampAndDataOfSina() {
        launch();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.nav_info);
        settle();
        // Each info card opens a product list for car sina whose first row bears the name at the
        // same index; back() returns to Info before the next card.
        int[] cards = {R.id.card_info_rimp, R.id.card_info_bicode, R.id.card_info_damp, R.id.card_info_ecu};
        String[] names = {"ریمپ ECU ساژم", "بی کد ECU بوش", "دامپ کیلومتر 206", "دیتاشیت ایسی L9134"};
        for (int i = 0; i < cards.length; i++) {
            click(cards[i]);
            assertTrue(screen() instanceof ProductFragment);
            assertEquals("sina", CarDetailFragment.car);
            assertEquals(names[i], text(item(R.id.rec_products, 0), R.id.tv_recProduct_name));
            back();
        }
    }
}
