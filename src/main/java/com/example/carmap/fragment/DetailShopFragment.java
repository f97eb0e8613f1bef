/*
 * Shows one product's detail screen. When online, it inflates the detail layout, wires the back
 * button and heading, and fetches the product whose code is held in the static `code` field. It
 * then fills the image and the name, description, price and code labels from the first item
 * returned. When offline, it inflates a placeholder and pushes NoNetFragment onto the back stack
 * instead. `code` and ProductFragment.title are only read here, never set, so the caller must set
 * them before creating this fragment. A loading dialog covers the request and is dismissed on both
 * the success and the failure path.
 */
package com.example.carmap.fragment;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.carmap.R;
import com.example.carmap.api.ApiClient;
import com.example.carmap.api.ApiService;
import com.example.carmap.model.Product;
import com.example.carmap.myclass.CommaClass;
import com.example.carmap.myclass.LoadingDialog;
import com.example.carmap.myclass.MyToast;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DetailShopFragment extends Fragment {
    /**
     * Product code sent to getDetailProduct. It is read only when the view is created, so changing
     * it later does not refresh a screen already shown.
     */
    public static String code;
    private View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The offline branch still returns a view for the fragment manager to attach, while the
        // replace transaction puts NoNetFragment on top of it.
        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_detail_shop, container, false);

            setupViews();
            getProducts();

            return mainView;
        } else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);
            setFragment(new NoNetFragment());

            return mainView;
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    private void setupViews() {
        ImageButton backBtn = mainView.findViewById(R.id.ib_car_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the top back-stack entry, returning to whatever screen pushed this one.
                getParentFragmentManager().popBackStack();

            }
        });

        TextView title = mainView.findViewById(R.id.tv_car_title);
        // Falls back to a fixed heading when ProductFragment has left no title.
        if (ProductFragment.title == null)
            title.setText("جزییات محصول");
        else
            title.setText(ProductFragment.title);

    }

    private void getProducts() {
        final Dialog dialog = new LoadingDialog(getContext()).show();
        Call<List<Product>> call = ApiClient.getClient().create(ApiService.class)
                .getDetailProduct(code);
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // A null or empty body is routed through onFailure, so the dialog is dismissed and
                // the same error toast is shown. Only element 0 of the body is used below.
                if (response.body() == null || response.body().isEmpty()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                SimpleDraweeView image = mainView.findViewById(R.id.fresco_shop);
                image.setImageURI(Uri.parse(response.body().get(0).getUrl()));

                final TextView name = mainView.findViewById(R.id.tv_name);
                final TextView description = mainView.findViewById(R.id.tv_description);
                final TextView price = mainView.findViewById(R.id.tv_price);
                final TextView cod = mainView.findViewById(R.id.tv_code);

                // parseInt needs the price as a whole decimal number within int range. The parsed
                // value goes to CommaClass.comma to build the displayed price text.
                int pr = Integer.parseInt(response.body().get(0).getPrice());


                SpannableString codeSpan = new SpannableString("کد محصول : " + response.body().get(0).getCode());
                // Each label puts a ClickableSpan with an empty onClick over its first characters.
                // The updateDrawState override keeps the span's default link colouring but turns
                // the underline off, so the prefix is styled rather than acting as a link. The end
                // index (10 here) is a fixed character count and must stay within the label's
                // length.
                codeSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                cod.setText(codeSpan);


                // The price span ends at 7, a shorter range than the other labels use.
                SpannableString priceSpan = new SpannableString("قیمت : " + CommaClass.comma(pr) + " تومان ");
                priceSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                price.setText(priceSpan);


                SpannableString nameSpan = new SpannableString("نام فایل : " + response.body().get(0).getName());
                nameSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                name.setText(nameSpan);

                SpannableString descriptionSpan = new SpannableString("توضیحات : " + response.body().get(0).getDescription());
                descriptionSpan.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.setText(descriptionSpan);

                // Dismissed only after every view has been filled.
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
     * Replaces the activity's frameLayout container and records the transaction on the back stack,
     * so Back returns here.
     */
    private void setFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();

    }

}
