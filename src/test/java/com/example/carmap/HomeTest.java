/*
 * Robolectric tests of the Home screen. They cover the slider and company list, the update prompt,
 * the car, Nod and ECU shortcuts, the home search and a company's car list. Each test starts with
 * the inherited launch() and reads screens through the base class helpers. Every click is followed
 * by settle() before the shown fragment is checked through screen(). Static fragment fields such
 * as SearchHomeFragment.key are set before a screen is opened and stay set for the rest of the
 * test.
 */
package com.example.carmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.example.carmap.fragment.CarDetailFragment;
import com.example.carmap.fragment.CarFragment;
import com.example.carmap.fragment.EcuFragment;
import com.example.carmap.fragment.HomeFragment;
import com.example.carmap.fragment.NodFragment;
import com.example.carmap.fragment.SearchHomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

    @Test
    public void homeShowsSlidesCompaniesAndTheUpdateDialogOnce() {
        launch();
        // The page count is read from the adapter of the slider's ViewPager rather than from child
        // views; three pages are expected.
        assertEquals(3, ((ViewPager) view(R.id.slider)).getAdapter().getCount());
        assertEquals(4, count(R.id.rec_company));
        // Index 2 is the third company row, and its name view must hold the given text exactly.
        assertEquals("مدیران خودرو", text(item(R.id.rec_company, 2), R.id.tv_company));

        // getLatestDialog is Robolectric's record of the last dialog shown, expected here to be
        // the update prompt raised at launch; confirming it must dismiss it.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.tv_update_confirm).performClick();
        assertFalse(update.isShowing());

        // Leaving Home for the Info tab and coming back gives Home a second chance to prompt,
        // which the count below must rule out.
        MainActivity.bottomNavigation.setSelectedItemId(R.id.nav_info);
        settle();
        MainActivity.bottomNavigation.setSelectedItemId(R.id.nav_home);
        settle();
        int updates = 0;
        // getShownDialogs lists every dialog shown during the test, so each one holding the update
        // confirm button counts as one prompt, and exactly one is allowed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.tv_update_confirm) != null) {
                updates++;
            }
        }
        assertEquals(1, updates);
    }

    @Test
    public void theShortcutsOpenTheirCarsNodAndEcu() {
        launch();
        // buttons[i] must open the detail of cars[i], so both arrays keep the same length and
        // order.
        int[] buttons = {R.id.b206, R.id.samand, R.id.x33, R.id.pars};
        String[] cars = {"206HB", "سمند", "X33", "پارس"};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertTrue(screen() instanceof CarDetailFragment);
            // The title carries a leading space and a label before the car name, and is matched
            // exactly.
            assertEquals(" نام خودرو : " + cars[i], text(R.id.tv_car_title));
            // back() comes before the next shortcut, since the shortcuts are on Home.
            back();
        }
        click(R.id.nod);
        assertTrue(screen() instanceof NodFragment);
        back();
        // ECU is checked last, so no back() follows it.
        click(R.id.ecu);
        assertTrue(screen() instanceof EcuFragment);
    }

    @Test
    public void searchListsWhatMatchesOrShowsTheEmptyViewAndCloses() {
        launch();
        // This term must match exactly one product, and the empty view stays hidden while a result
        // shows.
        search(R.id.search_view_home, "سمند");
        assertTrue(screen() instanceof SearchHomeFragment);
        assertEquals(1, count(R.id.rec_search_home));
        assertEquals("نقشه سیم کشی سمند", text(item(R.id.rec_search_home, 0), R.id.tv_recProduct_name));
        assertEquals(View.GONE, view(R.id.rl_emptySearch).getVisibility());

        // The close icon must lead back to Home, where a term matching nothing leaves the list
        // empty and makes the empty view visible.
        click(R.id.iv_close_home);
        assertTrue(screen() instanceof HomeFragment);
        search(R.id.search_view_home, "پراید");
        assertEquals(0, count(R.id.rec_search_home));
        assertEquals(View.VISIBLE, view(R.id.rl_emptySearch).getVisibility());
    }

    @Test
    public void aSearchTellsOfAServerErrorOrALostConnection() {
        launch();
        // The key is static, so it stays set for all three SearchHomeFragment instances opened
        // below.
        SearchHomeFragment.key = "سمند";
        // Three failures are checked in turn: the one set up by openThenServerError, a plain open
        // after it, and an open once the server is stopped, which stands for a lost connection;
        // each must show the same failure text.
        openThenServerError(new SearchHomeFragment());
        toldOfFailure("عدم اتصال به سرور !");
        open(new SearchHomeFragment());
        toldOfFailure("عدم اتصال به سرور !");
        server.stop();
        open(new SearchHomeFragment());
        toldOfFailure("عدم اتصال به سرور !");
    }

    @Test
    public void aCompanyOpensItsCarsAndACarItsDetail() {
        launch();
        // The picture of company row 0 opens that company's cars: the title is the company name
        // and twelve cars are expected, the fifth (index 4) being 207i.
        item(R.id.rec_company, 0).findViewById(R.id.fresco_rec_fourPic).performClick();
        settle();
        assertTrue(screen() instanceof CarFragment);
        assertEquals("ایران خودرو", text(R.id.tv_car_title));
        assertEquals(12, count(R.id.rec_car));
        assertEquals("207i", text(item(R.id.rec_car, 4), R.id.tv_car));

        // Car row 1 opens its detail, titled with the same label and leading space that the
        // shortcuts produce.
        item(R.id.rec_car, 1).findViewById(R.id.fresco_rec_fourPic).performClick();
        settle();
        assertTrue(screen() instanceof CarDetailFragment);
        assertEquals(" نام خودرو : سمند", text(R.id.tv_car_title));
    }
}
