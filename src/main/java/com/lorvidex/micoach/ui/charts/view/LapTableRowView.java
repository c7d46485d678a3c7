/*
 * Builds one horizontal row of a lap table: a row index cell followed by one cell per column in a
 * TableConfiguration, each created by LapTableCellStyler. After the cells are added, the
 * constructor looks up each known cell by id and keeps it in a field. The getters expose those
 * fields so a caller can fill the row.
 */
package com.lorvidex.micoach.ui.charts.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.charts.styler.LapTableCellStyler;
import com.lorvidex.micoach.ui.charts.model.TableConfiguration;

public class LapTableRowView extends LinearLayout
{
    private final TableConfiguration tableConfiguration;
    private final TextView rowIndex;
    private final TextView distance;
    private final TextView lapDistance;
    private final TextView pace;
    private final TextView speed;
    private final TextView heartRate;
    private final TextView time;
    private final TextView lapTime;
    private final TextView fastestSlowest;

    public LapTableRowView(Context context, TableConfiguration tableConfiguration)
    {
        super(context);
        // AbsListView layout params fit the row for use as a list item, full width and as tall as
        // its content.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        
        int topPadding = getContext().getResources().getDimensionPixelSize(R.dimen.charts_splits_padding_top);
        int bottomPadding = getContext().getResources().getDimensionPixelSize(R.dimen.charts_splits_padding_bottom);
        
        // Keeps the current left and right padding and replaces only top and bottom with the split
        // dimensions.
        setPadding(getPaddingLeft(), topPadding, getPaddingRight(), bottomPadding);
        
        setOrientation( HORIZONTAL );

        this.tableConfiguration = tableConfiguration;
        
        // The index cell always comes first; the configured columns follow in the order that
        // getColumnMapping().values() iterates.
        addView( LapTableCellStyler.createRowIndexView(context) );
        addViewsForTableConfiguration(context, tableConfiguration);

        // Lookups must run after the cells are added because they search this row's children;
        // findViewById returns null for an id that no cell carries, so a column left out of the
        // configuration leaves its field and getter null.
        rowIndex = (TextView)findViewById( R.id.chart_row_index_key );
        distance = (TextView)findViewById( R.id.chart_distance_key );
        lapDistance = (TextView)findViewById( R.id.chart_lap_distance_key );
        pace = (TextView)findViewById( R.id.chart_pace_key );
        speed = (TextView)findViewById( R.id.chart_speed_key );
        heartRate = (TextView)findViewById( R.id.heart_rate_key );
        time = (TextView)findViewById( R.id.chart_time_key );
        lapTime = (TextView)findViewById( R.id.chart_lap_time_key );
        fastestSlowest = (TextView) findViewById( R.id.chart_fastest_key );
    }
    
    private void addViewsForTableConfiguration(Context context,
                                               TableConfiguration configuration)
    {
        // Each mapping value is a key handed to LapTableCellStyler.createView; the mapping's own
        // keys are not used here.
        for (Integer key : configuration.getColumnMapping().values())
        {
            View view = LapTableCellStyler.createView(context, key);
            
            addView( view );
        }
    }


    public TableConfiguration getTableConfiguration()
    {
        return tableConfiguration;
    }


    public TextView getRowIndex()
    {
        return rowIndex;
    }

    public TextView getDistance()
    {
        return distance;
    }
   
    public TextView getLapDistance()
    {
        return lapDistance;
    }
    
    public TextView getPace()
    {
        return pace;
    }
    
    public TextView getSpeed()
    {
        return speed;
    }
    
    public TextView getHeartRate()
    {
        return heartRate;
    }
    
    public TextView getTime()
    {
        return time;
    }
    
    public TextView getLapTime()
    {
        return lapTime;
    }
    
    public TextView getFastestSlowest()
    {
        return fastestSlowest;
    }
}
