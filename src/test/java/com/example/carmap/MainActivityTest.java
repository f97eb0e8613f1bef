/*
 * Robolectric tests of the main activity: the starting screen, the bottom navigation tabs, the
 * list screens under a failing server, and the screen shown without a network. Tabs are switched
 * through the static MainActivity.bottomNavigation, and each switch is followed by settle() before
 * screen() is checked.
 */
package com.example.carmap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.example.carmap.fragment.AccountFragment;
import com.example.carmap.fragment.CarFragment;
import com.example.carmap.fragment.HomeFragment;
import com.example.carmap.fragment.InfoFragment;
import com.example.carmap.fragment.MapFragment;
import com.example.carmap.fragment.NoNetFragment;
import com.example.carmap.fragment.SearchMapFragment;
import com.example.carmap.fragment.SearchProductFragment;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnHomeAndTheTabsOpenInfoAndAccount() {
        launch();
        assertTrue(screen() instanceof HomeFragment);

        // The tabs are visited as Info, Account and then Home, so returning to Home is checked as
        // well as leaving it.
        MainActivity.bottomNavigation.setSelectedItemId(R.id.nav_info);
        settle();
        assertTrue(screen() instanceof InfoFragment);

        MainActivity.bottomNavigation.setSelectedItemId(R.id.nav_account);
        settle();
        assertTrue(screen() instanceof AccountFragment);

        MainActivity.bottomNavigation.setSelectedItemId(R.id.nav_home);
        settle();
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void aServerErrorKeepsHomeAndTellsOnTheListScreens() {
        // serverError() comes before launch(), so Home is expected to appear even while the server
        // errs.
        serverError();
        launch();
        assertTrue(screen() instanceof HomeFragment);
        // Each list screen gets its static fields set just before it is opened, and all four must
        // show the same failure text.
        CarFragment.company = "ایران_خودرو";
        open(new CarFragment());
        toldOfFailure("عدم اتصال به سرور !");
        SearchProductFragment.key = "206";
        open(new SearchProductFragment());
        toldOfFailure("عدم اتصال به سرور !");
        MapFragment.code = "1001";
        open(new MapFragment());
        toldOfFailure("عدم اتصال به سرور !");
        SearchMapFragment.key = "206";
        SearchMapFragment.code = "1001";
        open(new SearchMapFragment());
        toldOfFailure("عدم اتصال به سرور !");
    }

    @Test
    public void aScreenOpenedWithoutNetworkShowsTheNoNetScreen() {
        launch();
        // Robolectric's ConnectivityManager shadow then reports no active network, so the next tab
        // chosen must give the no-network screen instead of Info.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity.bottomNavigation.setSelectedItemId(R.id.nav_info);
        settle();
        assertTrue(screen() instanceof NoNetFragment);
    }
}
