/*
 * Final step of a phone sign-in: the user enters the activation code, a name and an optional agent
 * value, and the code is checked locally against AccountFragment.activation_code. A match with a
 * non-empty name sends the name and agent to the server through ApiService.updateInfoUser, and a
 * successful response marks the session as logged in in the "auth" SharedPreferences and swaps in
 * AccountFragment after emptying the back stack. The phone number comes from the static
 * AccountFragment.phone_member, which must be set before this screen is created. Without a
 * connection the no-network layout is shown and NoNetFragment is pushed.
 */
package com.example.carmap.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.carmap.R;
import com.example.carmap.api.ApiClient;
import com.example.carmap.api.ApiService;
import com.example.carmap.model.Product;
import com.example.carmap.myclass.MyToast;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoginFragment extends Fragment {
    private View mainView;
    private TextView tv_phone,tv_confirm;
    private EditText edt_verificationCode,edt_name,edt_agent;
    private ImageView iv_back;
    private RelativeLayout btn_confirm;
    private AVLoadingIndicatorView loader;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_login, container, false);
            // setupViews must run before checkCode, because checkCode attaches its listener to
            // btn_confirm, which setupViews looks up.
            setupViews();
            checkCode();
        } else {
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);
            setFragment(new NoNetFragment());
        }
        return mainView;
    }

    /**
     * True only when the activity's ConnectivityManager reports an active, connected network;
     * requires the fragment to be attached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * This single-argument form always adds to the back stack; the two-argument setFragment
     * further down can instead clear it.
     */
    private void setFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout,fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void checkCode() {
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = edt_verificationCode.getText().toString().trim();
                String name = edt_name.getText().toString().trim();
                String agent = edt_agent.getText().toString().trim();
                // An empty agent is sent as "0", so the server always receives a value for that
                // parameter.
                if (agent.isEmpty())
                    agent = "0";

                // Clearing the label and showing the loader mark the request as in flight; every
                // path below restores both, except the early return when the fragment is detached
                // after a successful response.
                tv_confirm.setText("");
                loader.setVisibility(View.VISIBLE);

                // The typed name is saved on every click, before validation, so a rejected attempt
                // still overwrites the stored name.
                SharedPreferences shPref = getActivity().getSharedPreferences("auth", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = shPref.edit();
                editor.putString("name", name);
                editor.apply();

                // Only the code and the name are checked. Example: a code equal to activation_code
                // with an empty name takes the shake branch, while an empty agent never blocks
                // submission.
                if (code.equals(AccountFragment.activation_code) && (!name.isEmpty())) {

                    ApiService apiService = ApiClient.getClient().create(ApiService.class);
                    Call<Product> call = apiService.updateInfoUser(AccountFragment.phone_member,name,agent);
                    call.enqueue(new Callback<Product>() {
                        @Override
                        public void onResponse(Call<Product> call, Response<Product> response) {
                            // A non-2xx response is routed into onFailure, so HTTP errors and
                            // network errors share one toast-and-reset path.
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // login_status and phone are written before the attachment check, so
                            // the stored session is kept even if the user has already left the
                            // screen.
                            SharedPreferences.Editor editor = shPref.edit();
                            editor.putString("login_status", "login");
                            editor.putString("phone", AccountFragment.phone_member);
                            editor.apply();
                            if (getActivity() == null)
                                return;
                            // "no" selects the branch of setFragment that empties the back stack,
                            // so Back from AccountFragment cannot return to this login screen.
                            setFragment(new AccountFragment(), "no");

                            tv_confirm.setText("تایید");
                            loader.setVisibility(View.GONE);

                        }

                        @Override
                        public void onFailure(Call<Product> call, Throwable t) {
                            new MyToast(getContext(), "عدم اتصال به سرور!").show();

                            tv_confirm.setText("تایید");
                            loader.setVisibility(View.GONE);
                        }
                    });

                }
                else {

                    // Invalid input shakes and focuses the code field even when only the name was
                    // missing.
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim);
                    edt_verificationCode.startAnimation(animation);
                    edt_verificationCode.requestFocus();

                    new MyToast(getContext(), "موارد بالا را کامل و صحیح وارد نمایید!").show();

                    tv_confirm.setText("تایید");
                    loader.setVisibility(View.GONE);

                }

            }
        });
    }

    private void setupViews() {
        iv_back = mainView.findViewById(R.id.iv_login_back);
        btn_confirm = mainView.findViewById(R.id.btn_confirm);
        edt_verificationCode = mainView.findViewById(R.id.edt_activation_code);
        edt_name = mainView.findViewById(R.id.edt_name);
        edt_agent = mainView.findViewById(R.id.edt_agent);
        tv_phone = mainView.findViewById(R.id.tv_phone);
        tv_confirm = mainView.findViewById(R.id.tv_confirm);
        loader = mainView.findViewById(R.id.progressBarConfirm);


        tv_phone.setText("کد تایید به شماره " + AccountFragment.phone_member + " ارسال گردید");


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the top back-stack entry instead of committing a new replacement, so the
                // earlier screen comes back.
                getFragmentManager().popBackStack();

            }
        });
    }

    /**
     * "yes" pushes onto the back stack; any other value, including "no", first pops every entry (a
     * null name with POP_BACK_STACK_INCLUSIVE empties the stack) and then replaces without
     * recording, leaving the new fragment as the root.
     */
    private void setFragment(Fragment fragment,String s){
        if (s.equals("yes")) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frameLayout, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        else {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.frameLayout, fragment);
            transaction.commit();
        }
    }

}
