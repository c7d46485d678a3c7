/*
 * Backs a list in which each row shows one row of a card grid, delegating row counts and card
 * positions to a wrapped SFTrainingComponentsAdapter. The constructor derives the column count,
 * thumbnail size and margin from the width and screen density, then pushes the column count into
 * the wrapped adapter. getView builds or reuses SFTrainingComponentGridView rows and re-inits each
 * one with its row index. setSelected maps a card index to a row and column, stores them in public
 * fields and scrolls the list view when the change did not come from a touch.
 */
package com.lorvidex.micoach.client.ui.go;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.store.domain.user.Gender;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;

import roboguice.RoboGuice;

public class SFGridViewListAdapter extends BaseAdapter
{

    /**
     * Supplies row grouping and the card-to-grid mapping; its column count is set from this
     * constructor, before getCount is ever called.
     */
    private final SFTrainingComponentsAdapter adapter;

    private final int columns;

    private final Context context;

    private final int thumbnail_size;

    private final int thumbnail_margin;

    private final int width;

    private UnitsOfMeasurement units;

    /**
     * Row and column of the selected card, kept in step with selectedCard by setSelected; all
     * three start at 0, so calling setSelected(0, …) on a new adapter takes the
     * unchanged-selection path.
     */
    public int selectedRow;

    public int selectedColumn;

    public int selectedCard;

    private final SfMediaUrlEntryService mediaUrlService;
    
    private final SfMovementInfoService movementInfoService;
    
    private final UserProfile userProfile;

    public SFGridViewListAdapter( Context context, SFTrainingComponentsAdapter adapter, SfMovementInfoService movementInfoService, int width,
            UnitsOfMeasurement units, UserProfile userProfile )
    {
        this.movementInfoService = movementInfoService;
        this.userProfile = userProfile;
        // Unlike the movement info service, this one is fetched from the RoboGuice injector for
        // the given context rather than passed in.
        mediaUrlService = RoboGuice.getInjector(context).getInstance(SfMediaUrlEntryService.class);
        this.context = context;
        this.adapter = adapter;
        this.units = units;

        // getMetrics returns, by index, the column count, the thumbnail size and the thumbnail
        // margin, computed from the width and the density.
        int[] metrics = SFTrainingComponentGridView.getMetrics( width, context.getResources().getDisplayMetrics().density );
        columns = metrics[0];
        this.adapter.setColumnCount( columns );
        thumbnail_size = metrics[1];
        thumbnail_margin = metrics[2];
        this.width = width;
    }

    @Override
    public int getCount()
    {
        return adapter.getRowCount();
    }

    @Override
    public Object getItem( int position )
    {
        // No item object is exposed; rows are addressed only by position.
        return null;
    }

    @Override
    public long getItemId( int position )
    {
        return position;
    }

    private static final int VIEW_TYPE_HAS_BOTTOM_PADDING_NO = 0;

    private static final int VIEW_TYPE_HAS_BOTTOM_PADDING_YES = 1;

    @Override
    public int getItemViewType( int position )
    {
        // Rows that end a group get their own view type, so a recycled view keeps the
        // bottom-padding flag it was built with; getViewTypeCount returns 2 to cover both types.
        boolean addPadding = adapter.isRowLastInGroup( position );

        return addPadding ? VIEW_TYPE_HAS_BOTTOM_PADDING_YES : VIEW_TYPE_HAS_BOTTOM_PADDING_NO;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public View getView( int row, View convertView, ViewGroup parent )
    {
        SFTrainingComponentGridView entry;
        int viewType = getItemViewType( row );

        if( convertView == null )
        {
            // The padding flag is fixed when the row is built, which is why rows are split by view
            // type; when there is no profile, the male gender's int value is used.
            entry = new SFTrainingComponentGridView( context, movementInfoService, mediaUrlService, VIEW_TYPE_HAS_BOTTOM_PADDING_YES == viewType,
            		userProfile != null ? userProfile.getGender().getIntValue() : Gender.MALE.getIntValue());
        }
        else
        {
            entry = (SFTrainingComponentGridView) convertView;
        }
        // Every row, new or recycled, is re-initialised with its index and the layout metrics, so
        // a reused view shows only the current row's cards.
        entry.init( adapter, row, thumbnail_size, columns, thumbnail_margin, width, units );
        return entry;
    }

    public void setSelected( int cardIndex, SFGridViewListView gvlv, boolean fromUserTouch )
    {
        // Choosing the same card again changes nothing, unless the call did not come from a touch
        // and the selected row is off-screen; in that case the list scrolls to it.
        if( selectedCard == cardIndex )
        {
            // selection has not changed, however, if this is the result of a button press, scroll to the selection
            if( !fromUserTouch && !(selectedRow >= gvlv.getFirstVisiblePosition() && selectedRow <= gvlv.getLastVisiblePosition()) )
            {
                // Places the row 30 density-independent pixels below the list's top edge, e.g.
                // Math.round(3.0 * 30) = 90 px at density 3.0.
                gvlv.setSelectionFromTop( selectedRow, Math.round( Client.getInstance().getDisplayMetricsService().getScreenDensity() * 30 ) );
            }

        }
        else
        {
            int[] indexes = new int[2];

            // The call fills indexes with the row and then the column, and returns -1 when the
            // card is not in the grid; the selection is then left untouched.
            int idx = adapter.gridEntryFromCardIdx( cardIndex, indexes );

            if( -1 != idx )
            {
                selectedRow = indexes[0];
                selectedColumn = indexes[1];
                selectedCard = cardIndex;

                // Rebinds the rows so the new selection is drawn before any scrolling happens.
                notifyDataSetChanged();

                if( !fromUserTouch )
                {
                    // don't move the view if the user made the selection to avoid jitter

                    if( selectedRow >= gvlv.getFirstVisiblePosition() && selectedRow <= gvlv.getLastVisiblePosition() )
                    {
                        // the selected object is already visible, move to it
                        gvlv.setSelection( selectedRow );
                    }
                    else
                    {
                        // An off-screen row is brought in with the same 30 dp top offset used for
                        // repeated selections.
                        gvlv.setSelectionFromTop( selectedRow, Math.round( Client.getInstance().getDisplayMetricsService().getScreenDensity() * 30 ) );
                    }
                }
            }
        }
    }
}
