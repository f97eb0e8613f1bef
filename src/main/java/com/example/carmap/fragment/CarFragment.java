/*
 * Lists the cars of the manufacturer stored in the static company field. After a connectivity
 * check it shows the company name as the title, opens a loading dialog, fetches the car list and
 * binds it to a two-column grid through CarAdapter. CarDetailFragment also reads company to decide
 * where its multiplex and nod cards lead.
 */
package com.example.carmap.fragment;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.carmap.R;
import com.example.carmap.adapter.CarAdapter;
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

public class CarFragment extends Fragment {


    /**
     * Must be non-null before the view is created, since both the title and the request use it.
     */
    public static String company;
    private View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no connection the placeholder layout is returned, and NoNetFragment replaces this
        // fragment right away, added to the back stack.
        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_car, container, false);
            setupViews();
            getCars();
        } else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);
            setFragment(new NoNetFragment());
        }

        return mainView;
    }

    /**
     * Swaps the activity's frame content and keeps the step on the back stack, so popBackStack
     * returns here.
     */
    private void setFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    private void setupViews() {
        ImageButton imageButton = mainView.findViewById(R.id.ib_car_back);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();
            }
        });

        TextView textView = mainView.findViewById(R.id.tv_car_title);
        // Underscores become spaces, so "ایران_خودرو" is shown as "ایران خودرو".
        textView.setText(company.replace("_", " "));


    }

    private void getCars() {

        // The dialog is dismissed on both the success and the failure path, so every completed
        // request closes it.
        final Dialog dialog = new LoadingDialog(getContext()).show();
        Call<List<Product>> getCars = ApiClient.getClient().create(ApiService.class).getCar(company);
        getCars.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // A null body, which Retrofit gives for HTTP error statuses, is routed to
                // onFailure so the dialog closes and the toast shows; an empty list instead yields
                // an empty grid with no message.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                RecyclerView recyclerView = mainView.findViewById(R.id.rec_car);

                CarAdapter adapter = new CarAdapter(getContext(), response.body());
                // Two columns, vertical scrolling, not reversed.
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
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

}
