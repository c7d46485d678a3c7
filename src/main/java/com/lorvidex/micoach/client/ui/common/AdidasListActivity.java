package com.lorvidex.micoach.client.ui.common;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvidex.micoach.base.MiCoachBaseActivity;

/**
 * Injected activity built around a list, as a ListActivity is: the list is the view with id
 * android.R.id.list in the content the subclass sets.
 */
public abstract class AdidasListActivity extends MiCoachBaseActivity
{

    private ListView listView;

    /**
     * The list of the content. Content without one gets a list filling the content area.
     */
    protected ListView getListView()
    {
        if( listView == null )
        {
            listView = (ListView) findViewById( android.R.id.list );
            if( listView == null )
            {
                listView = new ListView( this );
                listView.setId( android.R.id.list );
                FrameLayout content = (FrameLayout) findViewById( android.R.id.content );
                content.addView( listView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT ) );
            }
        }
        return listView;
    }

    protected void setListAdapter( ListAdapter adapter )
    {
        getListView().setAdapter( adapter );
    }
}
