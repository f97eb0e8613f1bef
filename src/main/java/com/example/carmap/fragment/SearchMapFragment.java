/*
 * Lists the maps the server returns for a search and shows them in a one-column RecyclerView
 * through MapAdapter. The static key and code must be set before the view is created, because
 * getSearchMap reads them when it builds the request. With a network, the layout is inflated and
 * the call is enqueued behind a loading dialog; its callback either fills the list or shows a
 * failure toast. Offline, it returns the no-network layout and pushes NoNetFragment onto the back
 * stack.
 */
package com.example.carmap.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.carmap.R;
import com.example.carmap.adapter.MapAdapter;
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

public class SearchMapFragment extends Fragment {

    private View mainView;

    /**
     * Read only when the request is built, so a change made after the screen opens doesn't affect
     * a request already sent.
     */
    public static String key, code;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_search_map, container, false);
            getSearchMap();
        } else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);
            // The offline layout is returned for now while the committed replacement takes over;
            // backing out of NoNetFragment brings this screen back, and it checks the network
            // again.
            setFragment(new NoNetFragment());
        }
        return mainView;
    }

    private void getSearchMap() {
        final Dialog dialog = new LoadingDialog(getContext()).show();
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<List<Product>> call = apiService.searchMap(key, code);
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // Retrofit leaves body null for a non-2xx answer, so such answers go through
                // onFailure and get the same dismissal and toast as a failed connection.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                RecyclerView recyclerView = mainView.findViewById(R.id.rec_search_map);
                // A grid with one span, laid out vertically, is a plain single-column list.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(new MapAdapter(getContext(), response.body()));
                // The dialog stays up until the adapter is attached; each path dismisses it once.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                dialog.dismiss();
                new MyToast(getContext(), "عدم اتصال به سرور !").show();
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        // Unlike the tab switch in MainActivity, this keeps the stack, so back returns to this
        // screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
