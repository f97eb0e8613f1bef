/*
 * Shows a menu screen of six cards, a back button and a picture loaded from the server. Each card
 * writes a field key and a title into ProductFragment's static fields, then swaps ProductFragment
 * into the activity's frameLayout, where those statics are read when its view is created. When
 * there is no network at creation time, an offline layout is inflated and NoNetFragment replaces
 * this screen, so neither the cards nor the picture request are set up. The picture request reads
 * CarDetailFragment.car and CarDetailFragment.data, which must be set before this fragment is
 * shown.
 */
package com.example.carmap.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

public class NodFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; setupViews and the picture callback both find their
     * widgets through it, so it must be assigned before either runs.
     */
    private View mainView;

    public static String company;


    public NodFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Connectivity is checked once, at view creation; a connection dropped later is not
        // re-checked here.
        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_nod, container, false);

            // Views are wired before the request is enqueued, so the cards respond even while the
            // picture is still loading.
            setupViews();
            getCarPic();
            return mainView;
        }
        else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);

            // Besides inflating the offline layout, the whole screen is replaced with
            // NoNetFragment, and that transaction is added to the back stack.
            setFragment(new NoNetFragment());

            return mainView;
        }

    }


    /**
     * Returns false when the system reports no active network (null info) or one that is not
     * connected; needs the fragment attached, since getActivity() supplies the system service.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }


    /**
     * Replaces whatever sits in the activity's frameLayout and records the change on the back
     * stack, so pressing back returns to this screen.
     */
    private void setFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Fetches the product list for the car chosen in CarDetailFragment and shows one picture in
     * the Fresco view; the callback runs later, after onCreateView has returned.
     */
    private void getCarPic(){


        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<List<Product>> call = apiService.getCarPic(CarDetailFragment.car);

        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {


                // For any other section the picture is the URL of the first entry in the response
                // body.
                SimpleDraweeView imgCar = mainView.findViewById(R.id.fresco_multi_car);
                // ecu and nod sections use fixed pictures instead of the car picture
                if (CarDetailFragment.data.equals("ecu"))
                    imgCar.setImageURI(Uri
                            .parse("https://shop.example/images/ecuu.jpg"));
                else if (CarDetailFragment.data.equals("nod"))
                    imgCar.setImageURI(Uri
                            .parse("https://shop.example/images/nodd.jpg"));
                else
                imgCar.setImageURI(Uri
                        .parse(response.body().get(0).getUrl()));



            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {

                // On network or conversion failure the picture stays unset and only a toast is
                // shown.
                new MyToast(getContext(), "عدم اتصال به سرور !").show();
            }
        });

    }


    private void setupViews() {


        ImageButton iv_back = mainView.findViewById(R.id.ib_car_back);

        CardView btn_max_korooz = mainView.findViewById(R.id.btn_max_korooz);
        CardView btn_eco_korooz = mainView.findViewById(R.id.btn_eco_korooz);

        CardView btn_pouyesh = mainView.findViewById(R.id.btn_pouyesh);
        CardView btn_eco_pouyesh = mainView.findViewById(R.id.btn_eco_pouyesh);

        CardView btn_cec = mainView.findViewById(R.id.btn_cec);
        CardView btn_206_france = mainView.findViewById(R.id.btn_206_france);



        // Each card follows the same pattern: set the key that ProductFragment sends to the server
        // and the title it puts in its search hint, then navigate. The statics are set before the
        // fragment is created because ProductFragment reads them in onCreateView.
        btn_max_korooz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ProductFragment.field = "nod_korooz";
                ProductFragment.title = "ماکس کروز";
                setFragment(new ProductFragment());

            }
        });


        btn_eco_korooz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ProductFragment.field = "nod_eco_korooz";
                ProductFragment.title = "اکو ماکس کروز";
                setFragment(new ProductFragment());

            }
        });


        btn_pouyesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ProductFragment.field = "nod_pouyesh";
                ProductFragment.title = "ماکس سایز پویش (sms)";
                setFragment(new ProductFragment());

            }
        });


        btn_eco_pouyesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ProductFragment.field = "nod_eco_pouyesh";
                ProductFragment.title = "اکو ماکس سازه پویش";
                setFragment(new ProductFragment());

            }
        });


        btn_cec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ProductFragment.field = "nod_cec";
                ProductFragment.title = "سیستم CEC";
                setFragment(new ProductFragment());

            }
        });


        btn_206_france.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ProductFragment.field = "nod_206";
                ProductFragment.title = "206 فرانسه";
                setFragment(new ProductFragment());

            }
        });


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the parent manager's back stack, returning to whatever screen pushed this
                // one.
                getParentFragmentManager().popBackStack();
            }
        });

    }


}
