/*
 * Settings screen with two controls: the close icon leaves it, and the logout text first erases
 * the saved login from the private "auth" preferences and then leaves it the same way.
 */
package com.example.carmap.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.carmap.R;

// opened by AccountFragment's setting icon: close, and log out (AccountFragment then shows the login form)
public class SettingFragment extends Fragment {

    private View mainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_setting, container, false);
        // setupViews looks its views up in mainView, so it must run after the inflate above.
        setupViews();
        return mainView;
    }

    private void setupViews() {
        ImageView iv_close = mainView.findViewById(R.id.iv_setting_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the parent manager's back stack returns to the screen that was under
                // this one.
                getParentFragmentManager().popBackStack();
            }
        });

        TextView tv_logout = mainView.findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("auth", Context.MODE_PRIVATE).edit();
                editor.remove("login_status");
                editor.remove("phone");
                editor.remove("name");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the screen revealed by the pop below already sees the user as
                // logged out.
                editor.apply();
                getParentFragmentManager().popBackStack();
            }
        });
    }
}
