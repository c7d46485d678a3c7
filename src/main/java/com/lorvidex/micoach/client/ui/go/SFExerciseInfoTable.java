package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

import java.util.List;

/**
 * View for displaying S&F Exercise data (set count/set unit/ repetition unit value/repetition unit). Data are displayed
 * in table mode, up to 2 exercise set infos in a single row.
 */
public class SFExerciseInfoTable extends LinearLayout
{
    // keep track of previous unit when showing in 2 columns.
    private String previousUnit;
    
    public SFExerciseInfoTable( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        setOrientation( VERTICAL );
    }
    
    public SFExerciseInfoTable( Context context )
    {
        super( context );
        setOrientation( VERTICAL );
    }
    
    public SFExerciseInfoTable( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        setOrientation( VERTICAL );
    }
    
    /**
     * Sets data to display. NOTE: a value at an odd position shares the row of the previous value only if its unit
     * differs from the previous one; otherwise a new line is started.
     * 
     * @param unitList data to display
     */
    public void setData( List<ExerciseSetInfo> unitList )
    {
        // set data.
        if( !unitList.isEmpty() )
        {
            // Index 0 always opens a row, so this is non-null from the first cell on.
            LinearLayout horizontalLayout = null;
            for( int i = 0; i < unitList.size(); i++ )
            {
                ExerciseSetInfo unit = unitList.get( i );
                LinearLayout exerciseInfo = createExerciseInfoCell( unit );
                // previousUnit is read only at odd indexes, after index i-1 of the same call has
                // set it, so its value from an earlier call never matters. Units [reps, sec, sec,
                // sec] give rows [reps sec], [sec], [sec]. Each unit must be non-null, because it
                // is the receiver of equals at the next index.
                boolean isNewLine = i % 2 == 0 || previousUnit.equals( unit.getUnit() );
                if( isNewLine )
                {
                    horizontalLayout = createHorizontalLayout();
                }
                if( horizontalLayout != null )
                {
                    horizontalLayout.addView( exerciseInfo );
                }
                if( isNewLine && horizontalLayout != null )
                {
                    // A row is added to the table when it is opened; a second cell added later
                    // still shows because it goes into the same row object.
                    addView( horizontalLayout );
                }
                // An empty list adds nothing. Rows are appended to existing children, so callers
                // clear the table before refilling it.
                previousUnit = unit.getUnit();
            }
        }
    }
    
    private LinearLayout createHorizontalLayout()
    {
        LinearLayout horizontalTable = new LinearLayout( getContext() );
        horizontalTable.setOrientation( HORIZONTAL );
        ViewGroup.LayoutParams horizontalTableParams =
            new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        horizontalTable.setLayoutParams( horizontalTableParams );
        return horizontalTable;
    }
    
    private LinearLayout createExerciseInfoCell( ExerciseSetInfo unit )
    {
        LayoutInflater inflater = LayoutInflater.from( getContext() );
        // Passing this as the parent without attaching gives the cell LinearLayout params; the row
        // adds the cell afterwards.
        LinearLayout cellLayout =
            (LinearLayout) inflater.inflate( R.layout.workout_sf_exercise_info_layout, this, false );
        TextView number = (TextView) cellLayout.findViewById( R.id.exercise_info_number );
        number.setText( unit.getUnitValue() );
        TextView exerciseInfo = (TextView) cellLayout.findViewById( R.id.exercise_info_text );
        exerciseInfo.setText( unit.getUnit() );
        return cellLayout;
    }
    
    /**
     * Helper component
     */
    public static class ExerciseSetInfo
    {
        private String unitValue;
        
        private String unit;
        
        /**
         * The int is stored as its decimal text, so 30 becomes "30".
         */
        public ExerciseSetInfo( int time, String unit )
        {
            this.unitValue = String.valueOf( time );
            this.unit = unit;
        }
        
        public ExerciseSetInfo( String unitValue, String unit )
        {
            this.unitValue = unitValue;
            this.unit = unit;
        }
        
        public String getUnitValue()
        {
            return unitValue;
        }
        
        public void setUnitValue( String unitValue )
        {
            this.unitValue = unitValue;
        }
        
        public String getUnit()
        {
            return unit;
        }
    }
}
