package com.lorvidex.micoach.client.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.ui.MaxLinesTextWatcher;
import com.lorvidex.micoach.client.ui.share.crop_image.BitmapImageView;
import com.lorvidex.micoach.ui.components.views.MapRoutePreview;

/**
 * View to display the image that will be shared
 * Contains the background image, the route covered, stats, title and logo
 */
public class SharingImageView extends FrameLayout implements ImageDecodeTask.ImageDecodeListener
{
    // Max amount of lines of the title
    private static final int TITLE_MAX_LINES = 3;

    /**
     * Fixed pixel gap used only by setPixelMargins: above and below the logo, and below the
     * footer.
     */
    private static final int VERTICAL_MARGIN = 80;

    private final MapRoutePreview map;
    private final LinearLayout statsLayout;
    private final EditText titleEdit;
    private final TextView subtitleText;
    private final View goalImage;
    private final BitmapImageView imageView;
    private String imagePath;
    /**
     * -1 means the background did not come from a drawable resource. setImage(int) sets this and
     * clears imagePath, and setImage(String) does the reverse, so at most one of them names the
     * background.
     */
    private int imageDrawable = -1;

    /**
     * This component can be created by inflating from layout so 3 constructor
     * normal constructor
     *
     * @param context the context
     */
    public SharingImageView(Context context)
    {
        this(context, null, 0);
    }

