/*
 * Lists the products of one section for the current car, with a search box. Callers set the static
 * field and title first: title feeds the search hint, and field, together with
 * CarDetailFragment.car, selects the products. Loading runs as two chained requests. The user's
 * order history is fetched first and stored as product codes in HomeFragment.bought_product, and
 * only when that succeeds is the product list requested and split into two lists. Submitting a
 * search stores the query in SearchProductFragment.key and opens that fragment.
 */
package com.example.carmap.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.carmap.R;
import com.example.carmap.adapter.ProductAdapter;
import com.example.carmap.adapter.ShopAdapter;
import com.example.carmap.api.ApiClient;
import com.example.carmap.api.ApiService;
import com.example.carmap.model.Product;
import com.example.carmap.myclass.LoadingDialog;
import com.example.carmap.myclass.MyToast;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class ProductFragment extends Fragment {

    private View mainView;

    /**
     * Static, so the values carry over from the screen that set them into onCreateView here; when
     * several screens set them, the last writer wins.
     */
    public static String field, title;

    private SearchView searchView;

    /**
     * Identifier sent with the order-history request: the saved phone, or the string "fake" when
     * none is saved.
     */
    private String phone;
    /**
     * Sent with the order history: the stored int when present, otherwise 1.
     */
    private int mac;


    public ProductFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_product, container, false);

            // The history request is started first; the product list is only loaded from its
            // success callback.
            getCheckBuyProduct();
            // setStyleSearch must come before setSearch, since it assigns the searchView field
            // that setSearch attaches the listener to.
            setStyleSearch();


            setSearch();

            return mainView;
        }else
        {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);

            setFragment(new NoNetFragment());

            return mainView;
        }

    }


    private void setSearch() {

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                SearchProductFragment.key = query;
                setFragment(new SearchProductFragment());

                // Returning false lets the SearchView also perform its default submit action after
                // navigating.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                // Typing does nothing; a search only runs on submit.
                return false;
            }
        });

    }


    private void setStyleSearch() {

        searchView = mainView.findViewById(R.id.search_product);
        // The text field inside the platform SearchView has no public handle, so its id is looked
        // up by resource name and then styled with the app font and a 14 sp size.
        int searchTextViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchTextView = searchView.findViewById(searchTextViewId);
        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.yekanregular);
        searchTextView.setTypeface(typeface);
        searchTextView.setTextSize(14);


        // The hint uses the static title, so it reads whatever the opening screen set.
        searchTextView.setHint("جستجو در " + title);


    }


    private void getCheckBuyProduct() {


        SharedPreferences auth = getActivity().getSharedPreferences("auth", Context.MODE_PRIVATE);
        if (auth.contains("phone")){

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
                    // Example: an empty history gives an array of length 1 holding "fake", and the
                    // loop below runs zero times, so that entry stays. With three orders the array
                    // has length 3 and is filled with the three codes in order.
                    HomeFragment.bought_product = new String[1];
                    HomeFragment.bought_product[0] = "fake";
                } else
                    HomeFragment.bought_product = new String[response.body().size()];


                for (int i = 0; i < response.body().size(); i++) {
                    HomeFragment.bought_product[i] = response.body().get(i).getCode();
                }


                // Product loading starts only from here, so after a failed history call no product
                // list is shown.
                getProducts();


            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {

                // Only a toast; the product list request is not attempted.
                new MyToast(getContext(), "عدم اتصال به سرور !").show();

            }
        });
    }


    private void setFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }



    private void getProducts() {

        final Dialog dialog = new LoadingDialog(getContext()).show();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<List<Product>> call = apiService.getProduct(field, CarDetailFragment.car);

        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // Entries with a non-empty url go to shopProduct, shown in a two-column grid in
                // rec_shop; the rest are shown one per row in rec_products.
                List<Product> allProduct = new ArrayList<>();
                List<Product> shopProduct = new ArrayList<>();


                // only entries without a url are listed
                for (int i = 0; i < response.body().size(); i++) {

                    if (response.body().get(i).getUrl().isEmpty()) {
                        allProduct.add(response.body().get(i));
                    } else {
                        shopProduct.add(response.body().get(i));
                    }

                }


                RecyclerView recyclerView = mainView.findViewById(R.id.rec_products);
                ProductAdapter adapter = new ProductAdapter(getContext(), allProduct);

                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);

                RecyclerView recShop = mainView.findViewById(R.id.rec_shop);
                recShop.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
                recShop.setAdapter(new ShopAdapter(getContext(), shopProduct));

                dialog.dismiss();

            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {

                // Dismissed before the toast so the loading dialog never stays up after a failed
                // call.
                dialog.dismiss();

                new MyToast(getContext(), "عدم اتصال به سرور !").show();

            }
        });
    }


}
