package com.lorvidex.micoach.client.ui.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;

/**
 * View to display an stat text with a bitmap image associated, this stats will be displayed in sharing image. Includes top and down labels and a middle provided
 * image. This view is used both to display the preview of the sharing image and in the static previous image (when the previous image like) the stats are
 * displayed with PIXELS instead of DP because the size of the picture is bigger than the screen so the size of the widgets must be increased as well. To do
 * this, there is a flow copying methods of this scaling with pixels all them sizes
 */
public class SharingStatsView extends FrameLayout
{
    /**
     * Shared marker for "no drawable". setIcon hides the icon when given it.
     */
    public static final int NO_IMAGE_RES_ID = -1;
    /**
     * Side margin of the icon in raw pixels, used only by setPixelSize.
     */
    private static final int PIXEL_MARGIN = 13;

    private ImageView icon;

    private TextView subtitleText;
    private TextView titleText;

    /**
     * Constructor This component can be created by inflating from layout so 3 constructor
     * 
     * @param context
     *            the context
     */
    public SharingStatsView(Context context)
    {
        this(context, null, 0);
    }

    /**
     * Constructor
     * 
     * @param context
     *            the context
     * @param attrs
     */
    public SharingStatsView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     * 
     * @param context
     *            the context
     * @param attrs
     * @param defStyleAttr
     */
    public SharingStatsView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        View v = inflate(context, R.layout.sharing_stats_view, this);

        icon = (ImageView) v.findViewById(R.id.sharing_stats_view_icon);
        subtitleText = (TextView) v.findViewById(R.id.sharing_stats_view_subtitle);
        titleText = (TextView) v.findViewById(R.id.sharing_stats_view_title);

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SharingStatsView, defStyleAttr, 0);

        // The numbers are indices into R.styleable.SharingStatsView. Reordering that styleable
        // changes which attribute each call reads.
        String title = a.getString(1);
        if (title != null)
        {
            titleText.setText(title);
        }
        String subtitle = a.getString(2);
        if (subtitle != null)
        {
            subtitleText.setText(subtitle);
        }
        Drawable iconDrawable = a.getDrawable(3);
        if (iconDrawable != null)
        {
            icon.setImageDrawable(iconDrawable);
        }

        // -1 means no size attribute was given, and then the icon keeps its layout params from
        // XML.
        int iconSize = (int) a.getDimension(0, -1);
        if (iconSize != -1)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, iconSize);
            int px = (int) getResources().getDimension(R.dimen.small_margin);
            params.setMargins(px, 0, px, 0);
            icon.setLayoutParams(params);
        }
        // Must come after the last read from the array.
        a.recycle();
    }

    /**
     * Sets the drawable resource of the icon image
     * 
     * @param resId
     *            the reource id of the drawable
     */
    public void setIcon(@DrawableRes int resId)
    {
        // An id of -1 hides the icon. Any other id sets the image and makes the icon
        // visible again.
        if (resId == -1)
        {
            icon.setVisibility(View.GONE);
        }
        else
        {
            icon.setImageResource(resId);
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the title of the view
     * 
     * @param title
     */
    public void setTitle(String title)
    {
        titleText.setText(title);
    }

    /**
     * Sets the title of the view
     * 
     * @param title
     *            The string ID to use in the stats view
     */
    public void setTitle(@StringRes int title)
    {
        titleText.setText(title);
    }

    /**
     * Copies the attributes to the current object except the margins
     * 
     * @param other
     */
    public void copy(SharingStatsView other)
    {
        // Texts are copied as plain strings and the icon Drawable instance is shared. Sizes and
        // margins are not copied, and callers set them afterwards with setPixelSize.
        setTitle(other.titleText.getText().toString());
        setSubtitle(other.subtitleText.getText().toString());
        // An INVISIBLE icon still counts as present, so its drawable is copied.
        if (other.icon.getVisibility() != View.GONE)
        {
            icon.setImageDrawable(other.icon.getDrawable());
            icon.setVisibility(other.icon.getVisibility());
        }
        else
        {
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the subtitle label
     * 
     * @param subtitle
     *            The string to use as the subtitle
     */
    public void setSubtitle(String subtitle)
    {
        subtitleText.setText(subtitle);
    }

    /**
     * Sets the subtitle label
     * 
     * @param subtitle
     *            The string ID to use as the subtitle
     */
    public void setSubtitle(@StringRes int subtitle)
    {
        subtitleText.setText(subtitle);
    }

    /**
     * Sets the sizes of the items using PIXELS instead of SP
     */
    public void setPixelSize()
    {
        // Fixed pixel sizes for the full-size image: 50 px title, 32 px subtitle, and an icon 29
        // px high. The -5 top margin moves the icon 5 px up.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 29);
        params.setMargins(PIXEL_MARGIN, -5, PIXEL_MARGIN, 0);
        icon.setLayoutParams(params);
    }
}
