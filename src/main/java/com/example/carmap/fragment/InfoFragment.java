/*
 * Shows a menu of four cards when a network connection is active, and otherwise inflates the
 * no-network layout and pushes NoNetFragment. Each card writes its selection into static fields of
 * CarDetailFragment and ProductFragment and then pushes a new ProductFragment, so those static
 * fields are the only hand-off between the screens and must be set before the transaction commits.
 */
package com.example.carmap.fragment;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.carmap.R;

public class InfoFragment extends Fragment {
    private View mainView;
    public static String car;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Connectivity is checked once per view creation; when offline the returned view is the
        // no-network layout while a NoNetFragment replacement is also queued on the activity's
        // back stack.
        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_info, container, false);
            setupViews();

        }
        else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);
            setFragment(new NoNetFragment());
        }
        return mainView;
    }

    /**
     * True only when the activity's ConnectivityManager reports an active network that is
     * connected; getActivity() is dereferenced, so this works only while the fragment is attached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Replaces whatever occupies R.id.frameLayout and records the change on the back stack, so
     * Back returns to this menu.
     */
    private void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void setupViews() {
        CardView cardRimp = mainView.findViewById(R.id.card_info_rimp);
        CardView cardBicode = mainView.findViewById(R.id.card_info_bicode);
        CardView cardDamp = mainView.findViewById(R.id.card_info_damp);
        CardView cardEcu = mainView.findViewById(R.id.card_info_ecu);

        // Every card sets CarDetailFragment.car to the same fixed "sina" value; only the field key
        // and the title differ between the four handlers.
        cardRimp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarDetailFragment.car = "sina";
                ProductFragment.field = "rimp";
                ProductFragment.title = "فایل های ریمپ";
                setFragment(new ProductFragment());
            }
        });

        cardBicode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarDetailFragment.car = "sina";
                ProductFragment.field = "bicod";
                ProductFragment.title = "فایل های  بی کد";
                setFragment(new ProductFragment());
            }
        });

        cardDamp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarDetailFragment.car = "sina";
                ProductFragment.field = "damp";
                ProductFragment.title = "دامپ های کاربردی";
                setFragment(new ProductFragment());
            }
        });

        cardEcu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarDetailFragment.car = "sina";
                // The ECU card sends the key "data", which does not follow its card id the way the
                // other three keys do.
                ProductFragment.field = "data";
                ProductFragment.title = "دیتاشیت ایسی ها";
                setFragment(new ProductFragment());
            }
        });
    }
}
