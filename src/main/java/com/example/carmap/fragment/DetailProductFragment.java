/*
 * Shows one product, looked up by the static code field. After a connectivity check it sets the
 * heading from ProductFragment.title, starts an asynchronous detail request under a loading
 * dialog, and picks a header image from ProductFragment.field. The request's callback later fills
 * the name, code, description and price from the first element of the result. setImageTitle runs
 * right after the request is queued, so the image is set before the response arrives.
 */
package com.example.carmap.fragment;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class DetailProductFragment extends Fragment {

    /**
     * Product code sent with the detail request; it must be assigned before this fragment's view
     * is created.
     */
    public static String code;
    private View mainView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With no connection the placeholder layout is returned, and NoNetFragment replaces this
        // fragment, with the step on the back stack.
        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_detail_product, container, false);
            setupViews();
            getProducts();
            setImageTitle();
        } else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);
            setFragment(new NoNetFragment());
        }
        return mainView;
    }

    /**
     * Maps the shared category key to a drawable. ProductFragment.field must be non-null here,
     * since a switch on a null String throws NullPointerException.
     */
    private void setImageTitle() {
        ImageView imageView = mainView.findViewById(R.id.img);
        switch (ProductFragment.field) {

            // All these keys share the ecu_nod image.
            case "kensens":
            case "nod_eco_pouyesh":
            case "nod_eco_korooz":
            case "nod_korooz":
            case "nod_pouyesh":
            case "nod":
            case "siemens":
            case "valeo":
            case "bosch":
            case "continental":
            case "sagem":
            case "delphi":
            case "magenti":
            case "ssat":
            case "lznf":
            case "maw":
            case "amper":
            case "abs":
            case "cng":
            case "ecu":
            case "nod_cec":
            case "nod_206":
            case "tamirat":
                imageView.setImageResource(R.drawable.ecu_nod);
                break;

            case "damp":
                imageView.setImageResource(R.drawable.damp);
                break;
            case "data":
                imageView.setImageResource(R.drawable.data);
                break;
            // These keys have no statement of their own and fall through to the sim case, so
            // "korooz" or "206" also show the sim image.
            case "eco_pouyesh":
            case "eco_korooz":
            case "korooz":
            case "pouyesh":
            case "cec":
            case "206":

            case "sim":
                imageView.setImageResource(R.drawable.sim);
                break;
            case "multy_train":
            case "bargh":
                imageView.setImageResource(R.drawable.bargh);
                break;
            case "fuse":
                imageView.setImageResource(R.drawable.fuse);
                break;
            case "bicod":
                imageView.setImageResource(R.drawable.bicode);
                break;
            case "info":
                imageView.setImageResource(R.drawable.info2);
                break;
            case "rimp":
                imageView.setImageResource(R.drawable.rimap);
                break;
            case "mekanik":
                imageView.setImageResource(R.drawable.mekanik);
                break;
            // Any key not listed, such as "tcu" or "multy", gets the plain ecu image.
            default:
                imageView.setImageResource(R.drawable.ecu);
                break;
        }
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
        // A title that was never assigned is null and falls back to a fixed heading.
        if (ProductFragment.title == null) {
            textView.setText("جزییات محصول");
        } else {
            textView.setText(ProductFragment.title);
        }


    }

    private void getProducts() {
        // The dialog is closed on both paths, including the null or empty result that is routed to
        // onFailure.
        final Dialog dialog = new LoadingDialog(getContext()).show();
        Call<List<Product>> detailProduct = ApiClient.getClient().create(ApiService.class).getDetailProduct(code);
        detailProduct.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // A null body (an HTTP error status) or an empty list is treated as a failure: the
                // dialog closes and the server-error toast appears.
                if (response.body() == null || response.body().isEmpty()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                final TextView name = mainView.findViewById(R.id.tv_name);
                final TextView description = mainView.findViewById(R.id.tv_description);
                final TextView price = mainView.findViewById(R.id.tv_price);
                final TextView res_code = mainView.findViewById(R.id.tv_code);

                // The price arrives as a string and is parsed to int before CommaClass.comma
                // formats it. A value that is not a plain integer within int range makes parseInt
                // throw NumberFormatException inside this callback, before the dialog is
                // dismissed.
                int p = Integer.parseInt(response.body().get(0).getPrice());
                price.setText("قیمت : " + CommaClass.comma(p) + " تومان ");


                // Only the first product in the list is displayed.
                SpannableString span = new SpannableString("کد محصول : " + response.body().get(0).getCode());
                // The span covers characters 0 to 10, which lie inside the fixed label prefix of
                // at least ten characters, so the end never passes the text. Its onClick does
                // nothing, and updateDrawState only removes the underline a ClickableSpan would
                // otherwise draw.
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                res_code.setText(span);


                // The same span variable is reused for the file name, styled the same way.
                span = new SpannableString("نام فایل : " + response.body().get(0).getName());
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                }, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                name.setText(span);

                // Here the label prefix is exactly ten characters, so the span covers the whole
                // prefix including its trailing space.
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
                }, 0, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.setText(descriptionSpan);
                // Dismissed only after the price, code, name and description are all filled.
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
     * Replaces the activity's frame content and adds the step to the back stack, so the back
     * button's popBackStack returns here.
     */
    private void setFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
