package com.lorvidex.micoach.sensor.nobtle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * Devices page shown instead of the paired devices list when the phone has no Bluetooth Low
 * Energy, so no sensor can be paired.
 */
public class NoBtleFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView message = new TextView(inflater.getContext());
        message.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        message.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.material_large_margin);
        message.setPadding(padding, padding, padding, padding);
        message.setText(R.string.no_btle_message);
        return message;
    }
}
