/*
 * Shows the server's current message on a notification screen. With network, views are bound, the
 * close button is wired, and two independent requests are enqueued. getMessage fetches the text
 * and toggles between an empty-state layout and a message layout. setViewMessage sends a request
 * whose result is ignored. Both calls are asynchronous, so neither waits for the other and their
 * order on the server is not fixed. A non-empty message is also stored under "sms" in the "auth"
 * preferences.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.carmap.R;
import com.example.carmap.api.ApiClient;
import com.example.carmap.api.ApiService;
import com.example.carmap.model.Product;
import com.example.carmap.myclass.LoadingDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class NotifFragment extends Fragment {

    /**
     * Inflated root; setupViews must run on it before setButton and getMessage, which use the
     * bound widgets.
     */
    private View mainView;
    private ImageView iv_close;
    private TextView tv_message;
    private LinearLayout ll_message_empty, ll_message_ok;


    public NotifFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_notif, container, false);

            setupViews();
            setButton();
            getMessage();
            setViewMessage();
        }
        else{
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);

            // Without network the notification views are never bound, and NoNetFragment replaces
            // the screen.
            setFragment(new NoNetFragment());
        }


        return mainView;

    }

    /**
     * Fires a request and returns; both callbacks are empty, so success and failure look the same
     * to the user.
     */
    private void setViewMessage(){

        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<List<Product>> call = apiService.setViewMessage();

        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {



            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {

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


    private void getMessage() {

        // The loading dialog stays up until one of the two callbacks dismisses it.
        final Dialog dialog = new LoadingDialog(getContext()).show();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<List<Product>> call = apiService.getMessage();

        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // A missing body, as on a non-success status, is routed to onFailure so the dialog
                // is still dismissed.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }


                // Only the first entry of the list is used; its sms text decides which of the two
                // layouts is visible.
                if (response.body().get(0).getSms().isEmpty()){

                    ll_message_empty.setVisibility(View.VISIBLE);
                    ll_message_ok.setVisibility(View.GONE);

                }else {

                    // The message is saved with apply(), which writes in the background, before it
                    // is displayed.
                    SharedPreferences preferences = getActivity().getSharedPreferences("auth", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("sms", response.body().get(0).getSms());
                    edit.apply();


                    ll_message_empty.setVisibility(View.GONE);
                    ll_message_ok.setVisibility(View.VISIBLE);
                    tv_message.setText(response.body().get(0).getSms());


                }


                dialog.dismiss();

            }


            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {

                dialog.dismiss();

            }
        });

    }









    private void setButton(){


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack, closing this screen and returning to the one below it.
                getFragmentManager().popBackStack();
            }
        });


    }

    private void setupViews(){

        iv_close= mainView.findViewById(R.id.iv_notif_close);
        tv_message= mainView.findViewById(R.id.tv_notif);
        ll_message_empty = mainView.findViewById(R.id.ll_sms_empty);
        ll_message_ok = mainView.findViewById(R.id.ll_sms_ok);


    }










}
