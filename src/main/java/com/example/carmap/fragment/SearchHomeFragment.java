/*
 * Shows home-screen search results for the static key set by the caller. Like ProductFragment, it
 * first fetches the user's order history and stores the bought product codes in
 * HomeFragment.bought_product. Only after that succeeds does it run the search and fill a
 * one-column list, and an empty result reveals an empty-search layout. Setting up the views also
 * writes "ecu" into ProductFragment.field, which changes what a later ProductFragment loads unless
 * its caller overwrites it.
 */
package com.example.carmap.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.carmap.R;
import com.example.carmap.adapter.ProductAdapter;
import com.example.carmap.api.ApiClient;
import com.example.carmap.api.ApiService;
import com.example.carmap.model.Product;
import com.example.carmap.myclass.LoadingDialog;
import com.example.carmap.myclass.MyToast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SearchHomeFragment extends Fragment {


    private View mainView;

    /**
     * Search text; it must be assigned before this fragment's view is created, since the search
     * request reads it once the history loads.
     */
    public static String key;

    private String phone;
    private int mac;


    public SearchHomeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_search_home, container, false);
            // setupViews runs before the history request so the close button works while results
            // load.
            setupViews();
            getCheckBuyProduct();

            return mainView;
        }else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);

            setFragment(new NoNetFragment());

            return mainView;
        }

    }


    private void getCheckBuyProduct() {


        SharedPreferences auth = getActivity().getSharedPreferences("auth", Context.MODE_PRIVATE);
        if (auth.contains("phone")){

            // Phone and mac follow the same rule as ProductFragment: the saved phone or "fake",
            // the stored int or 1.
            phone = auth.getString("phone", null);

        }else {

            phone = "fake";
        }


        SharedPreferences mac_address = getActivity().getSharedPreferences("mac_address", Context.MODE_PRIVATE);
        if (mac_address.contains("mac")){

            mac = mac_address.getInt("mac", 0);

        }else {

            mac = 1;
        }



        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        // Started without a loading dialog; the dialog appears only once getSearchHome begins.
        Call<List<Product>> call = apiService.getOrderHistory(phone, mac);

        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }


                // an empty history is stored as a single "fake" entry
                if (response.body().size() == 0) {
                    // Example: zero orders give {"fake"} because the loop below never runs; two
                    // orders give a two-element array of their codes.
                    HomeFragment.bought_product = new String[1];
                    HomeFragment.bought_product[0] = "fake";
                } else
                    HomeFragment.bought_product = new String[response.body().size()];



                for (int i = 0; i < response.body().size(); i++) {
                    HomeFragment.bought_product[i] = response.body().get(i).getCode();
                }



                // Reached only after a non-null history body, so a failed history call leaves the
                // result list empty with just a toast.
                getSearchHome();

            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {

                new MyToast(getContext(), "عدم اتصال به سرور !").show();

            }
        });

    }





    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }


    private void setupViews() {

        // Static shared with ProductFragment; setting it here affects any ProductFragment created
        // afterwards.
        ProductFragment.field = "ecu";


        ImageView iv_close = mainView.findViewById(R.id.iv_close_home);


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the parent manager's back stack to leave the search screen.
                getParentFragmentManager().popBackStack();

            }
        });

    }


    private void getSearchHome() {


        // Shown for the duration of the search request and dismissed in either callback.
        final Dialog dialog = new LoadingDialog(getContext()).show();


        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<List<Product>> call = apiService.searchHome(key);

        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.body() == null) {
                    // A null body, as on an error status, goes through onFailure so the dialog is
                    // dismissed and a toast is shown.
                    onFailure(call, new HttpException(response));
                    return;
                }

                RecyclerView recyclerView = mainView.findViewById(R.id.rec_search_home);
                ProductAdapter adapter = new ProductAdapter(getContext(), response.body());

                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);

                RelativeLayout rl_emptySearch  = mainView.findViewById(R.id.rl_emptySearch);

                // The empty-state layout is only made visible here; a non-empty result leaves it
                // as the layout defines it.
                if (response.body().size() == 0)
                    rl_emptySearch.setVisibility(View.VISIBLE);

                dialog.dismiss();

            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {

                dialog.dismiss();

                new MyToast(getContext(), "عدم اتصال به سرور !").show();

            }
        });


    }


    /**
     * Replaces the activity's frameLayout content and adds the change to the back stack so back
     * returns here.
     */
    private void setFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();


        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


}
