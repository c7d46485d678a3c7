package com.lorvidex.micoach.client.ui.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvidex.micoach.base.MiCoachBaseActivity;

/**
 * Injected activity built around a list, as a ListActivity is: the list is the view with id
 * android.R.id.list in the content the subclass sets, and a click on a row goes to
 * {@link #onListItemClick(ListView, View, int, long)}.
 */
public abstract class BaseListActivity extends MiCoachBaseActivity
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
            listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick( AdapterView<?> parent, View view, int position, long id )
                {
                    onListItemClick( (ListView) parent, view, position, id );
                }
            } );
        }
        return listView;
    }

    protected ListAdapter getListAdapter()
    {
        return getListView().getAdapter();
    }

    protected void setListAdapter( ListAdapter adapter )
    {
        getListView().setAdapter( adapter );
    }

    /**
     * Called when a row of the list is clicked.
     */
    protected void onListItemClick( ListView list, View view, int position, long id )
    {
    }
}
