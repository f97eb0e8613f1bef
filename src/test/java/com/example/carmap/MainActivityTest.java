package com.example.carmap;

import static org.junit.Assert.assertTrue;

import com.example.carmap.fragment.AccountFragment;
import com.example.carmap.fragment.HomeFragment;
import com.example.carmap.fragment.InfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeAndTheTabsOpenInfoAndAccount() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof HomeFragment);

        MainActivity.bottomNavigation.setSelectedItemId(R.id.nav_info);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof InfoFragment);

        MainActivity.bottomNavigation.setSelectedItemId(R.id.nav_account);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof AccountFragment);
    }
}