    /**
     * Normal constructor
     *
     * @param context the context
     * @param attrs the attrs
     */
    public SharingImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * @param context the context
     * @param attrs attrs in xml
     * @param defStyleAttr style used by the component
     */
    public SharingImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        View v = inflate(context, R.layout.share_workouts_image_container, this);
        imageView = (BitmapImageView) v.findViewById(R.id.share_workouts_image_background_image);
        titleEdit = (EditText) findViewById(R.id.share_workouts_image_title);
        // Stops the user from typing a title longer than TITLE_MAX_LINES lines.
        titleEdit.addTextChangedListener(new MaxLinesTextWatcher(titleEdit, TITLE_MAX_LINES));
        goalImage = findViewById(R.id.share_workouts_goal_image);
        subtitleText = (TextView) findViewById(R.id.share_workouts_subtitle);
        map = (MapRoutePreview) findViewById(R.id.share_workouts_route_preview);
        map.enableManualCalculation();
        statsLayout = (LinearLayout) findViewById(R.id.share_workouts_stats_layout);
    }

    /**
     * Sets the subtitle, if not empty
     *
     * @param subtitle the subtitle
     */
    public void setSubtitle(String subtitle)
    {
        // A null or empty subtitle is ignored, so the text and visibility set earlier (or by the
        // layout) stay as they were.
        if (!TextUtils.isEmpty(subtitle))
        {
            subtitleText.setText(subtitle);
            subtitleText.setVisibility(VISIBLE);
        }
    }

    public String getSubtitle()
    {
        return subtitleText.getText().toString();
    }

    /**
     * Sets the image background by resource drawable id
     *
     * @param drawableId the drawable id
     */
    public void setImage(@DrawableRes int drawableId)
    {
        imageView.setImageResource(drawableId);
        this.imageDrawable = drawableId;
        this.imagePath = null;
    }

    /**
     * Sets the image background by the path to the photo
     *
     * @param path path to the photo
     */
    public void setImage(String path)
    {
        // The image view changes only when the decode task finishes and this path is still the
        // background. The path and drawable fields are set straight away, before the new image
        // is shown.
        new ImageDecodeTask(getContext(), path, new ImageDecodeTask.ImageDecodeListener()
        {
            @Override
            public void bitmapDecoded(Bitmap bitmap)
            {
                // A result for a path that is no longer the background is dropped.
                if (TextUtils.equals(path, imagePath))
                {
                    SharingImageView.this.bitmapDecoded(bitmap);
                }
            }
        }).execute();
        this.imagePath = path;
        imageDrawable = -1;
        
        // The overlay is shown for photo backgrounds. setImage(int) never hides it again.
        findViewById(R.id.share_workouts_image_overlay).setVisibility(View.VISIBLE);
    }

    /**
     * Sets the image background
     *
     * @param bitmap the image decoded to bitmap object
     */
    public void setImage(Bitmap bitmap)
    {
        // Only the shown bitmap changes here. imagePath and imageDrawable keep their previous
        // values.
        imageView.setImageBitmap(bitmap);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec)
    {
        // Square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * Sets the title of the image
     *
     * @param title the title
     */
    public void setTitle(String title)
    {
        this.titleEdit.setText(title);
    }

    public String getTitle()
    {
        return titleEdit.getText().toString();
    }

    public EditText getTitleEdit()
    {
        return titleEdit;
    }

    public TextView getSubtitleText()
    {
        return subtitleText;
    }

    public String getImagePath()
    {
        return imagePath;
    }

    public int getImageDrawable()
    {
        return imageDrawable;
    }
    
    public MapRoutePreview getMap()
    {
        return map;
    }

    /**
     * Returns the goal image view
     *
     * @return the goal image view
     */
    public View getGoalImageView()
    {
        return goalImage;
    }

    /**
     * Adds an instance of SharingStatsView to the layout
     *
     * @param title
     * @param subtitle
     * @param iconResId
     * @return the added view
     */
    public SharingStatsView addStatsView(String title, String subtitle, @DrawableRes int iconResId)
    {
        SharingStatsView view = new SharingStatsView(getContext());
        // Width 0 with weight 1 splits the row equally among the stats.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        view.setLayoutParams(param);
        view.setTitle(title);
        view.setSubtitle(subtitle);
        view.setIcon(iconResId);
        // Only the first four stats are visible. The fifth and later ones are still added but set
        // to GONE, so getChildCount can exceed what is shown. Use getNumberOfVisibleItems to count
        // what is shown.
        int total = statsLayout.getChildCount() + 1;
        if (total > 4)
        {
            view.setVisibility(View.GONE);
        }
        statsLayout.addView(view);
        return view;
    }

    /**
     * Adds an instance of SharingStatsView to the layout copying already existing one.
     * Use to create several views with the same properties.
     *
     * @param stats source of copying
     * @return the added view
     */
    public SharingStatsView addStatsViewCopy(SharingStatsView stats)
    {
        SharingStatsView view = new SharingStatsView(getContext());
        view.copy(stats);
        // Copies use WRAP_CONTENT height, and they are never hidden by the four-item limit that
        // addStatsView applies.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        view.setLayoutParams(param);
        // Copies are sized in raw pixels for rendering the full-size image.
        view.setPixelSize();
        statsLayout.addView(view);
        return view;
    }

    /**
     * Sets the margins using pixel sizes
     */
    public void setPixelMargins()
    {
        // Replaces the layout params of the logo, goal image, subtitle and footer, and sets fixed
        // pixel text sizes, so the layout fits the full-size shared image instead of the screen.
        final View logo = findViewById(R.id.share_workouts_logo);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                getContext().getResources().getDimensionPixelSize(R.dimen.share_image_logo_height_px));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.setMargins(0, VERTICAL_MARGIN, 0, VERTICAL_MARGIN);
        logo.setLayoutParams(params);

        titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, 75);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                getContext().getResources().getDimensionPixelSize(R.dimen.share_image_goal_height_px));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        goalImage.setLayoutParams(params);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 20, 0, 20);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        subtitleText.setLayoutParams(params);
        TextView footer = (TextView) findViewById(R.id.share_workouts_footer);
        footer.setTextSize(TypedValue.COMPLEX_UNIT_PX, 29);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 40, 0, VERTICAL_MARGIN);
        footer.setLayoutParams(params);

        params.gravity = Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Counts only VISIBLE children. GONE and INVISIBLE stats are left out.
     */
    public int getNumberOfVisibleItems()
    {
        int ret = 0;
        for ( int i = 0; i < statsLayout.getChildCount(); i++ )
        {
            if ( statsLayout.getChildAt(i).getVisibility() == View.VISIBLE )
            {
                ret++;
            }
        }
        return ret;
    }

    @Override
    public void bitmapDecoded(Bitmap bitmap)
    {
        // Receives the result of the decode started by setImage(String).
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Returns the background image shown by this view
     * @return the image
     */
    public Bitmap getBitmap() 
    {
        // Returns whatever bitmap the image view currently holds, from any of the setImage calls.
        return imageView.getBitmap();
    }

    public EditText getEditText()
    {
        return titleEdit;
    }
}
