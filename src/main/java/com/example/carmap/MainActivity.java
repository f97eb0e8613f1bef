/*
 * Shows one top-level fragment at a time in frameLayout and swaps it when a bottom-bar item is
 * picked. Each pick empties the back stack and puts a new fragment in place. The bar is kept in a
 * public static field, so tests and other code can switch tabs by item id. onCreate sets that
 * field and onDestroy clears it only while it still belongs to this instance.
 */
package com.example.carmap;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.example.carmap.fragment.AccountFragment;
import com.example.carmap.fragment.HomeFragment;
import com.example.carmap.fragment.InfoFragment;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class MainActivity extends AppCompatActivity {
    public static BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before any drawee view is inflated, so this comes before
        // setContentView and before any fragment is added.
        Fresco.initialize(this);
        setContentView(R.layout.activity_main);
        setupViews();
        // On recreation the fragment manager restores the shown fragment itself; adding Home here
        // too would put a second fragment in the frame.
        if (savedInstanceState == null) {
            setFragment(new HomeFragment());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated activity can run onCreate before the old one's onDestroy, so the field is
        // cleared only if it still holds this instance's bar.
        if (bottomNavigation == findViewById(R.id.bottomNavigation)) {
            bottomNavigation = null;
        }
    }

    private void setupViews() {
        bottomNavigation = findViewById(R.id.bottomNavigation);
        bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item.getItemId() == R.id.nav_info) {
                    setFragment(new InfoFragment());
                } else if (item.getItemId() == R.id.nav_account) {
                    setFragment(new AccountFragment());
                } else {
                    setFragment(new HomeFragment());
                }
                return true;
            }
        });
    }

    private void setFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so screens pushed inside one
        // tab don't stay under the next tab.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        manager.beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }
}
