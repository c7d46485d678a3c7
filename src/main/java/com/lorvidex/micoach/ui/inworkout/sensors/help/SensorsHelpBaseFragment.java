/*
 * Builds each help page's view in code: a full-size RecyclerView with large top and bottom
 * padding. It is wrapped in a LinearLayoutRenderer, which is handed to the subclass's initView
 * before the list is returned.
 */
package com.lorvidex.micoach.ui.inworkout.sensors.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.recyclerview.LinearLayoutRenderer;

/**
 * One page of the sensors help: a vertical list that the subclass fills with help items.
 */
public abstract class SensorsHelpBaseFragment extends Fragment
{
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        RecyclerView list = new RecyclerView( inflater.getContext() );
        list.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
        int padding = getResources().getDimensionPixelSize( R.dimen.material_large_margin );
        list.setPadding( 0, padding, 0, padding );
        // initView runs inside onCreateView, so getView() still returns null at this point; a
        // subclass must work only through the renderer it is given.
        initView( new LinearLayoutRenderer( list ) );
        return list;
    }

    /**
     * Adds this page's items.
     */
    abstract void initView( LinearLayoutRenderer linearLayoutRenderer );
}
