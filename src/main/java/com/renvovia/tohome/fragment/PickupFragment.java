/*
 * Shows a fixed pickup screen from a layout resource, with no data loading, listeners or
 * arguments.
 */
package com.renvovia.tohome.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renvovia.tohome.R;

public class PickupFragment extends Fragment {

    public static PickupFragment newInstance() {
        return new PickupFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_view_pickup_at_tohome, container, false);
    }

    /**
     * Nothing is set up after inflation, so the layout is shown as inflated.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
