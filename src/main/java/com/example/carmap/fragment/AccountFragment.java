/*
 * Shows the account screen. With a network up, it inflates the account layout, wires its buttons,
 * then fires Retrofit requests for the notification badge, subscription state, agent details and
 * order history; without one, it shows the offline layout and pushes NoNetFragment. Login state is
 * split between two SharedPreferences files: "auth" holds phone, name, login_status and sms, and
 * "mac_address" holds the numeric user id under "mac". Entering a phone number sends a
 * login-or-register request, stores the returned id and phone, and opens LoginFragment. Every
 * reply is handled asynchronously in callbacks that update views looked up once in setupViews.
 */
package com.example.carmap.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.carmap.R;
import com.example.carmap.adapter.OrderAdapter;
import com.example.carmap.api.ApiClient;
import com.example.carmap.api.ApiService;
import com.example.carmap.model.Product;
import com.example.carmap.myclass.LoadingDialog;
import com.example.carmap.myclass.MyToast;
import com.wang.avi.AVLoadingIndicatorView;

import io.github.florent37.shapeofview.ShapeOfView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import static android.content.Context.MODE_PRIVATE;

public class AccountFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; every findViewById here searches it, so it must be set
     * before setupViews or checkAuth run.
     */
    private View mainView;
    private EditText edt_phone;
    private TextView tv_login, tv_notifNumber, tv_install, tv_sub;
    private RelativeLayout rl_login, rl_auth_failed;
    private AVLoadingIndicatorView loadingIndicatorView;
    private LinearLayout rl_auth_ok;
    private TextView tv_phone, tv_name, tv_mac, tv_agent;
    private Button btn_help;
    private RecyclerView recyclerView;
    private OrderAdapter orderAdapter;
    private ImageView iv_notification, iv_setting, iv_insta;
    /**
     * User id read from "mac_address" in checkAuth and sent with the order-history request; set to
     * 0 when no id is stored.
     */
    int mac;
    /**
     * The "auth" preferences, assigned in getNotification and read by setSub, so getNotification
     * has to run first or setSub would read a null field.
     */
    private SharedPreferences shPref;
    /**
     * Static so the code and phone returned by the login call outlive this fragment instance once
     * LoginFragment replaces it.
     */
    public static String activation_code;
    public static String phone_member;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The call order matters: setupViews fills the view fields the others use, and
        // getNotification assigns shPref before setSub reads it.
        if (isNetworkConnected()) {
            mainView = inflater.inflate(R.layout.fragment_account, container, false);
            setupViews();
            login();
            checkAuth();
            getNotification();
            setSub();
        } else {
            // Without a network the offline layout is returned and NoNetFragment is also placed
            // into R.id.frameLayout through setFragment, with a back stack entry.
            mainView = inflater.inflate(R.layout.fragment_nonet, container, false);
            setFragment(new NoNetFragment());
        }
        return mainView;
    }

    private void showMac() {
        SharedPreferences shPref = getActivity().getSharedPreferences("mac_address", MODE_PRIVATE);
        // The default of 0 means a user with no stored id sees 0 in the toast.
        int macId = shPref.getInt("mac", 0);
        new MyToast(getContext(), "آیدی کاربری شما : "+macId).show();

    }

    /**
     * Fetches the message list and toggles the unread badge by comparing the first item's sms text
     * with the one saved under "sms" in "auth"; this method only reads that key.
     */
    private void getNotification() {
        shPref = getActivity().getSharedPreferences("auth", MODE_PRIVATE);
        SharedPreferences.Editor edit = shPref.edit();
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<List<Product>> call = service.getMessage();
        call.enqueue(new Callback<List<Product>>() {
            @Override
            public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                // A null body is wrapped in an HttpException and passed to onFailure, which does
                // nothing here, so the badge keeps the visibility it already had.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Worked cases: stored "A" and server "A" hides the badge, server "B" shows it; a
                // server text of "" hides it in both branches, so an empty message never shows the
                // badge. Only element 0 of the list is consulted.
                if (shPref.contains("sms")) {
                    if (shPref.getString("sms", null).equals(response.body().get(0).getSms())) {
                        tv_notifNumber.setVisibility(View.GONE);
                    } else
                        tv_notifNumber.setVisibility(View.VISIBLE);

                    if (response.body().get(0).getSms().isEmpty()) {
                        tv_notifNumber.setVisibility(View.GONE);
                    }
                } else {
                    if (response.body().get(0).getSms().isEmpty()) {
                        tv_notifNumber.setVisibility(View.GONE);
                    } else
                        tv_notifNumber.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<List<Product>> call, Throwable t) {

            }
        });

    }

    /**
     * Only attaches the login click handler; the request is sent when the button is tapped, not
     * when login() is called.
     */
    private void login() {
        rl_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edt_phone.getText().toString().trim();

                // Accepts only numbers of at least 11 characters starting with "09"; for example
                // "0912345678" (10 characters) fails on length and "9123456789" fails on the
                // prefix. The single | evaluates all three tests, which is harmless because trim()
                // returns a non-null string.
                if (phone.isEmpty() | phone.length() < 11 | !phone.startsWith("09")) {
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim);
                    edt_phone.startAnimation(shake);
                    edt_phone.requestFocus();
                    new MyToast(getContext(), "شماره موبایل را به طور کامل و صحیح وارد نمایید !").show();

                } else {
                    // Clears the label and shows the spinner while the request is in flight; both
                    // the success and failure paths hide the spinner and restore the label text.
                    tv_login.setText("");
                    loadingIndicatorView.setVisibility(View.VISIBLE);

                    ApiService service = ApiClient.getClient().create(ApiService.class);
                    Call<Product> call = service.loginOrRegister(phone);
                    call.enqueue(new Callback<Product>() {
                        @Override
                        public void onResponse(Call<Product> call, Response<Product> response) {
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            activation_code = response.body().getCode();
                            phone_member = response.body().getPhone();
                            SharedPreferences shPref = getActivity().getSharedPreferences("mac_address", MODE_PRIVATE);
                            // The id is written only when none is stored, so the first id this
                            // device receives stays even if a later login returns a different one.
                            if (!shPref.contains("mac")){
                                SharedPreferences.Editor edit = shPref.edit();
                                edit.putInt("mac", response.body().getMac());
                                edit.apply();
                            }

                            // Saves the phone in "auth", where setSub and checkAuth read it; this
                            // handler does not write login_status, so it does not by itself switch
                            // checkAuth to the logged-in panel.
                            SharedPreferences pref = getActivity().getSharedPreferences("auth", MODE_PRIVATE);
                            SharedPreferences.Editor edit = pref.edit();
                            edit.putString("phone", phone_member);
                            edit.apply();
                            // setFragment pushes LoginFragment onto the back stack, so Back
                            // returns to this screen.
                            setFragment(new LoginFragment());
                            loadingIndicatorView.setVisibility(View.GONE);
                            tv_login.setText("ورود به CAR MAP");

                        }

                        @Override
                        public void onFailure(Call<Product> call, Throwable t) {
                            // Reached on a network error or when onResponse forwards a null body;
                            // the toast asks the user to try again later.
                            loadingIndicatorView.setVisibility(View.GONE);
                            tv_login.setText("ورود به CAR MAP");
                            new MyToast(getContext(), "عدم اتصال به سرور لطفا بعدا تلاش نمایید").show();
                        }
                    });

                }
            }
        });

    }

    /**
     * Asks the server for the subscription of the phone stored in "auth"; with no stored phone,
     * null is passed as the argument.
     */
    private void setSub() {

        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<Product> call = service.getSub(shPref.getString("phone", null));
        call.enqueue(new Callback<Product>() {
            @Override
            public void onResponse(Call<Product> call, Response<Product> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                String sub = response.body().getSub();
                // "free" hides the line; any other value must parse as a number of days: "12"
                // shows the remaining days, while "0" or "-3" shows the ended text.
                if (sub.equals("free")) {
                    tv_sub.setVisibility(View.GONE);
                } else {
                    tv_sub.setVisibility(View.VISIBLE);
                    if (Double.parseDouble(sub) > 0) {
                        tv_sub.setText("اشتراک : " + sub + " روز");
                    } else {
                        tv_sub.setText("وضعیت اشتراک : پایان یافته");

                    }
                }
            }

            @Override
            public void onFailure(Call<Product> call, Throwable t) {

            }
        });
    }

    /**
     * Chooses between the logged-in and logged-out panels from "auth": a missing login_status or
     * any value other than "login" shows rl_auth_failed, while "login" shows rl_auth_ok with the
     * stored phone and name.
     */
    private void checkAuth() {
        SharedPreferences pref = getActivity().getSharedPreferences("auth", MODE_PRIVATE);
        if (pref.contains("login_status")) {
            Dialog dialog = new LoadingDialog(getContext()).show();
            dialog.dismiss();
            if (pref.getString("login_status", null).equals("login")) {
                rl_auth_ok.setVisibility(View.VISIBLE);
                rl_auth_failed.setVisibility(View.GONE);
                tv_phone.setText(pref.getString("phone", null));
                tv_name.setText(pref.getString("name", null));

                SharedPreferences shPref = getActivity().getSharedPreferences("mac_address", MODE_PRIVATE);
                // Both server lookups depend on the stored id, so without "mac" no agent or order
                // request is sent and mac is reset to 0.
                if (shPref.contains("mac")) {
                    mac = shPref.getInt("mac", 0);
                    tv_mac.setText("آیدی کاربری : " + mac);
                    ApiService service = ApiClient.getClient().create(ApiService.class);
                    Call<Product> call = service.getAgent(pref.getString("phone", null));
                    call.enqueue(new Callback<Product>() {
                        @Override
                        public void onResponse(Call<Product> call, Response<Product> response) {
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            String agent = response.body().getAgent();
                            String name = response.body().getName();
                            // The agent line appears only for a non-empty code, shown with the
                            // name in parentheses after it; an empty code leaves tv_agent with the
                            // visibility the layout gave it.
                            if (!agent.isEmpty()) {
                                tv_agent.setVisibility(View.VISIBLE);
                                tv_agent.setText("کد نماینده : " + agent + " (" + name + ") ");
                            }
                        }

                        @Override
                        public void onFailure(Call<Product> call, Throwable t) {
                            new MyToast(getContext(), "عدم اتصال به سرور لطفا بعدا تلاش نمایید").show();
                        }
                    });

                    recyclerView = mainView.findViewById(R.id.rec_order_history);
                    // Sent right after the agent request; the two complete independently, and a
                    // failure of either only shows a toast.
                    Call<List<Product>> orders = service.getOrderHistory(pref.getString("phone", null), mac);
                    orders.enqueue(new Callback<List<Product>>() {
                        @Override
                        public void onResponse(Call<List<Product>> call, Response<List<Product>> response) {
                            if (response.body() == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            orderAdapter = new OrderAdapter(getContext(), response.body());
                            // A GridLayoutManager with span count 1 lays the orders out as a
                            // single vertical column.
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false));
                            recyclerView.setAdapter(orderAdapter);
                        }

                        @Override
                        public void onFailure(Call<List<Product>> call, Throwable t) {
                            new MyToast(getContext(), "عدم اتصال به سرور لطفا بعدا تلاش نمایید").show();
                        }
                    });
                } else {
                    mac = 0;
                }

            } else {
                dialog.dismiss();
                rl_auth_ok.setVisibility(View.GONE);
                rl_auth_failed.setVisibility(View.VISIBLE);
            }

        } else {
            rl_auth_ok.setVisibility(View.GONE);
            rl_auth_failed.setVisibility(View.VISIBLE);

        }
    }

    /**
     * With "yes" the fragment replaces the container and is pushed onto the back stack; with any
     * other string the whole back stack is cleared first and the new fragment becomes the root
     * with no back entry.
     */
    private void setFragmentYes(Fragment fragment, String string) {
        if (string.equals("yes")) {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            FragmentManager f = getActivity().getSupportFragmentManager();
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the stack.
            f.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            FragmentTransaction fragmentTransaction = f.beginTransaction();
            fragmentTransaction.replace(R.id.frameLayout, fragment);
            fragmentTransaction.commit();

        }
    }

    /**
     * Replaces the contents of R.id.frameLayout and records the transaction, so Back restores the
     * previous fragment.
     */
    private void setFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Looks up all views once and wires the click listeners; must run before login, checkAuth,
     * getNotification and setSub, which use these fields.
     */
    private void setupViews() {
        tv_notifNumber = mainView.findViewById(R.id.tv_number_notif);
        tv_install = mainView.findViewById(R.id.tv_install);
        tv_sub = mainView.findViewById(R.id.tv_sub);
        rl_login = mainView.findViewById(R.id.btn_login);
        edt_phone = mainView.findViewById(R.id.edt_login_phone);
        loadingIndicatorView = mainView.findViewById(R.id.progressBarLogin);
        tv_login = mainView.findViewById(R.id.tv_login);
        tv_phone = mainView.findViewById(R.id.tv_phone);
        tv_name = mainView.findViewById(R.id.tv_account_name);
        rl_auth_ok = mainView.findViewById(R.id.rl_auth_ok);
        rl_auth_failed = mainView.findViewById(R.id.rl_auth_failed);
        iv_notification = mainView.findViewById(R.id.iv_acc_notif);
        iv_setting = mainView.findViewById(R.id.iv_acc_setting);
        tv_notifNumber = mainView.findViewById(R.id.tv_number_notif);
        tv_mac = mainView.findViewById(R.id.tv_mac);
        tv_agent = mainView.findViewById(R.id.tv_agent);
        btn_help = mainView.findViewById(R.id.btn_help);

        final ShapeOfView shape = mainView.findViewById(R.id.shape);
        // Tapping the name shows the stored user id in a toast.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMac();
            }
        });
        tv_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url="https://vendor.example/train-page";
                // Opens the link in whichever app handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url="https://vendor.example/map-info/30/%D8%B1%D8%A7%D9%87%D9%86%D9%85%D8%A7%DB%8C_%DA%A9%D8%A7%D8%B1%D8%A8%D8%B1%DB%8C";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        edt_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the shape on every focus change, gaining or losing, because hasFocus is
                // not checked.
                shape.setVisibility(View.GONE);
            }
        });

        final TextView tv_more_about = mainView.findViewById(R.id.tv_more_about);
        final TextView tv_ilex = mainView.findViewById(R.id.tv_ilex);
        tv_more_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(new AboutUsFragment());
            }
        });

        ImageView iv_instagram = mainView.findViewById(R.id.iv_instagram);
        ImageView iv_insta = mainView.findViewById(R.id.iv_insta);
        iv_instagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://instagram.com/example.account";
                Uri uri = Uri.parse(url);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                // Restricting the intent to the Instagram app's package makes startActivity throw
                // ActivityNotFoundException when that app is absent; the catch then opens the same
                // profile with an unrestricted intent, usually in a browser.
                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://instagram.com/example.account")));
                }
            }
        });
        // Same app-first handling as the icon above, for the second Instagram icon.
        iv_insta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://instagram.com/example.account";
                Uri uri = Uri.parse(url);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://instagram.com/example.account")));
                }
            }
        });

        // Same app-first, then unrestricted, fallback; the app attempt uses an http link while the
        // fallback uses https.
        tv_ilex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://instagram.com/example.account";
                Uri uri = Uri.parse(url);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://instagram.com/example.account")));
                }

            }
        });

        // The settings and notification icons both navigate through setFragment, so each screen
        // can be left with Back.
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(new SettingFragment());
            }
        });
        iv_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragment(new NotifFragment());
            }
        });
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the check short-circuits and returns false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
