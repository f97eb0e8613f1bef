/*
 * Shows a static about screen whose close icon pops the fragment back stack, returning to the
 * screen beneath it.
 */
package com.example.carmap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.example.carmap.R;

public class AboutUsFragment extends Fragment {

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_about_us, container,false);

    ImageView iv_close=view.findViewById(R.id.iv_aboutUs_close);
    iv_close.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // popBackStack runs asynchronously and does nothing if the back stack is empty.
            getFragmentManager().popBackStack();
        }
    });

    return view;
}
}
