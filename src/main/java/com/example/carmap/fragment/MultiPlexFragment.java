/*
 * Menu of multiplex options for the car chosen earlier, read from the static
 * CarDetailFragment.car. It loads a car image from ApiService.getCarPic, shows or hides option
 * cards according to that car value, and each card writes a field key and title into
 * ProductFragment's static fields before pushing a new ProductFragment. CarDetailFragment.car must
 * be non-null before creation, because setupViews calls equals on it. Offline, the no-network
 * layout is returned and NoNetFragment is pushed.
 */
package com.example.carmap.fragment;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.carmap.R;
import com.example.carmap.api.ApiClient;
import com.example.carmap.api.ApiService;
import com.example.carmap.model.Product;
import com.example.carmap.myclass.MyToast;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MultiPlexFragment extends Fragment {
    private View mainView;
    public static String company;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_multi_plex, container, false);
            // setupViews runs before the image request is sent, so the cards are usable while the
            // picture loads.
            setupViews();
            getCarPic();
        }
        else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);
            setFragment(new NoNetFragment());
        }
        return mainView;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    private void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void getCarPic() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<List<Product>> call = apiService.getCarPic(CarDetailFragment.car);
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // Only the first item's URL is used; a null or empty list leaves the image unset
                // without any message, while transport errors show a toast in onFailure.
                if (response.body() == null || response.body().isEmpty())
                    return;
                SimpleDraweeView imageView = mainView.findViewById(R.id.fresco_multi_car);
                // SimpleDraweeView loads the parsed URI through Fresco itself; no download happens
                // in this class.
                imageView.setImageURI(Uri.parse(response.body().get(0).getUrl()));

            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                new MyToast(getContext(), "عدم اتصال به سرور !").show();
            }
        });
    }

    private void setupViews() {
        ImageButton ibBack = mainView.findViewById(R.id.ib_car_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getParentFragmentManager is the manager this fragment was added through; for a
                // fragment added by the activity that is the same manager setFragment commits to.
                getParentFragmentManager().popBackStack();
            }
        });

        TextView tv = mainView.findViewById(R.id.tv_car_title);
        tv.setText("مولتی پلکس");

        CardView btnMaxKorooz = mainView.findViewById(R.id.btn_max_korooz);
        CardView btnEcoKorooz = mainView.findViewById(R.id.btn_eco_korooz);
        CardView btnPouyesh = mainView.findViewById(R.id.btn_pouyesh);
        CardView btnEcoPouyesh = mainView.findViewById(R.id.btn_eco_pouyesh);
        CardView btnCec = mainView.findViewById(R.id.btn_cec);
        CardView btn206France = mainView.findViewById(R.id.btn_206_france);
        CardView btn207i = mainView.findViewById(R.id.btn_207i);
        CardView btn207 = mainView.findViewById(R.id.btn_207);

        // The 206 France card is made visible only for "206HB" or "206SD"; the single | evaluates
        // both comparisons but gives the same result as ||.
        if (CarDetailFragment.car.equals("206HB")|CarDetailFragment.car.equals("206SD")) {
            btn206France.setVisibility(View.VISIBLE);
        }
        // The CEC, 207i and 207 cards are each enabled by exactly one car value, and no rule below
        // hides them again.
        if (CarDetailFragment.car.equals("پارس")) {
            btnCec.setVisibility(View.VISIBLE);
        }
        if (CarDetailFragment.car.equals("207i")) {
            btn207i.setVisibility(View.VISIBLE);
        }
        if (CarDetailFragment.car.equals("207")) {
            btn207.setVisibility(View.VISIBLE);
        }
        // Pouyesh is hidden for seven car values and MaxKorooz below for five; the rules are
        // independent, so one value can trigger several. Example: "207i" shows btn207i and hides
        // both Pouyesh and MaxKorooz, while EcoKorooz and EcoPouyesh keep their layout visibility.
        if (CarDetailFragment.car.equals("206HB")|CarDetailFragment.car.equals("206SD")|CarDetailFragment.car.equals("رانا")|CarDetailFragment.car.equals("207i")|CarDetailFragment.car.equals("207")|CarDetailFragment.car.equals("207SD")|CarDetailFragment.car.equals("پارس")) {
            btnPouyesh.setVisibility(View.GONE);
        }
        if (CarDetailFragment.car.equals("پارس")|CarDetailFragment.car.equals("207i")|CarDetailFragment.car.equals("207")|CarDetailFragment.car.equals("207SD")|CarDetailFragment.car.equals("دنا")) {
            btnMaxKorooz.setVisibility(View.GONE);
        }

        // Listeners are attached to every card whatever its visibility; a card set to GONE cannot
        // receive clicks.
        btn207i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike InfoFragment, these handlers leave CarDetailFragment.car as it is and
                // change only the field key and the title.
                ProductFragment.field = "207i";
                ProductFragment.title = "207i فرانسه";
                setFragment(new ProductFragment());
            }
        });

        btnMaxKorooz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductFragment.field = "korooz";
                ProductFragment.title = "ماکس کروز";
                setFragment(new ProductFragment());
            }
        });

        btnEcoKorooz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductFragment.field = "eco_korooz";
                ProductFragment.title = "اکو ماکس کروز";
                setFragment(new ProductFragment());
            }
        });

        btnPouyesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductFragment.field = "pouyesh";
                ProductFragment.title = "ماکس سایز پویش (sms)";
                setFragment(new ProductFragment());
            }
        });

        btnEcoPouyesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductFragment.field = "eco_pouyesh";
                ProductFragment.title = "اکو ماکس سازه پویش";
                setFragment(new ProductFragment());
            }
        });

        btnCec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductFragment.field = "cec";
                ProductFragment.title = "سیستم CEC";
                setFragment(new ProductFragment());
            }
        });

        btn206France.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field keys do not always follow the button names: the 206 France card sends just
                // "206".
                ProductFragment.field = "206";
                ProductFragment.title = "206 فرانسه";
                setFragment(new ProductFragment());
            }
        });

        btn207.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the plain 207 card the field key and the title text are the same string.
                ProductFragment.field = "207";
                ProductFragment.title = "207";
                setFragment(new ProductFragment());
            }
        });
    }
}
