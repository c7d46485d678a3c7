/*
 * Feeds an expandable list with one group per training component and, under each group, one child
 * row per circuit movement. Groups come from the trainingComponents list. Children come from one
 * flat movement list in SfWorkoutListData, which is split into groups by a child-count map keyed
 * by component id, so the flat list must follow the same group order. Group rows show a colored
 * circle, the upper-cased name and a "time / exercises" summary. Child rows show an optional
 * circuit header, an exercise info table and a thumbnail sized from the screen width. Both row
 * kinds reuse inflated views through holder objects stored as view tags.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponentColor;
import com.lorvidex.micoach.client.store.domain.workout.sf.WorkoutMovement;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.client.ui.go.preworkout.SfCircuitWithMovements;
import com.lorvidex.micoach.client.ui.go.preworkout.SfWorkoutListData;
import com.lorvidex.micoach.client.util.AdidasImageHelper;
import com.lorvidex.micoach.ui.common.views.StrokeCircleView;
import com.lorvidex.micoach.utils.UnitFormatter;
import com.lorvidex.utils.UtilsString;

import java.util.List;
import java.util.Locale;

public abstract class SFWorkoutListAdapter extends BaseExpandableListAdapter
{
    /**
     * Width-to-height ratio of exercise thumbnails; the height is the width divided by this value.
     */
    private static final float ASSET_IMAGE_SCALE_FACTOR = 1.77f;
    
    private static final int LOADING_RESOURCE = R.color.workout_sf_exercise_image_background_color;
    
    /**
     * When true, every group render expands its own group and hides the expand icon.
     */
    private boolean startExpanded = true;
    
    /**
     * May be null; the list then shows one group with no children and no group data.
     */
    private List<TrainingComponent> trainingComponents = null;
    
    /**
     * These color caches hold resolved colors, with 0 meaning "not fetched yet". A color that
     * resolves to 0 is looked up again on every call.
     */
    private int sfComponentRedColorCache = 0;
    
    private int sfComponentGreenColorCache = 0;
    
    private int sfComponentBlueColorCache = 0;
    
    private int sfComponentYellowColorCache = 0;
    
    /**
     * Supplies both the flat movement list used by getChild and the per-component child counts.
     */
    private final SfWorkoutListData sfWorkoutListData;
    
    /**
     * Thumbnail size in pixels, computed once in the constructor.
     */
    private int imageWidth;
    
    private int imageHeight;
    
    /**
     * Localized templates whose "%1" placeholder is filled per row.
     */
    private String circuitsString;
    
    private String setsString;
    
    public SFWorkoutListAdapter( Context context, List<TrainingComponent> trainingComponents,
        SfWorkoutListData sfWorkoutListData )
    {
        this.trainingComponents = trainingComponents;
        this.sfWorkoutListData = sfWorkoutListData;
        // Strings and dimensions are resolved once here with the constructor's context, not on
        // each row render.
        Resources resources = context.getResources();
        initStrings( resources );
        initDimensions( resources );
    }
    
    private void initDimensions( Resources resources )
    {
        // For example, a screen 1080 pixels wide with a 32-pixel side padding gives 1080 - 64 =
        // 1016 wide, and 1016 / 1.77 truncates to 574 high.
        imageWidth =
            resources.getDisplayMetrics().widthPixels
                - (2 * resources.getDimensionPixelOffset( R.dimen.workout_sf_exercises_left_right_padding ));
        float imgH = imageWidth / ASSET_IMAGE_SCALE_FACTOR;
        imageHeight = (int) imgH;
    }
    
    private void initStrings( Resources resources )
    {
        // The circuit label is upper-cased once here; the sets label keeps its resource casing.
        circuitsString = resources.getString( R.string.kCircuit ).toUpperCase( Locale.getDefault() );
        setsString = resources.getString( R.string.kSetsEach );
    }
    
    public SFWorkoutListAdapter( Context context, List<TrainingComponent> trainingComponents,
        SfWorkoutListData sfWorkoutListData, boolean startExpanded )
    {
        // Assigned after delegating, so it overrides the default of true.
        this( context, trainingComponents, sfWorkoutListData );
        this.startExpanded = startExpanded;
    }
    
    @Override
    public SfCircuitWithMovements getChild( int groupPosition, int childPosition )
    {
        int numberOfPreviousChildren = 0;
        
        // Adds up the child counts of all earlier groups to find where this group starts in the
        // flat movement list.
        for( int i = groupPosition - 1; i > -1; i-- )
        {
            numberOfPreviousChildren += getChildrenCount( i );
        }
        
        // For example, with counts 3 and 2, group 1 child 1 maps to flat index 3 + 1 = 4. For
        // group 0 the loop never runs, so both branches give the same index.
        int flatPosition = groupPosition == 0 ? childPosition : numberOfPreviousChildren + childPosition;
        
        return sfWorkoutListData.getMovements().get( flatPosition );
    }
    
    @Override
    public long getChildId( int groupPosition, int childPosition )
    {
        // Child ids are only the position inside the group, so two groups can share an id.
        return childPosition;
    }
    
    @Override
    public View getChildView( int groupPosition, int childPosition, boolean isLastChild, View convertView,
        ViewGroup parent )
    {
        ChildHolder childHolder;
        // On a new view, it inflates the row once and caches its subviews in a holder. Recycled
        // views fetch the holder from the tag.
        if( convertView == null )
        {
            LayoutInflater layoutInflater = LayoutInflater.from( parent.getContext() );
            childHolder = new ChildHolder();
            convertView = layoutInflater.inflate( R.layout.old_preflight_sf_circuit_list_item, parent, false );
            childHolder.thumbNailView = (ImageView) convertView.findViewById( R.id.thumbnail );
            childHolder.circuitsContainer = convertView.findViewById( R.id.circuits_container );
            childHolder.circuitInfoText = (TextView) convertView.findViewById( R.id.circuit_info_text );
            childHolder.circuitSetsText = (TextView) convertView.findViewById( R.id.circuit_sets_text );
            childHolder.circuitSetsIcon = convertView.findViewById( android.R.id.icon1 );
            childHolder.exerciseName = (TextView) convertView.findViewById( android.R.id.text1 );
            childHolder.exerciseInfoTable =
                (SFExerciseInfoTable) convertView.findViewById( R.id.exercise_info_table );
            convertView.setTag( childHolder );
        }
        else
        {
            childHolder = (ChildHolder) convertView.getTag();
        }
        
        // The table's setData only appends rows, so a recycled view would pile up old rows without
        // this clear.
        childHolder.exerciseInfoTable.removeAllViews();
        
        SfCircuitWithMovements circuitWithMovements = getChild( groupPosition, childPosition );
        
        // The circuit header is shown only on rows flagged with isMoreCircuits; other rows hide
        // it.
        if( circuitWithMovements.isMoreCircuits() )
        {
            setCircuitVisibility( childHolder.circuitsContainer, true );
            setCircuitData( circuitWithMovements.getCircuit(), childHolder );
        }
        else
        {
            setCircuitVisibility( childHolder.circuitsContainer, false );
        }
        
        // This goes through the protected method, so subclasses can change how the table and
        // thumbnail are filled.
        setMovementTableCell( circuitWithMovements.getInfoSet(), circuitWithMovements.getWorkoutMovement(), childHolder );
        
        return convertView;
    }
    
    private void setCircuitVisibility( View circuitsContainer, boolean makeVisible )
    {
        // Returns early when the container already has the wanted state. A container that is
        // INVISIBLE with makeVisible false still falls through and becomes GONE.
        if( (circuitsContainer.getVisibility() == View.VISIBLE && makeVisible)
            || (circuitsContainer.getVisibility() == View.GONE && makeVisible == false) )
        {
            return;
        }
        
        circuitsContainer.setVisibility( makeVisible ? View.VISIBLE : View.GONE );
    }
    
    private void setCircuitData( Circuit circuit, ChildHolder childHolder )
    {
        // Replaces "%1" in the circuit label with the circuit's order number.
        String formattedCircuitText =
            UtilsString.paramText( circuitsString, "%1", Integer.toString( circuit.getCircuitOrderNumber() ) );
        
        childHolder.circuitInfoText.setText( formattedCircuitText );
        
        int numberOfSets = circuit.getNumSets();
        
        // A set count of 3 shows the sets text with "3" and its icon. A count of 1 or less hides
        // both, so recycled rows don't keep a stale count.
        if( numberOfSets > 1 )
        {
            String formattedSetsText =
                UtilsString.paramText( setsString, "%1", Integer.toString( numberOfSets ) );
            
            childHolder.circuitSetsIcon.setVisibility( View.VISIBLE );
            
            childHolder.circuitSetsText.setVisibility( View.VISIBLE );
            childHolder.circuitSetsText.setText( formattedSetsText );
        }
        else
        {
            childHolder.circuitSetsText.setVisibility( View.GONE );
            childHolder.circuitSetsIcon.setVisibility( View.GONE );
        }
    }
    
    @Override
    public int getChildrenCount( int groupPosition )
    {
        int returnValue = 0;
        
        // With no component list, every group reports 0 children.
        if( trainingComponents != null )
        {
            // The count map is keyed by component id. A component with no entry is treated as
            // having no children.
            Integer childrenCount =
                sfWorkoutListData.getChildNumbers().get( trainingComponents.get( groupPosition ).getId() );
            
            if( childrenCount != null )
            {
                returnValue = childrenCount;
            }
        }
        
        return returnValue;
    }
    
    @Override
    public Object getGroup( int groupPosition )
    {
        return groupPosition;
    }
    
    @Override
    public int getGroupCount()
    {
        // Reports one placeholder group when there is no component list.
        return trainingComponents != null ? trainingComponents.size() : 1;
    }
    
    @Override
    public long getGroupId( int groupPosition )
    {
        return groupPosition;
    }
    
    @Override
    public View getGroupView( int groupPosition, boolean isExpanded, View convertView, ViewGroup parent )
    {
        GroupHolder groupHolder;
        
        if( convertView == null )
        {
            LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
            convertView = inflater.inflate( R.layout.sf_preview_group_item, parent, false );
            
            groupHolder = new GroupHolder();
            groupHolder.sfCircleView = (StrokeCircleView) convertView.findViewById( R.id.sf_circle_view );
            groupHolder.timeText = (TextView) convertView.findViewById( R.id.TextViewTime );
            groupHolder.titleText = (TextView) convertView.findViewById( R.id.TextViewTitle );
            groupHolder.expandIcon = (ImageView) convertView.findViewById( android.R.id.icon1 );
            
            convertView.setTag( groupHolder );
        }
        else
        {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        
        // Without components, the recycled or freshly inflated view keeps its existing content.
        if( trainingComponents != null )
        {
            TrainingComponent trainingComponent = trainingComponents.get( groupPosition );
            
            setGroupData( trainingComponent, groupHolder, isExpanded );
        }
        
        // Runs on every render of the group, and it casts the parent, so this adapter must be
        // attached to an ExpandableListView when startExpanded is true.
        if( startExpanded )
        {
            groupHolder.expandIcon.setVisibility( View.INVISIBLE );
            ((ExpandableListView) parent).expandGroup( groupPosition );
        }
        
        return convertView;
    }
    
    /**
     * Used to cache training component color info so we don't have to fetch color each time
     */
    private void setImageResource( TrainingComponent trainingComponent, GroupHolder groupHolder )
    {
        int sfComponentBackground = 0;
        Context context = groupHolder.sfCircleView.getContext();
        // Maps the component's color id to one of four palette colors.
        switch( TrainingComponentColor.fromId( trainingComponent.getColorId() ) )
        {
            case RED:
                // Each palette color is resolved on its first use and then served from its field.
                if( sfComponentRedColorCache == 0 )
                {
                    sfComponentRedColorCache = UIHelper.getColor( context, R.color.sf_component_red );
                }
                sfComponentBackground = sfComponentRedColorCache;
                break;
            case GREEN:
                if( sfComponentGreenColorCache == 0 )
                {
                    sfComponentGreenColorCache = UIHelper.getColor( context, R.color.sf_component_green );
                }
                sfComponentBackground = sfComponentGreenColorCache;
                break;
            case BLUE:
                if( sfComponentBlueColorCache == 0 )
                {
                    sfComponentBlueColorCache = UIHelper.getColor( context, R.color.sf_component_blue );
                }
                sfComponentBackground = sfComponentBlueColorCache;
                break;
            case YELLOW:
                if( sfComponentYellowColorCache == 0 )
                {
                    sfComponentYellowColorCache = UIHelper.getColor( context, R.color.sf_component_yellow );
                }
                sfComponentBackground = sfComponentYellowColorCache;
                break;
            // Color ids outside the four known colors fall back to black, and this is not cached.
            default:
                sfComponentBackground = Color.BLACK;
                break;
        }
        
        groupHolder.sfCircleView.setFillColor( sfComponentBackground );
        // Forces the circle to redraw with the new fill color.
        groupHolder.sfCircleView.invalidate();
    }
    
    private void setGroupData( TrainingComponent trainingComponent, GroupHolder groupHolder, boolean isExpanded )
    {
        setImageResource( trainingComponent, groupHolder );
        
        String trainingComponentName = trainingComponent.getName().toUpperCase( Locale.getDefault() );
        
        groupHolder.titleText.setText( trainingComponentName );
        
        int movementCount = 0;
        
        // The exercise count is the total number of movements across all circuits of the
        // component.
        for( Circuit circuit : trainingComponent.getCircuits() )
        {
            movementCount += circuit.getMovements().size();
        }
        
        final Resources resources = groupHolder.sfCircleView.getResources();
        // The singular string is picked only for exactly one movement; 0 and 2 or more use the
        // plural.
        String excersizes =
            (movementCount == 1 ? resources.getString( R.string.kExercise ) : resources
                .getString( R.string.kExercises ));
        excersizes = UtilsString.paramText( excersizes, "%1", Integer.toString( movementCount ) );
        excersizes = excersizes.toUpperCase( Locale.getDefault() );
        String time = UnitFormatter.formatDuration( trainingComponent.getRecommendedTime() );
        
        // For example, a formatted time "20:00" and "5 EXERCISES" give "20:00  /  5 EXERCISES".
        String movementInfo = String.format( Locale.getDefault(), "%s  /  %s", time, excersizes );
        
        groupHolder.timeText.setText( movementInfo );
        
        // Flips the expand icon while the group is open.
        groupHolder.expandIcon.setRotation( isExpanded ? 180f : 0f );
    }
    
    @Override
    public boolean hasStableIds()
    {
        // Group ids are their positions and child ids their in-group positions.
        return true;
    }
    
    @Override
    public boolean isChildSelectable( int groupPosition, int childPosition )
    {
        // Child rows are display-only and can't be selected.
        return false;
    }
    
    protected void setMovementTableCell( List<SFExerciseInfoTable.ExerciseSetInfo> info, WorkoutMovement workoutMovement,
        final ChildHolder childHolder )
    {
        childHolder.exerciseInfoTable.setData( info );
        // With a null movement, the name and thumbnail are left as set on the reused view.
        if( workoutMovement != null )
        {
            childHolder.exerciseName.setText( workoutMovement.getName() );
            // The screen-derived size lets the image loader scale the thumbnail, with the
            // background color resource used while it loads.
            AdidasImageHelper.loadImage( childHolder.thumbNailView, workoutMovement.getThumbnailUrlId(), imageWidth,
                imageHeight, true, R.color.workout_sf_exercise_image_background_color );
        }
    }
    
    /**
     * Caches a group row's subviews so recycled rows skip the findViewById lookups.
     */
    private static class GroupHolder
    {
        public StrokeCircleView sfCircleView;
        
        public TextView timeText;
        
        public TextView titleText;
        
        public ImageView expandIcon;
    }
    
    /**
     * Caches a child row's subviews; it is stored as the row view's tag.
     */
    private static class ChildHolder
    {
        
        SFExerciseInfoTable exerciseInfoTable;
        
        ImageView thumbNailView;
        
        View circuitsContainer;
        
        TextView circuitInfoText;
        
        TextView circuitSetsText;
        
        View circuitSetsIcon;
        
        TextView exerciseName;
    }
    
}
