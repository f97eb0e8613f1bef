/*
 * Shows the detail screen for the car named in the static car field: it checks connectivity, then
 * sets the title, wires each category card to push another fragment, and fetches the car picture
 * asynchronously. Navigation runs through shared static fields. Before a ProductFragment is
 * pushed, ProductFragment.field and ProductFragment.title are set, and data is set before the ECU
 * or nod screens are pushed. So car must be set before this fragment's view is created, and
 * CarFragment.company must be set before the multiplex or nod cards are tapped.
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

public class CarDetailFragment extends Fragment {



    /**
     * Root view inflated in onCreateView; the Retrofit callback and the click handlers find their
     * child views through it.
     */
    private View mainView;
    /**
     * Car identifier used for the picture request and for the title, where underscores become
     * spaces; it also decides whether the multiplex card is hidden.
     */
    public static String car;
    /**
     * Set to the literal "ecu" or "nod" just before EcuFragment or NodFragment is pushed.
     */
    public static String data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no connection the placeholder layout is inflated, and NoNetFragment at once
        // replaces this fragment in the frame, with the step added to the back stack.
        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_car_detail, container, false);
            // Views are wired before the request is queued, so the picture callback finds mainView
            // already holding the detail layout.
            setupViews();
            getCarPic();
        } else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);
            setFragment(new NoNetFragment());
        }
        return mainView;
    }

    private boolean isNetworkConnected() {
        // Needs an attached activity; a null active network counts as offline, as does one
        // reported as not connected.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Requests the pictures for car and shows only the first returned URL in the Fresco view.
     */
    private void getCarPic() {
        Call<List<Product>> getPic = ApiClient.getClient().create(ApiService.class).getCarPic(car);
        getPic.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // A missing or empty list leaves the image view unchanged and shows no message,
                // unlike a transport failure.
                if (response.body() == null || response.body().isEmpty())
                    return;

                SimpleDraweeView img = mainView.findViewById(R.id.fresco_car);
                img.setImageURI(Uri.parse(response.body().get(0).getUrl()));

            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                // Retrofit calls onResponse for HTTP error statuses with a null body, so only
                // failures to get any response arrive here.
                new MyToast(getContext(), "عدم اتصال به سرور !").show();
            }
        });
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
        // For example, a car value of "وانت_نیسان" is shown as "وانت نیسان" after the fixed label.
        textView.setText(" نام خودرو : " + car.replace("_", " "));

        CardView sim = mainView.findViewById(R.id.btn_sim);
        CardView nod = mainView.findViewById(R.id.btn_nod);
        CardView ecu = mainView.findViewById(R.id.btn_ecu);
        CardView fuse = mainView.findViewById(R.id.btn_fuse);
        CardView info = mainView.findViewById(R.id.btn_info);
        CardView multyplex = mainView.findViewById(R.id.btn_detailCar_multiPlex);
        CardView amper = mainView.findViewById(R.id.btn_amper);
        CardView abs = mainView.findViewById(R.id.btn_abs);
        CardView tcu = mainView.findViewById(R.id.btn_tcu);

        // The multiplex card is hidden for six car values in total, tested here and again at the
        // end of this method; a hidden card keeps its listener but cannot be tapped.
        if ((car.equals("وانت_نیسان")) | (car.equals("شوکا"))) {
            multyplex.setVisibility(View.GONE);
        }
        // Each product card sets the shared field key and title, which DetailProductFragment later
        // reads for its header image and heading, then pushes a new ProductFragment.
        amper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductFragment.field = "amper";
                ProductFragment.title = "نقشه داخلی جلو آمپر";
                setFragment(new ProductFragment());
            }
        });
        tcu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductFragment.field = "tcu";
                ProductFragment.title = "نقشه داخلی TCU گیربکس";
                setFragment(new ProductFragment());
            }
        });
        abs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductFragment.field = "abs";
                ProductFragment.title = "نقشه داخلی ABS";
                setFragment(new ProductFragment());
            }
        });
        multyplex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the company literal tested here a dedicated MultiPlexFragment opens; any
                // other company falls back to the generic product list with key "multy".
                if (CarFragment.company.equals("ایران_خودرو")) {
                    setFragment(new MultiPlexFragment());
                } else {
                    ProductFragment.field = "multy";
                    ProductFragment.title = "مولتی پلکس";
                    setFragment(new ProductFragment());
                }
            }
        });
        sim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ProductFragment.field = "sim";
                ProductFragment.title = "نقشه های سیم کشی ";
                setFragment(new ProductFragment());
            }
        });
        ecu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only data is set here, so ProductFragment.field keeps whatever value an earlier
                // tap left.
                data = "ecu";
                setFragment(new EcuFragment());
            }
        });
        nod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same company split as the multiplex card: that one company gets NodFragment with
                // data set to "nod", and the others get the product list keyed "nod".
                if (CarFragment.company.equals("ایران_خودرو")) {
                    data = "nod";
                    setFragment(new NodFragment());
                } else {
                    ProductFragment.field = "nod";
                    ProductFragment.title = "نقشه داخلی نودها";
                    setFragment(new ProductFragment());

                }
            }
        });
        fuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductFragment.field = "fuse";
                ProductFragment.title = "جعبه فیوزها";
                setFragment(new ProductFragment());
            }
        });
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductFragment.field = "info";
                ProductFragment.title = "اطلاعات فنی";
                setFragment(new ProductFragment());
            }
        });
        if ((car.equals("405")) | (car.equals("روآ"))) {
            multyplex.setVisibility(View.GONE);
        }
        if ((car.equals("وانت_باردو") | (car.equals("آریسان")))) {
            multyplex.setVisibility(View.GONE);

        }
    }

    /**
     * Replaces whatever occupies R.id.frameLayout in the hosting activity and records the step on
     * the back stack, so the back button's popBackStack returns to this screen.
     */
    private void setFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
