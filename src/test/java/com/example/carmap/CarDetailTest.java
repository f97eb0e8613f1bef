/*
 * Checks the car detail screens. Each test reaches them either by tapping a home tile after
 * launch, or by setting the static CarFragment.company and CarDetailFragment.car and opening
 * CarDetailFragment directly. Most cards set ProductFragment.field and open ProductFragment. Some
 * cards open their own screens instead, depending on the car and company. The tests also check
 * which multiplex cards appear for each car, and that these screens still fill in after server
 * errors.
 */
package com.example.carmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.carmap.fragment.CarDetailFragment;
import com.example.carmap.fragment.CarFragment;
import com.example.carmap.fragment.EcuFragment;
import com.example.carmap.fragment.MultiPlexFragment;
import com.example.carmap.fragment.NodFragment;
import com.example.carmap.fragment.ProductFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;

public class CarDetailTest extends AppTest {

    /**
     * The statics must be set before open, because the fragment reads them when it builds its
     * view.
     */
    private void openCar(String company, String car) {
        CarFragment.company = company;
        CarDetailFragment.car = car;
        open(new CarDetailFragment());
    }

    // clicks each card and checks that it opened ProductFragment for its field, coming back each time
    private void cardsOpenProducts(int[] cards, String[] fields) {
        // The two arrays are parallel and must have the same length; back() puts the detail screen
        // in front again so the next card can be found.
        for (int i = 0; i < cards.length; i++) {
            click(cards[i]);
            assertTrue(screen() instanceof ProductFragment);
            assertEquals(fields[i], ProductFragment.field);
            back();
        }
    }

    @Test
    public void carDetailShowsTitleAndPictureAndEachSectionOpensItsProducts() {
        launch();
        click(R.id.b206);
        // The title starts with a space, as the screen builds it.
        assertEquals(" نام خودرو : 206HB", text(R.id.tv_car_title));
        // hasController shows that an image request was attached to the car picture.
        assertTrue(((SimpleDraweeView) view(R.id.fresco_car)).hasController());
        cardsOpenProducts(new int[]{R.id.btn_sim, R.id.btn_fuse, R.id.btn_info, R.id.btn_amper, R.id.btn_abs, R.id.btn_tcu},
                new String[]{"sim", "fuse", "info", "amper", "abs", "tcu"});
        click(R.id.btn_sim);
        // The section title ends with a space, which the comparison must keep.
        assertEquals("نقشه های سیم کشی ", ProductFragment.title);
        back();
        click(R.id.btn_ecu);
        assertTrue(screen() instanceof EcuFragment);
    }

    @Test
    public void multiplexIsHiddenForSomeCarsAndOnlyIranKhodroHasNodAndMultiplexScreens() {
        launch();
        for (String car : new String[]{"405", "روآ", "وانت_نیسان", "شوکا", "وانت_باردو", "آریسان"}) {
            openCar("ایران_خودرو", car);
            // The car is used as the assertion message, so a failure names the car.
            assertEquals(car, View.GONE, view(R.id.btn_detailCar_multiPlex).getVisibility());
        }
        openCar("ایران_خودرو", "206HB");
        assertEquals(View.VISIBLE, view(R.id.btn_detailCar_multiPlex).getVisibility());
        click(R.id.btn_nod);
        assertTrue(screen() instanceof NodFragment);
        back();
        click(R.id.btn_detailCar_multiPlex);
        assertTrue(screen() instanceof MultiPlexFragment);

        openCar("مدیران_خودرو", "X33");
        // For another company the same two cards open ProductFragment with fields "nod" and
        // "multy", not their own screens.
        cardsOpenProducts(new int[]{R.id.btn_nod, R.id.btn_detailCar_multiPlex}, new String[]{"nod", "multy"});
    }

    @Test
    public void ecuNodAndMultiplexCardsOpenTheProductsOfTheirField() {
        launch();
        click(R.id.ecu);
        cardsOpenProducts(new int[]{R.id.btn_bosch, R.id.btn_siemens, R.id.btn_sagem, R.id.btn_ssat, R.id.btn_lznf,
                        R.id.btn_maw, R.id.btn_delphi, R.id.btn_Kesens, R.id.btn_magneti, R.id.btn_valeo, R.id.btn_eng,
                        R.id.btn_continental},
                new String[]{"bosch", "siemens", "sagem", "ssat", "lznf", "maw", "delphi", "kensens", "magenti", "valeo",
                        "cng", "continental"});
        // Leaves the ECU screen for home, so the nod tile is on screen for the next click.
        back();
        click(R.id.nod);
        cardsOpenProducts(new int[]{R.id.btn_max_korooz, R.id.btn_eco_korooz, R.id.btn_pouyesh, R.id.btn_eco_pouyesh,
                        R.id.btn_cec, R.id.btn_206_france},
                new String[]{"nod_korooz", "nod_eco_korooz", "nod_pouyesh", "nod_eco_pouyesh", "nod_cec", "nod_206"});
        openCar("ایران_خودرو", "206HB");
        click(R.id.btn_detailCar_multiPlex);
        // The multiplex screen of 206HB offers four cards, each with a field that has no "nod_"
        // prefix.
        cardsOpenProducts(new int[]{R.id.btn_max_korooz, R.id.btn_eco_korooz, R.id.btn_eco_pouyesh, R.id.btn_206_france},
                new String[]{"korooz", "eco_korooz", "eco_pouyesh", "206"});
    }

    @Test
    public void aCarWithoutAPictureOrAServerErrorKeepsItsScreens() {
        launch();
        openCar("ایران_خودرو", "پیکان");
        open(new MultiPlexFragment());
        assertEquals("مولتی پلکس", text(R.id.tv_car_title));
        // From here every call fails, yet the detail title and the multiplex cards still appear.
        serverError();
        openCar("ایران_خودرو", "206HB");
        assertEquals(" نام خودرو : 206HB", text(R.id.tv_car_title));
        open(new MultiPlexFragment());
        assertEquals(View.VISIBLE, view(R.id.btn_206_france).getVisibility());
    }

    @Test
    public void multiplexShowsTheCardsOfItsCar() {
        launch();
        int[] cards = {R.id.btn_max_korooz, R.id.btn_pouyesh, R.id.btn_cec, R.id.btn_206_france, R.id.btn_207i, R.id.btn_207};
        String[] cars = {"206HB", "پارس", "207i", "207", "دنا", "سمند"};
        // One character per card, in the same order as cards; '1' means visible. For example
        // "110000" for the last car shows btn_max_korooz and btn_pouyesh and hides the other four.
        String[] shown = {"100100", "001000", "000010", "000001", "010000", "110000"};
        for (int c = 0; c < cars.length; c++) {
            CarDetailFragment.car = cars[c];
            // CarDetailFragment.car is set just before each open, so every new MultiPlexFragment
            // reads the car of its own row.
            open(new MultiPlexFragment());
            for (int i = 0; i < cards.length; i++) {
                assertEquals(cars[c] + " card " + i, shown[c].charAt(i) == '1' ? View.VISIBLE : View.GONE,
                        view(cards[i]).getVisibility());
            }
        }
    }
}
