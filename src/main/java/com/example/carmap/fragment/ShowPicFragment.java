/*
 * Fetches every picture that getMyMap returns for the static id and stacks them in ll_pics. The
 * request also carries the phone and user id kept in SharedPreferences, which AccountTest's login
 * flow stores under "auth"/"phone" and "mac_address"/"mac". Each returned Product's URL becomes
 * one square Fresco view, added in list order. As on the search screens, connectivity is checked
 * first, and NoNetFragment is pushed when offline.
 */
package com.example.carmap.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.carmap.R;
import com.example.carmap.api.ApiClient;
import com.example.carmap.api.ApiService;
import com.example.carmap.model.Product;
import com.example.carmap.myclass.LoadingDialog;
import com.example.carmap.myclass.MyToast;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

// shows the picture(s) of one map (opened by MapAdapter for a map that is neither .pdf nor .bin)
public class ShowPicFragment extends Fragment {

    private View mainView;

    /**
     * Set by the opener before the fragment is created; read when the request is built.
     */
    public static String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_show_pic, container, false);
            getMyMap();
        } else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);
            setFragment(new NoNetFragment());
        }
        return mainView;
    }

    private void getMyMap() {
        SharedPreferences auth = getActivity().getSharedPreferences("auth", Context.MODE_PRIVATE);
        // Without a stored phone the literal "fake" is sent, so a logged-out user still gets a
        // request made.
        String phone = auth.contains("phone") ? auth.getString("phone", null) : "fake";
        SharedPreferences mac_address = getActivity().getSharedPreferences("mac_address", Context.MODE_PRIVATE);
        // The contains check guards the read, so the 0 default is never returned; when nothing is
        // stored, 1 is sent.
        int mac = mac_address.contains("mac") ? mac_address.getInt("mac", 0) : 1;

        // Shown before the call is enqueued, so it covers the whole round trip until one of the
        // callbacks dismisses it.
        final Dialog dialog = new LoadingDialog(getContext()).show();
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<List<Product>> call = apiService.getMyMap(id, phone, mac);
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                LinearLayout ll_pics = mainView.findViewById(R.id.ll_pics);
                // An empty list adds no views and just closes the dialog. Each answer fills a
                // freshly inflated layout, so pictures are not added twice.
                for (int i = 0; i < response.body().size(); i++) {
                    SimpleDraweeView picture = new SimpleDraweeView(getContext());
                    // A ratio of 1 makes height equal width, so each picture is a square as wide
                    // as its row.
                    picture.setAspectRatio(1);
                    picture.setImageURI(Uri.parse(response.body().get(i).getUrl()));
                    ll_pics.addView(picture);
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                dialog.dismiss();
                // A non-2xx answer also ends here, so the user sees the same toast for both, and
                // the pictures already in ll_pics stay as they were.
                new MyToast(getContext(), "عدم اتصال به سرور !").show();
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        // Kept on the back stack, so back returns here and this screen's view is built again, with
        // a new network check.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
