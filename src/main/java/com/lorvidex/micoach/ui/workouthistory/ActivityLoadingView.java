/*
 * Overlays a status panel (an icon plus two text lines) on a separate main view and switches
 * between them by state. The constructor inflates the panel layout, looks up its children, and
 * reads the icon and six string resource ids from the view's styleable attributes. Each text
 * defaults to R.string.kNAStr and the icon defaults to no_workout_icon. Callers register the main
 * view with setMainDisplayView and may override any text id through the setters. They then call
 * showMessage to hide the panel, or to show it with the texts for the empty, downloading or error
 * state.
 */
package com.lorvidex.micoach.ui.workouthistory;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class ActivityLoadingView extends FrameLayout
{

    private final LinearLayout empty_page_ll;
    
    private final ImageView empty_page_iv;
    
    private final TextView empty_page_tv_down;
    
    private final TextView empty_page_tv_up;
    
    private View mainDisplayView;


	/**
	 * These hold string resource ids, not text, because showMessage passes them to
	 * TextView.setText(int); each state has an up/down pair that feeds the upper and lower text
	 * views.
	 */
	private int emptyUpText;


	private int emptyDownText;


	private int downloadingUpText;


	private int downloadingDownText;


	private int errorUpText;


	private int errorDownText;
    
    
    public ActivityLoadingView( final Context context )
    {
        this( context, null );
    }
    
    public ActivityLoadingView( final Context context, final AttributeSet attrs )
    {
        this( context, attrs, 0 );
    }
    
    public ActivityLoadingView( final Context context, final AttributeSet attrs, final int defStyle )
    {
        super( context, attrs, defStyle );
        // Inflation has to come before the findViewById calls, because the looked-up children
        // exist only once this layout is attached under the frame.
        inflate(context, R.layout.activity_loading_view, this);
        
        empty_page_ll = (LinearLayout) findViewById(R.id.empty_page_ll);
        empty_page_iv = (ImageView) findViewById(R.id.empty_page_iv);
        empty_page_tv_down = (TextView) findViewById(R.id.empty_page_textView_down);
        empty_page_tv_up = (TextView) findViewById(R.id.empty_page_textView_up);
        
        // Indexes 0 to 6 follow the attribute order in the ActivityLoadingView styleable, and any
        // attribute left unset falls back to the default given in that read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,  R.styleable.ActivityLoadingView, defStyle,
                0);
        empty_page_iv.setImageResource(typedArray.getInt(0, R.drawable.no_workout_icon));
        emptyUpText = typedArray.getInt(1, R.string.kNAStr);
        emptyDownText = typedArray.getInt(2, R.string.kNAStr);
        downloadingUpText = typedArray.getInt(3, R.string.kNAStr);
        downloadingDownText = typedArray.getInt(4, R.string.kNAStr);
        errorUpText = typedArray.getInt(5, R.string.kNAStr);
        errorDownText = typedArray.getInt(6, R.string.kNAStr);
        // Recycling returns the TypedArray to the framework, so it must come after the last read.
        typedArray.recycle();

    }
   
    
    /**
     * This must be called before showMessage, which dereferences the main view without a null
     * check.
     */
    public void setMainDisplayView(View view){
    	mainDisplayView = view;
    }


    

    /**
     * Every case first makes the main view INVISIBLE, and only Hide collapses the panel and
     * restores the main view. For example, showMessage(Downloading) leaves the main view invisible
     * but still taking its space, and shows the panel with the downloading texts.
     */
    public void showMessage(RefreshableRecyclerViewBaseFragment.EmptyPageType emptyPageType)
    {
        mainDisplayView.setVisibility(View.INVISIBLE);

        switch (emptyPageType) {
        
        case Hide:
            empty_page_ll.setVisibility(View.GONE);
            mainDisplayView.setVisibility(View.VISIBLE);
            break;
            
        case Empty:
            empty_page_ll.setVisibility(View.VISIBLE);
            empty_page_tv_up.setText(getEmptyUpText());
            empty_page_tv_down.setText(getEmptyDownText());
            break;

        case Downloading:
            empty_page_ll.setVisibility(View.VISIBLE);
            empty_page_tv_up.setText(getDownloadingUpText());
            empty_page_tv_down.setText(getDownloadingDownText());
            break;
            
        case Error:
            empty_page_ll.setVisibility(View.VISIBLE);
            empty_page_tv_up.setText(getErrorUpText());
            empty_page_tv_down.setText(getErrorDownText());
            break;


        default:
            break;
        }
    }
    
    
    
    /**
     * The setters only store the id, so a new text appears on the next showMessage call for that
     * state, not on the panel already shown.
     */
    public void setDownloadingUpText(int text){
    	this.downloadingUpText = text;
    }
    
    public void setDownloadingDownText(int text){
    	this.downloadingDownText = text;
    }
    
    public void setEmptyUpText(int text){
    	this.emptyUpText = text;
    }
    
    public void setEmptyDownText(int text){
    	this.emptyDownText = text;
    }
    
    public void setErrorDownText(int text){
    	this.errorDownText = text;
    }
    
    public void setErrorUpText(int text){
    	this.errorUpText = text;
    }
    
    public int getErrorDownText(){
    	return this.errorDownText;
    }
    
    public int getEmptyUpText(){
    	return this.emptyUpText;
    }
    
    public int getEmptyDownText(){
    	return this.emptyDownText;
    }
    
    
    
    public int getDownloadingUpText(){
    	return this.downloadingUpText;
    }
    
    
    public int getDownloadingDownText(){
    	return this.downloadingDownText;
    }
    
    public int getErrorUpText(){
    	return this.errorUpText;
    }
    
    
}
