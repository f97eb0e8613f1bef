/*
 * Fragment that only inflates the no-network layout and adds no listeners or logic.
 */
package com.example.carmap.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.carmap.R;

// shown by every screen that finds no connected network
public class NoNetFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_nonet, container, false);
    }
}
