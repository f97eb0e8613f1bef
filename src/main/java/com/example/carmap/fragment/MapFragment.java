/*
 * Lists map entries for the static code value, fetched asynchronously from ApiService.getMap and
 * shown in a one-column RecyclerView behind a loading dialog. A search box forwards a submitted
 * query plus the same code to SearchMapFragment through its static fields, and a text link deletes
 * the app's cache directory. code must be assigned before the fragment is created, since getMaps
 * reads it during onCreateView. Offline, the no-network layout is returned and NoNetFragment is
 * pushed.
 */
package com.example.carmap.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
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

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MapFragment extends Fragment {
    private View mainView;
    private SearchView searchView;
    public static String code;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_map, container, false);
            setupViews();
            getMaps();
            // setStyleSearch assigns searchView, so it has to run before setSearch registers the
            // listener on it.
            setStyleSearch();
            setSearch();
        } else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);
            setFragment(new NoNetFragment());
        }
        return mainView;
    }

    /**
     * Returns true when the cache directory listing is null and nothing is attempted, the result
     * of deleteDir2 otherwise, and false if any exception is thrown.
     */
    private boolean clearMyCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir.list() != null) {
                return deleteDir2(dir);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Post-order recursive delete: children go first, the walk stops at the first failure, and the
     * directory passed in is deleted last, so clearMyCache removes the cache directory itself as
     * well as its contents.
     */
    public boolean deleteDir2(File dir) {
        if (dir.isDirectory()) {
            for (File child : dir.listFiles())
                if (!deleteDir2(child))
                    return false;
        }

        return dir.delete();
    }

    /**
     * Same stop-at-first-failure post-order deletion as deleteDir2, walking child names from
     * list() and rebuilding each File against dir.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }

    private void setSearch() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                SearchMapFragment.key = query;
                SearchMapFragment.code = code;
                setFragment(new SearchMapFragment());
                // Returning false tells SearchView the listener did not fully handle the submit,
                // so its default action still runs after the fragment change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void setStyleSearch() {
        searchView = mainView.findViewById(R.id.search_view_map);
        // The platform SearchView exposes no public accessor for its inner text view, so it is
        // found by resolving the framework id name at runtime.
        int id = searchView.getContext()
                .getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        //here is search text view
        TextView textView = searchView.findViewById(id);
        textView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.yekanregular));
        textView.setTextSize(14);
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    private void setupViews() {
        TextView tv_clear_cache = mainView.findViewById(R.id.tv_clear_cache);
        tv_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearMyCache signals failure with false, which shows the failure toast and
                // returns before the success toast.
                if (!clearMyCache(getContext())) {
                    new MyToast(getContext(), "بازیابی نقشه ها انجام نشد !").show();
                    return;
                }
                new MyToast(getContext(), "بازیابی نقشه ها با موفقیت انجام شد").show();
            }
        });
    }

    private void getMaps() {
        // The dialog is dismissed in both callback paths; a null body is treated as a failure so
        // it also closes there.
        Dialog dialog = new LoadingDialog(getContext()).show();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<List<Product>> call = apiService.getMap(code);
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // A null body, as Retrofit gives for error responses, is handled as a failure; an
                // empty list still reaches the adapter and shows an empty list.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                RecyclerView recyclerView = mainView.findViewById(R.id.rec_map);
                MapAdapter adapter = new MapAdapter(getContext(),response.body());
                // Span count 1 with vertical orientation gives a plain one-column list.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL,false));
                recyclerView.setAdapter(adapter);
                recyclerView.setHasFixedSize(true);

                dialog.dismiss();

            }
            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {

                dialog.dismiss();

                new MyToast(getContext(), "عدم اتصال به سرور !").show();

            }
        });

    }

    private void setFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout,fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


}
