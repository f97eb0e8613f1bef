/*
 * Builds the home screen. When online, it locks portrait, shows the bottom navigation, and styles
 * and wires the search box. It then starts three independent requests: slider images, the company
 * grid and the order history. It also shows a one-time notice dialog and wires six shortcut
 * buttons. Results are published through static fields; once the history request completes,
 * `bought_product` is non-null with at least one entry, and the placeholder "fake" stands for no
 * purchases or a failed call. Shortcut and search handlers pass values on by writing static fields
 * of CarFragment, CarDetailFragment and SearchHomeFragment before pushing those screens. When
 * offline, it inflates a placeholder and pushes NoNetFragment.
 */
package com.example.carmap.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.example.carmap.MainActivity;
import com.example.carmap.R;
import com.example.carmap.adapter.CompanyAdapter;
import com.example.carmap.api.ApiClient;
import com.example.carmap.api.ApiService;
import com.example.carmap.model.Product;
import com.example.carmap.myclass.LoadingDialog;
import com.example.carmap.myclass.MyDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class HomeFragment extends Fragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    /**
     * Static so other classes can reach the slider once setSlider has run; it is null until then.
     */
    public static SliderLayout slider;
    /**
     * Product codes from the order-history request. They are set asynchronously, so readers may
     * see null or the previous array until the call returns.
     */
    public static String[] bought_product;
    private View mainView;
    private SearchView searchView;
    /**
     * Filled by getSlider before setSlider reads it. It is cleared on each response, so a repeated
     * response does not append duplicate URLs.
     */
    private ArrayList<String> imgUrl = new ArrayList<>();
    /**
     * Sent with `mac` as the two arguments of getOrderHistory.
     */
    private String phone;
    private int mac;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isNetworkConnected()) {

            mainView = inflater.inflate(R.layout.fragment_home, container, false);

            // Order matters: setStyleSearch assigns searchView, which setSearch then uses.
            // Swapping the two would make setSearch dereference null.
            setupViews();
            setStyleSearch();
            setSearch();
            // These requests run in parallel and finish in any order; only setCompanyRec shows a
            // loading dialog.
            getSlider();
            setCompanyRec();
            getCheckBuyProduct();
            setupCircleButton();
            dialogUpdate();

            return mainView;
        } else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);
            setFragment(new NoNetFragment());

            return mainView;
        }
    }

    private void setupCircleButton() {
        ImageButton _206Btn = mainView.findViewById(R.id.b206);
        ImageButton samandBtn = mainView.findViewById(R.id.samand);
        ImageButton x33Btn = mainView.findViewById(R.id.x33);
        ImageButton parsBtn = mainView.findViewById(R.id.pars);
        ImageButton nodBtn = mainView.findViewById(R.id.nod);
        ImageButton ecuBtn = mainView.findViewById(R.id.ecu);

        // The nod and ecu buttons also set CarDetailFragment.data, which EcuFragment reads to pick
        // a fixed header image. The four car buttons set only company and car.
        nodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarFragment.company = "ایران_خودرو";
                CarDetailFragment.car = "206HB";
                CarDetailFragment.data = "nod";
                setFragment(new NodFragment());
            }
        });

        ecuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarFragment.company = "ایران_خودرو";
                CarDetailFragment.car = "206HB";
                CarDetailFragment.data = "ecu";
                setFragment(new EcuFragment());
            }
        });


        // Each car shortcut preselects a company and model, then opens CarDetailFragment directly.
        _206Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarFragment.company = "ایران_خودرو";
                CarDetailFragment.car = "206HB";
                setFragment(new CarDetailFragment());
            }
        });

        samandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarFragment.company = "ایران_خودرو";
                CarDetailFragment.car = "سمند";
                setFragment(new CarDetailFragment());
            }
        });

        x33Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarFragment.company = "مدیران_خودرو";
                CarDetailFragment.car = "X33";
                setFragment(new CarDetailFragment());
            }
        });

        parsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarFragment.company = "ایران_خودرو";
                CarDetailFragment.car = "پارس";
                setFragment(new CarDetailFragment());
            }
        });
    }

    private void dialogUpdate() {
        // One-time notice: it is shown only while the update9 store lacks the key "update". The
        // key is written right after showing, not on confirm, so the dialog does not return even
        // if the user leaves without tapping confirm.
        SharedPreferences updateShared = getContext().getSharedPreferences("update9", Context.MODE_PRIVATE);
        if (!updateShared.contains("update")) {
            final Dialog updateDialog = new MyDialog(getContext(), R.layout.dialog_change_update).show();

            final TextView dialogConfirm = updateDialog.findViewById(R.id.tv_update_confirm);

            dialogConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    updateDialog.dismiss();
                }
            });

            // Opens the same store name checked above, so this writes the same file; apply() saves
            // asynchronously.
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("update9", Context.MODE_PRIVATE).edit();
            editor.putString("update", "");
            editor.apply();

        }
    }

    private void getCheckBuyProduct() {

        // Without a saved phone, the placeholder "fake" is sent instead.
        SharedPreferences authPreferences = getActivity().getSharedPreferences("auth", getActivity().MODE_PRIVATE);
        if (authPreferences.contains("phone"))
            phone = authPreferences.getString("phone", null);
        else {
            phone = "fake";
        }

        SharedPreferences macPreferences = getActivity().getSharedPreferences("mac", getActivity().MODE_PRIVATE);
        // mac becomes 0 when the mac store lacks the key. Otherwise it is read from
        // authPreferences, with a fallback of 1.
        if (macPreferences.contains("mac"))
            mac = authPreferences.getInt("mac", 1);
        else {
            mac = 0;
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<List<Product>> call = apiService.getOrderHistory(phone, mac);
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // A null body goes through onFailure, which installs the placeholder array.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                // For example, 3 items give a 3-slot array filled with their codes by the loop. 0
                // items give {"fake"}, the loop runs zero times and the placeholder stays.
                if (response.body().size() == 0) {
                    bought_product = new String[1];
                    bought_product[0] = "fake";
                } else {
                    bought_product = new String[response.body().size()];
                }


                for (int i = 0; i < response.body().size(); i++) {
                    bought_product[i] = response.body().get(i).getCode();
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                // On failure the array is reset to the single placeholder, so readers get a
                // non-null value rather than an error.
                bought_product = new String[1];
                bought_product[0] = "fake";
            }
        });
    }

    private void setCompanyRec() {

        // The dialog is dismissed in both callbacks, on success only after the grid is set up.
        final Dialog dialog = new LoadingDialog(getContext()).show();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<List<Product>> call = apiService.getCompanies();
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }

                RecyclerView rec_company = mainView.findViewById(R.id.rec_company);
                CompanyAdapter adapter = new CompanyAdapter(getContext(), response.body());
                // A three-column vertical grid, with the adapter built from the whole response
                // list.
                rec_company.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
                rec_company.setAdapter(adapter);
                rec_company.setHasFixedSize(true);

                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {
                dialog.dismiss();
            }
        });

    }

    private void getSlider() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<List<Product>> call = apiService.getSlider();
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                imgUrl.clear();
                for (int i = 0; i < response.body().size(); i++) {
                    imgUrl.add(response.body().get(i).getUrl());
                }

                // Runs only after imgUrl holds the new URLs. On failure no slides are added and
                // nothing is shown to the user.
                setSlider();

            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {

            }
        });
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    private void setSearch() {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // The submitted text is handed over through the static key before the results
                // screen is pushed. Returning false lets SearchView also run its default submit
                // handling.
                SearchHomeFragment.key = s;
                setFragment(new SearchHomeFragment());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
    }

    private void setSlider() {

        // Adds one slide per stored URL, each scaled to fit and reporting clicks to onSliderClick.
        // The empty Bundle attached to each slide carries no data.
        slider = mainView.findViewById(R.id.slider);
        slider.setPresetTransformer(SliderLayout.Transformer.Default);

        for (int i = 0; i < imgUrl.size(); i++) {
            DefaultSliderView sliderView = new DefaultSliderView(getContext());

            sliderView.image(imgUrl.get(i)).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(this);
            sliderView.bundle(new Bundle());
            slider.addSlider(sliderView);

        }
    }

    private void setStyleSearch() {
        searchView = mainView.findViewById(R.id.search_view_home);
        // The search box's inner text view is found by its platform resource name. With null type
        // and package arguments, getIdentifier needs the fully qualified "android:id/..." form
        // used here. The text size of 14 is in sp.
        int searchTextViewId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView searchTextView = searchView.findViewById(searchTextViewId);
        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.yekanregular);
        searchTextView.setTypeface(typeface);
        searchTextView.setTextSize(14);

    }

    private void setFragment(Fragment fragment) {
        // requireActivity throws IllegalStateException when the fragment is detached, rather than
        // returning null.
        FragmentTransaction transaction = requireActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

    private void setupViews() {

        // Locks this screen to portrait, either way up as the sensor reports. bottomNavigation is
        // a static view on MainActivity, so it must already be set when this runs.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        MainActivity.bottomNavigation.setVisibility(View.VISIBLE);


    }

    /**
     * This callback and the three page-change callbacks below exist to satisfy the two implemented
     * interfaces; all four are empty.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
