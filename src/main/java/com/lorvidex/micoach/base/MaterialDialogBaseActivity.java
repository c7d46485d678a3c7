/*
 * Builds the dialog's whole view tree in code because onCreate is final: a root frame holds a
 * vertical column (content, button row, underlined cancel text) and a centred progress bar on top
 * of it. The subclass layout goes into a content frame, either inside a ScrollView or straight
 * into the column. Any bailButton or okButton in that layout is hidden and loses its id, so those
 * ids belong to the generated row. Views are then injected once through onContentChanged, and
 * after that onCreateEx runs, so subclasses can use the buttons there.
 */
package com.lorvidex.micoach.base;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.change_theme.AdidasTheme;
import com.lorvidex.micoach.ui.components.RippleHelper;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.ui.lib.widget.AdidasProgressBar;

/**
 * Activity shown as a material dialog: the subclass content on top, optionally scrollable, and
 * below it a row with the cancel and OK buttons (ids bailButton and okButton). Subclasses give
 * their content through getContentLayoutRes() and set up in onCreateEx().
 */
public abstract class MaterialDialogBaseActivity extends MiCoachBaseActivity
{
    /**
     * Passed with COMPLEX_UNIT_SP, so the button text follows the user's font scale.
     */
    private static final int BUTTON_TEXT_SIZE_SP = 14;

    /**
     * Created in onCreate with id okButton before onCreateEx runs, so subclasses can set click
     * listeners there.
     */
    protected TextView okButton;

    protected TextView cancelButton;

    /**
     * Hidden through UIHelper when useButtons() returns false.
     */
    protected LinearLayout buttonHolder;

    /**
     * Underlined cancel text below the button row, hidden unless a subclass shows it.
     */
    protected TextView bottomCancelButton;

    /**
     * Sits centred over the whole dialog in the root frame; it starts hidden and is switched
     * through showProgressBar.
     */
    private AdidasProgressBar progressBar;

    @Override
    protected final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Read before any view exists, so the override must not depend on state set up in
        // onCreateEx.
        setFinishOnTouchOutside( isFinishOnTouchOutsideEnabled() );

        // Views are injected once, after the frame and the content both exist.
        ignoreInjectViews = true;
        // A FrameLayout root lets the progress bar be drawn over the column instead of taking a
        // place in it.
        FrameLayout root = new FrameLayout( this );
        LinearLayout column = new LinearLayout( this );
        column.setOrientation( LinearLayout.VERTICAL );
        root.addView( column, new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT ) );

        FrameLayout content = new FrameLayout( this );
        if( useScrollableContent() )
        {
            ScrollView scrollView = new ScrollView( this );
            scrollView.addView( content, new ScrollView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT ) );
            // Height 0 with weight 1 gives the scroll area only the height the column has left, so
            // long content scrolls instead of pushing the button row away.
            column.addView( scrollView, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f ) );
        }
        else
        {
            column.addView( content, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT ) );
        }
        // attachToRoot is true, so the inflated views become children of the content frame.
        LayoutInflater.from( this ).inflate( getContentLayoutRes(), content, true );
        // A content layout shared with plain dialogs (old_popup_question) brings its own cancel and OK buttons;
        // this dialog's button row below stands for them.
        View contentBailButton = content.findViewById( R.id.bailButton );
        View contentOkButton = content.findViewById( R.id.okButton );
        UIHelper.setViewVisibility( false, contentBailButton, contentOkButton );
        // findViewById returns the first match in tree order, and the content comes before the
        // button row; without clearing these ids, lookups and injection by bailButton/okButton
        // would find the hidden views.
        if( contentBailButton != null )
        {
            contentBailButton.setId( View.NO_ID );
        }
        if( contentOkButton != null )
        {
            contentOkButton.setId( View.NO_ID );
        }

        buttonHolder = new LinearLayout( this );
        buttonHolder.setId( R.id.dialog_button_holder );
        buttonHolder.setOrientation( LinearLayout.HORIZONTAL );
        buttonHolder.setGravity( Gravity.END | Gravity.CENTER_VERTICAL );
        int margin = getResources().getDimensionPixelSize( R.dimen.material_small_margin );
        buttonHolder.setPadding( margin, margin, margin, margin );
        // Added cancel first and OK second; with END gravity the row sits on the right and OK ends
        // up rightmost.
        cancelButton = createButton( R.id.bailButton, android.R.string.cancel );
        okButton = createButton( R.id.okButton, android.R.string.ok );
        buttonHolder.addView( cancelButton );
        buttonHolder.addView( okButton );
        column.addView( buttonHolder, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT ) );
        // Only the row is hidden; both buttons still exist with their ids, so the fields are
        // non-null either way.
        UIHelper.setViewVisibility( buttonHolder, useButtons() );

        bottomCancelButton = new TextView( this );
        bottomCancelButton.setText( android.R.string.cancel );
        // OR keeps the paint flags the view already has and adds underlining.
        bottomCancelButton.setPaintFlags( bottomCancelButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG );
        bottomCancelButton.setGravity( Gravity.CENTER );
        bottomCancelButton.setPadding( margin, margin, margin, margin );
        bottomCancelButton.setClickable( true );
        // GONE takes no space in the column until a subclass makes it visible.
        bottomCancelButton.setVisibility( View.GONE );
        column.addView( bottomCancelButton, new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT ) );

        // Added to the root after the column, so it is drawn on top of it.
        progressBar = new AdidasProgressBar( this );
        root.addView( progressBar, new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER ) );
        progressBar.hide();

        // setContentView calls onContentChanged itself; because ignoreInjectViews is still true,
        // that call skips injection, and the explicit call below injects with the full tree in
        // place.
        setContentView( root );
        ignoreInjectViews = false;
        onContentChanged();
        onCreateEx( savedInstanceState );
    }

    /**
     * Flat text button in the theme accent, as material dialogs have.
     */
    private TextView createButton( int id, int textResId )
    {
        TextView button = new TextView( this );
        button.setId( id );
        button.setText( textResId );
        button.setAllCaps( true );
        button.setTextSize( TypedValue.COMPLEX_UNIT_SP, BUTTON_TEXT_SIZE_SP );
        // The accent colour is read once here, when the button is made.
        button.setTextColor( AdidasTheme.accentColor );
        button.setGravity( Gravity.CENTER );
        int padding = getResources().getDimensionPixelSize( R.dimen.material_normal_margin );
        // Vertical padding is half the horizontal; a margin of 16 px gives 16 px left and right
        // and 8 px top and bottom.
        button.setPadding( padding, padding / 2, padding, padding / 2 );
        button.setClickable( true );
        RippleHelper.applyRippleSimple( UIHelper.getColor( this, R.color.grey_ripple_with_transparency ), button );
        return button;
    }

    /**
     * Layout inflated into the content frame; any bailButton or okButton inside it is hidden in
     * favour of the generated row.
     */
    protected abstract int getContentLayoutRes();

    /**
     * Returning false hides the cancel and OK row.
     */
    protected abstract boolean useButtons();

    /**
     * Called last in onCreate, after views are injected and every field of this class is set.
     */
    protected abstract void onCreateEx( Bundle savedInstanceState );

    /**
     * Whether the content scrolls when it is taller than the dialog.
     */
    protected boolean useScrollableContent()
    {
        return true;
    }

    protected boolean isFinishOnTouchOutsideEnabled()
    {
        return true;
    }

    /**
     * Only usable after onCreate, where progressBar is created.
     */
    protected void showProgressBar( boolean show )
    {
        if( show )
        {
            progressBar.show();
        }
        else
        {
            progressBar.hide();
        }
    }
}
