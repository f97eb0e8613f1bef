/*
 * Lists ECU maker cards for a previously chosen car and shows a header picture. When online, it
 * wires the back button and twelve cards. Each card writes one lowercase key into both
 * ProductFragment.field and ProductFragment.title, then pushes a new ProductFragment. It also
 * requests pictures for CarDetailFragment.car. CarDetailFragment.data picks the picture: "ecu" and
 * "nod" select fixed images, and any other value uses the first URL returned. When offline, it
 * inflates a placeholder and pushes NoNetFragment. Screens hand values to each other only through
 * static fields, which must be set before the target fragment is created.
 */
package com.example.carmap.fragment;

import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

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

public class EcuFragment extends Fragment {
    public static String company;
    private View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // When offline, the returned placeholder view sits under NoNetFragment, which the
        // transaction places on top and on the back stack.
        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_ecu, container, false);

            setupViews();
            getCarPic();
            return mainView;
        } else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);
            setFragment(new NoNetFragment());

            return mainView;
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Swaps the activity's frameLayout content and adds the transaction to the back stack, so Back
     * from ProductFragment or NoNetFragment returns to this list.
     */
    private void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    private void getCarPic() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // The car name comes from CarDetailFragment.car, which the opening screen sets before
        // pushing this one.
        Call<List<Product>> call = apiService.getCarPic(CarDetailFragment.car);
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                SimpleDraweeView imgCar = mainView.findViewById(R.id.fresco_multi_car);

                // For "ecu" or "nod" a fixed image is shown and the response body is not read. For
                // any other value the first returned item's URL is shown.
                if (CarDetailFragment.data.equals("ecu"))
                    imgCar.setImageURI(Uri.parse("https://assets.example/images/ecuu.jpg"));

                else if (CarDetailFragment.data.equals("nod"))
                    imgCar.setImageURI(Uri.parse("https://assets.example/images/nodd.jpg"));

                else
                    imgCar.setImageURI(Uri.parse(response.body().get(0).getUrl()));

            }

            // No image is set on failure, not even for "ecu" or "nod", because those images are
            // chosen only inside onResponse.
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                new MyToast(getContext(), "عدم اتصال به سرور !").show();
            }
        });

    }


    private void setupViews() {
        ImageButton backBtn = mainView.findViewById(R.id.ib_car_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the screen that pushed this one.
                getParentFragmentManager().popBackStack();

            }
        });

        // All twelve cards are looked up in fragment_ecu; each id must exist there, or the
        // setOnClickListener call below throws on a null view.
        CardView b_bosch = mainView.findViewById(R.id.btn_bosch);
        CardView b_siemens = mainView.findViewById(R.id.btn_siemens);
        CardView b_sagem = mainView.findViewById(R.id.btn_sagem);
        CardView b_ssat = mainView.findViewById(R.id.btn_ssat);
        CardView b_lznf = mainView.findViewById(R.id.btn_lznf);
        CardView b_maw = mainView.findViewById(R.id.btn_maw);
        CardView b_delphi = mainView.findViewById(R.id.btn_delphi);
        CardView b_kesens = mainView.findViewById(R.id.btn_Kesens);
        CardView b_magneti = mainView.findViewById(R.id.btn_magneti);
        CardView b_valeo = mainView.findViewById(R.id.btn_valeo);
        CardView b_eng = mainView.findViewById(R.id.btn_eng);
        CardView b_continental = mainView.findViewById(R.id.btn_continental);

        // Every card handler follows this pattern: set field and title to the same string, then
        // push a new ProductFragment. Both fields are static, so the values persist for later
        // screens until another card overwrites them. DetailShopFragment later reads the same
        // title for its heading.
        b_bosch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductFragment.field = "bosch";
                ProductFragment.title = "bosch";
                setFragment(new ProductFragment());
            }
        });

        b_siemens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductFragment.field = "siemens";
                ProductFragment.title = "siemens";
                setFragment(new ProductFragment());
            }
        });

        b_sagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductFragment.field = "sagem";
                ProductFragment.title = "sagem";
                setFragment(new ProductFragment());
            }
        });

        b_ssat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductFragment.field = "ssat";
                ProductFragment.title = "ssat";
                setFragment(new ProductFragment());
            }
        });

        b_lznf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductFragment.field = "lznf";
                ProductFragment.title = "lznf";
                setFragment(new ProductFragment());
            }
        });

        b_maw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductFragment.field = "maw";
                ProductFragment.title = "maw";
                setFragment(new ProductFragment());
            }
        });

        b_delphi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductFragment.field = "delphi";
                ProductFragment.title = "delphi";
                setFragment(new ProductFragment());
            }
        });

        b_kesens.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductFragment.field = "kensens";
                ProductFragment.title = "kensens";
                setFragment(new ProductFragment());
            }
        });

        b_magneti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductFragment.field = "magenti";
                ProductFragment.title = "magenti";
                setFragment(new ProductFragment());
            }
        });

        b_valeo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductFragment.field = "valeo";
                ProductFragment.title = "valeo";
                setFragment(new ProductFragment());
            }
        });

        b_eng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductFragment.field = "cng";
                ProductFragment.title = "cng";
                setFragment(new ProductFragment());
            }
        });

        // Last of the twelve cards. Adding a maker means adding a CardView id to the layout, a
        // lookup above and a handler like this one.
        b_continental.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductFragment.field = "continental";
                ProductFragment.title = "continental";
                setFragment(new ProductFragment());
            }
        });


    }


}
